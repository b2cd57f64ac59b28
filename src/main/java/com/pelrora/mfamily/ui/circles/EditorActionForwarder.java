/*
 * Editor action listener for the family id field that passes the action id and key event to the
 * owning controller's onEnterPressed and returns its result.
 */
package com.pelrora.mfamily.ui.circles;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionForwarder
    implements android.widget.TextView.OnEditorActionListener
{

    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        return owner.onEnterPressed(actionId, keyevent);
    }

    private final JoinFamilyDialogController owner;

    EditorActionForwarder(JoinFamilyDialogController controller)
    {
        owner = controller;
    }
}
