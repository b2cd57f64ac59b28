package com.pelrora.mfamily.ui.dialogs;

/**
 * Empty subclass; all behaviour comes from AppDialog.
 */
public final class SimpleDialog extends AppDialog { }
