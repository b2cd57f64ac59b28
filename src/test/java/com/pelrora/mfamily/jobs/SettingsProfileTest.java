package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.settings.FAQFragment;
import com.pelrora.mfamily.ui.fragments.settings.ConfirmNewPhoneNumberFragment;
import com.pelrora.mfamily.ui.fragments.settings.EditPhoneNumberFragment;
import com.pelrora.mfamily.ui.fragments.settings.SettingsFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.settings.MyAccountFragment;
import com.pelrora.mfamily.ui.views.PhoneNumberLayout;

import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 17: the profile photo, the settings screen's map mode and units and its FAQ page, a phone change, timezone and locale sync. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {
    @Test
    public void theProfileAndTheSettingsReachTheServerAndThePreferences() throws Exception {
        TestBackend.signUp("Sam", "sam@example.org");
        TestBackend.createCircle("Home");
        MainActivity main = Jobs.mainScreen();

        UserManager users = ControllersProvider.getInstance().getUserController();
        UserItem me = users.getCurrentUser();
        // The PNG file signature followed by three filler bytes.
        users.updateUserPhoto(me, new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}, null);
        // String.valueOf turns a null URL into "null", so the wait keeps polling until the
        // server's local URL appears.
        Jobs.waitFor("the photo is stored on the server", () -> String.valueOf(users.getCurrentUser().getPhotoUrl()).startsWith("http://127.0.0.1"));

        main.switchScreen(Screen.SETTINGS, false);
        Jobs.waitFor("the settings", () -> Jobs.shown(main, SettingsFragment.class) != null);
        RecyclerView list = Jobs.shown(main, SettingsFragment.class).getView().findViewById(R.id.settings_list);
        // Index 1 in each dialog must be stored as 1 in the preferences checked below.
        choose(list, R.string.map_mode, 1);
        choose(list, R.string.distance_units, 1);
        assertEquals(1, AppPreferences.getInt("MAP_MODE", 0));
        assertEquals(1, AppPreferences.getInt("DISTANCE_UNITS", 0));
        tap(list, R.string.faq);
        Jobs.waitFor("the FAQ", () -> Jobs.shown(main, FAQFragment.class) != null && Jobs.shown(main, FAQFragment.class).getView() != null);
        WebView faq = Jobs.shown(main, FAQFragment.class).getView().findViewById(R.id.web_view);
        // The FAQ page comes from the WebViewClient's interception of the loaded URL, so a null
        // response here means the page is not served.
        WebResourceResponse page = shadowOf(faq).getWebViewClient().shouldInterceptRequest(faq, shadowOf(faq).getLastLoadedUrl());
        assertTrue("the FAQ page is served", new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));

        main.switchScreen(Screen.PROFILE, false);
        Jobs.waitFor("My account", () -> Jobs.shown(main, MyAccountFragment.class) != null);
        Jobs.shown(main, MyAccountFragment.class).getView().findViewById(R.id.editPhone).performClick();
        Jobs.waitFor("the new phone page", () -> Jobs.shown(main, EditPhoneNumberFragment.class) != null);
        View newPhone = Jobs.shown(main, EditPhoneNumberFragment.class).getView();
        ((EditText) newPhone.findViewById(R.id.etPhoneNumber)).setText("2025550123");
        Jobs.waitFor("the country is known", ((PhoneNumberLayout) newPhone.findViewById(R.id.phoneNumberLayout))::isNumberReady);
        // The backend prints the phone code to standard output. It is captured only while Continue
        // is tapped and the code page opens.
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(sms, true));
        try {
            newPhone.findViewById(R.id.continueButton).performClick();
            Jobs.waitFor("the code page", () -> Jobs.shown(main, ConfirmNewPhoneNumberFragment.class) != null);
        } finally {
            // Restored in finally so a failed wait leaves System.out working for later tests.
            System.setOut(out);
        }
        // Group 1 is the phone number as the backend received it, and group 2 is the four-digit
        // code. Group 1 must become the user's phone.
        Matcher code = Pattern.compile("phone code for (\\S+): (\\d{4})").matcher(sms.toString());
        assertTrue("the backend sent a code", code.find());
        View codePage = Jobs.shown(main, ConfirmNewPhoneNumberFragment.class).getView();
        int[] digits = {R.id.firstDigit, R.id.secondDigit, R.id.thirdDigit, R.id.fourthDigit};
        // One digit per field. Filling the fourth must submit the code and return to My account.
        for (int i = 0; i < 4; i++) {
            ((EditText) codePage.findViewById(digits[i])).setText(code.group(2).substring(i, i + 1));
        }
        Jobs.waitFor("back on My account", () -> Jobs.shown(main, ConfirmNewPhoneNumberFragment.class) == null
                && Jobs.shown(main, MyAccountFragment.class) != null);
        assertEquals(code.group(1), users.getCurrentUser().getPhone());
        assertEquals(code.group(1), ((EditText) Jobs.shown(main, MyAccountFragment.class).getView()
                .findViewById(R.id.phone)).getText().toString());

        TimeZone zone = TimeZone.getDefault();
        try {
            // Tokyo is UTC+9 with no daylight saving time, so the stored shift is 9 * 3600 = 32400
            // seconds on any date.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            ShadowLooper.idleMainLooper();
            assertEquals(9 * 3600, AppPreferences.getInt("LAST_TIMEZONE_SHIFT", 0));
            Jobs.waitFor("the timezone is sent", () -> !AppPreferences.getBoolean("SHOULD_UPDATE_TIMEZONE", true));
        } finally {
            // The JVM default timezone is shared, so it is restored even if an assert fails.
            TimeZone.setDefault(zone);
        }
        // The de-rDE qualifier must be stored as the locale string "de_DE".
        RuntimeEnvironment.setQualifiers("de-rDE");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("de_DE", AppPreferences.getLocaleString());
        Jobs.waitFor("the locale is sent", () -> !AppPreferences.getBoolean("SHOULD_RESEND_LOCALE_STRING", true));
    }

    /** Taps the settings row with that title and picks the choice in its dialog. */
    private static void choose(RecyclerView list, int title, int choice) {
        tap(list, title);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(choice);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the settings row with that title. */
    private static void tap(RecyclerView list, int title) {
        // Creates and binds a holder for every position, not only laid-out children, so rows that
        // were never laid out are found as well.
        RecyclerView.Adapter adapter = list.getAdapter();
        String text = list.getContext().getString(title);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            android.widget.TextView label = holder.itemView.findViewById(R.id.settings_text);
            // contentEquals because the label may hold a styled CharSequence rather than a String.
            if (label != null && text.contentEquals(label.getText())) {
                holder.itemView.performClick();
                return;
            }
        }
        // Fails with the missing title when no row matches.
        assertTrue("no settings row " + text, false);
    }
}
