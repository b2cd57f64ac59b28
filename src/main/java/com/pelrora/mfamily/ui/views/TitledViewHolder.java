/*
 * Gives access to a holder's title TextView and to its icon as a plain View.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;
import android.widget.TextView;

public interface TitledViewHolder
{
    TextView getTitleView();

    View getIconView();
}
