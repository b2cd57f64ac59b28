/*
 * Displays the congrat_premium_fragment layout under a toolbar with a menu button and the premium
 * title. After the view is created, its two connection labels get their text through
 * StringUtils2.withOpaqueColors. Views are looked up through findViewCached, which keeps each id's
 * view in a map until onDestroyView empties it. Lookups after the view is recreated therefore
 * search the new hierarchy.
 */
package com.pelrora.mfamily.ui.fragments.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.generated.views.ViewIds;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.fragments.login.LoginFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.ui.views.TextViewImpl;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.HashMap;

public final class CongratsPremiumFragment extends MvpCompatTitleFragment {

    /**
     * Companion offers newInstance as an instance method; both forms build a fresh fragment with
     * no arguments.
     */
    public static final Companion Companion = new Companion();

    private static final String loginFragmentTag = LoginFragment.class.getSimpleName();

    @Override
    public final String getTitle() {
        String string = StringUtils2.getStringWithCount(getContext(), R.string.premium_title);
        // The Intrinsics check throws if the string is null, so getTitle never returns null.
        Intrinsics.checkExpressionValueIsNotNull(string, "TextUtil.getBusinessStri…, R.string.premium_title)");
        return string;
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        FlagsBase build = new ToolbarButtonConfigBuilder().setType(ToolbarButtonType.MENU).setTitle(getTitle()).build();
        // The same non-null check applies to the built toolbar config.
        Intrinsics.checkExpressionValueIsNotNull(build, "NavigationActionBarParam…\n                .build()");
        return build;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater throws here before any layout work is done.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the view itself; container only
        // supplies layout params.
        View inflate = inflater.inflate(R.layout.congrat_premium_fragment, container, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflater.inflate(R.layou…agment, container, false)");
        return inflate;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextViewImpl) findViewCached(ViewIds.smartHomeConnection)).setText(StringUtils2.withOpaqueColors(getText(R.string.smart_home_connection)));
        ((TextViewImpl) findViewCached(ViewIds.wearableConnection)).setText(StringUtils2.withOpaqueColors(getText(R.string.wearables_connection)));
    }

    public static final CongratsPremiumFragment newInstance() {
        return new CongratsPremiumFragment();
    }

    public static final class Companion {
        private Companion() {
        }

        public final CongratsPremiumFragment newInstance() {
            return CongratsPremiumFragment.newInstance();
        }
    }

    /**
     * Keyed by view id; it is created on first lookup, and it is emptied but kept when the view is
     * destroyed.
     */
    private HashMap viewCache;

    @Override
    public final View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    public final void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
