package com.pelrora.mfamily.ui.map;

/**
 * Action of InfoWindowClickTask for each info-window type, indexed by type - 1 (see
 * InfoWindowType): 1 location permission, 2 account settings, 3 location request, 4 directions,
 * 5 dependent devices, 6 new place, 7 device details; 0 for area and invite windows.
 */
final class ActionSwitchMap {

    /**
     * There are nine entries, one for each type from 1 to 9; any other type throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] VALUES = {1, 2, 3, 4, 5, 6, 7, 0, 0};

    private ActionSwitchMap() {
    }
}
