package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.GcmService;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.TutorialActivity;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 19: the tutorial's pages lead to the main screen; a near-place push shows its tip there. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTipsTest {
    @Test
    public void theTutorialEndsOnTheMainScreenAndATipShowsOnIt() throws Exception {
        TestBackend.signUp("Tia", "tia@example.org");
        TestBackend.createCircle("Home");
        // The flag is set before the tutorial starts, because starting it is what clears the flag,
        // as the next assertion checks.
        AppPreferences.setBoolean("NEED_TO_SHOW_TUTORIAL", true);

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Setup alone clears the flag, before any page is turned or the continue button is
        // pressed.
        assertFalse(AppPreferences.getBoolean("NEED_TO_SHOW_TUTORIAL", true));
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // The second argument false makes the jump immediate. Idling the main looper for a second
        // lets posted page work finish before the click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tutorial.findViewById(R.id.continueButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Jobs.mainScreen();
        long me = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        // Recipient and user are both the signed-in user, and area 7 carries the name the tip text
        // must contain.
        JSONObject data = new JSONObject().put("recipient_id", me).put("user_id", me).put("area_id", 7)
                .put("username", "Tia").put("area_name", "Corner Shop");
        Bundle push = new Bundle();
        push.putString("command", "29");
        push.putString("data", data.toString());
        Robolectric.buildService(GcmService.class).create().get().onMessageReceived("sender", push);
        ViewGroup tips = main.findViewById(R.id.tip_handle);
        // The tip is not added in the same step as the push, so the test polls for it.
        Jobs.waitFor("the tip is shown", () -> tips.getChildCount() > 0);
        String text = ((TextView) tips.findViewById(R.id.tip_text)).getText().toString();
        // The tip text is the failure message, so a mismatch shows what was shown.
        assertTrue(text, text.contains("Corner Shop"));
    }
}
