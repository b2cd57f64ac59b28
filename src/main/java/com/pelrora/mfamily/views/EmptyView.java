package com.pelrora.mfamily.views;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Represents the state of the simple view without any call to handle it.
 */
public interface EmptyView extends MvpView { }
