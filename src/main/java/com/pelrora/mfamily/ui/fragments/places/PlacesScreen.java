/*
 * Four constant values naming screens and one dialog, with no other data.
 */
package com.pelrora.mfamily.ui.fragments.places;

public enum PlacesScreen {
    MOST_VISITED_SCREEN,
    NOTIFICATIONS,
    MY_ACCOUNT,
    AGAIN_AT_DIALOG
}
