/*
 * Hosts a single SosFragment under a fixed tag. It sets the status bar color and window
 * background, clears snackbars when paused and forwards permission results to that fragment.
 */
package com.pelrora.mfamily.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.fragments.sos.SosFragment;
;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;

public final class SosActivity extends AppCompatActivity {
    private static final String FRAGMENT_TAG = "sos_fragment";
    public static final EmptyHolder Companion;

    static {
        Companion = new EmptyHolder((byte) 0);
        // Runs once when the class loads, so compat views can use vector drawables from resources.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_activity);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        getWindow().setBackgroundDrawableResource(R.drawable.sos_screen_background);

        // Only on first creation. After recreation the FragmentManager restores the tagged
        // fragment itself, and adding here again would stack a second copy.
        if (savedInstanceState == null) {
            SosFragment.Companion companion = SosFragment.Companion;
            getSupportFragmentManager().beginTransaction().add(R.id.container, (Fragment) new SosFragment(), FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Snackbars for this activity are dismissed whenever it is paused.
        SnackbarHelper.clearAll(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arrive at the activity, so they are passed to the fragment found by
        // tag; nothing happens if it is not attached.
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragmentByTag != null) {
            fragmentByTag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
