/*
 * Empty-state screen with a configurable title and message and an Invite now action. newInstance
 * stores both texts as arguments and onCreateView reads them, so getTitle and the toolbar give a
 * null title until the view is created. The fragment is registered as a join listener from
 * onCreate to onDestroy. It reacts only through onFlag, which either opens the area editor at the
 * user's last known location or shows an upgrade dialog when no more areas can be added.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.StatusListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.NoDisplayedDataView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class NoFamilyFragment extends MvpCompatTitleFragment implements StatusListener
{
    /**
     * Circle manager used to register this listener and to find the active circle.
     */
    CircleManager circleStorage = ControllersProvider.getInstance().getCircleController();

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static String titleTextKey = "TITLE_TEXT";
    private static String mainTextKey = "MAIN_TEXT";
    private String title;

    public static NoFamilyFragment newInstance(String titleText, String mainText)
    {
        NoFamilyFragment fragment = new NoFamilyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(titleTextKey, titleText);
        bundle.putString(mainTextKey, mainText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with removeJoinListener in onDestroy, so the manager stops calling the fragment
        // once it is destroyed.
        circleStorage.addJoinListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        circleStorage.removeJoinListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.no_family_fragment, container, false);
        NoDisplayedDataView noDisplayedDataView = (NoDisplayedDataView) rootView.findViewById(R.id.empty_list_container);
        noDisplayedDataView.setActionClickListener(new SafeClickListener()
        {
            @Override
            public void onSafeClick(View v)
            {
                CircleItem circle = circleStorage.getActiveCircle();
                // With no active circle the tap does nothing and no analytics event is sent.
                if (circle != null)
                {
                    navigationHost.addFragment(InviteTypesFragment.newInstance(circle));
                    Map<String, String> map = new HashMap<>();
                    map.put("From where", "from No circles");
                    // Tagged only after navigation, with the source recorded as the no-circles
                    // screen.
                    Localytics.tagEvent("tapped Invite Now", map);
                }
            }
        });

        Bundle bundle = getArguments();
        // Without arguments the title stays null and the view keeps its default message.
        if (bundle != null)
        {
            String titleText = bundle.getString(titleTextKey);
            title = titleText;
            String mainText = bundle.getString(mainTextKey);
            noDisplayedDataView.showMessage(mainText);
        }

        return rootView;
    }

    @Nullable
    @Override
    public final String getTitle()
    {
        return title;
    }

    @NonNull
    @Override
    public final FlagsBase getToolbarConfig()
    {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(title)
                .build();
    }

    @Override
    public final void onStatus(int status, String params, boolean error)
    {
        // do nothing
    }

    /**
     * Both flag and value are ignored, so every flag notification starts the area flow. The work
     * is posted to the handler.
     */
    @Override
    public final void onFlag(int flag, boolean value)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Only act while still added and on this page
                if (isAdded() && isPageSelected())
                {
                    // Clears the host's loading indicator before either outcome.
                    navigationHost.setLoading(false);
                    // When no more areas may be added, the upgrade dialog is shown and the editor
                    // is not opened.
                    if (!ControllersProvider.getInstance().getAreaController().canAddArea())
                    {
                        AppUtils
                            .showUpgradeDialog (
                                    activity,
                                    StringUtils2.getStringWithCount(activity, R.string.need_upgrade_to_premium_dialog_text_areas),
                                    DialogButtons.UPGRADE
                            );
                        return;
                    }
                    UserManager userController = ControllersProvider.getInstance()
                                                                       .getUserController();
                    LocationItem myLocation = ControllersProvider.getInstance()
                                                                 .getLocationController()
                                                                 .getLocationForUser(userController.getCurrentUser()
                                                                                  .getNetworkId());
                    // Stays null when no location is known for the current user, and is passed to
                    // the editor as it is.
                    LatLng currentLatLng = null;
                    if (myLocation != null)
                        currentLatLng = new LatLng(myLocation.getLatitude(),
                                myLocation.getLongitude());

                    // Passes null, false and the possibly null position to the editor factory.
                    navigationHost.addFragmentAnimated(
                            EditAreaPlaceFragment.newInstance(null, false, currentLatLng), false);
                }
            }
        });
    }
}
