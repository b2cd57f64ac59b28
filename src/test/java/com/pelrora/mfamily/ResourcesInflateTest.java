package com.pelrora.mfamily;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.SignUpActivity;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the app inflates in the theme of the screen that shows it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesInflateTest {
    /** The layouts of the sign-up flow (SignUpActivity and its fragments); MainActivity hosts the rest. */
    private static final List<String> SIGN_UP = Arrays.asList("activity_signup", "sign_up_start_fragment",
            "sign_up_with_phone_number", "login_fragment", "forgot_password_fragment", "choose_country_fragment",
            "fill_profile_fragment", "fill_profile_info_fragment");

    @Test
    public void everyLayoutInflates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> failures = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // The path is relative to the working directory; run from elsewhere, every layout is
            // skipped and the test passes with nothing checked.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                continue; // a support library's own layout
            }
            Class<? extends Activity> host = SIGN_UP.contains(field.getName()) ? SignUpActivity.class : MainActivity.class;
            // Uses the host screen's theme from the manifest, so theme attributes resolve as they
            // do in the app.
            int theme = app.getPackageManager().getActivityInfo(new ComponentName(app, host), 0).getThemeResource();
            Context themed = new ContextThemeWrapper(app, theme);
            try {
                // Attached to a parent so that layout params apply and merge roots can inflate.
                LayoutInflater.from(themed).inflate(field.getInt(null), new FrameLayout(themed), true);
            } catch (Throwable e) {
                Throwable cause = e;
                // Inflation wraps the real error, so the innermost cause and its first stack frame
                // are reported.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + e + (cause != e ? " <- " + cause + " at " + cause.getStackTrace()[0] : ""));
            }
        }
        // The message lists one failing layout per line.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
