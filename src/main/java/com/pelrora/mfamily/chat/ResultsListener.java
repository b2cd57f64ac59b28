/*
 * Single-method callback that receives a list of place results.
 */
package com.pelrora.mfamily.chat;

import java.util.List;

public interface ResultsListener {

    void onResults(List<PlaceResult> places);
}
