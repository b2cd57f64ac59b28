package com.pelrora.mfamily.ui.views;

//simple marker interface
public interface ViewMarker {}
