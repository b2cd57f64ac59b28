/*
 * Fixed set of four kinds that a suggestion can be tagged with.
 */
package com.pelrora.mfamily.chat;

public enum SuggestionType {
    AREA,
    POPULAR_PLACE,
    WALMART,
    SCHEDULE
}
