/*
 * Base for tutorial pages. Subclasses name a layout and two string resources, and onCreateView
 * inflates that layout and fills its header and text views with those strings.
 */
package com.pelrora.mfamily.ui.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.StringUtils2;

public abstract class TextFragment extends Fragment {
    private View rootView;

    protected TextView headerView;

    protected TextView bodyView;

    public abstract int getLayoutRes();

    public abstract int getBodyRes();

    public abstract int getHeaderRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutRes(), container, false);
        headerView = (TextView) rootView.findViewById(R.id.header);
        bodyView = (TextView) rootView.findViewById(R.id.text);
        // getText keeps any styled spans of the resource for withOpaqueColors. Every layout a
        // subclass returns must contain TextViews with the ids header and text, or setText is
        // called on null.
        headerView.setText(StringUtils2.withOpaqueColors(getText(getHeaderRes())));
        bodyView.setText(StringUtils2.withOpaqueColors(getText(getBodyRes())));
        return rootView;
    }
}
