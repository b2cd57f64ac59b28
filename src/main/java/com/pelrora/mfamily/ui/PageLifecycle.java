/*
 * Callbacks for a page when it becomes visible or hidden.
 */
package com.pelrora.mfamily.ui;

public interface PageLifecycle {

    void onPageShown();

    void onPageHidden();
}
