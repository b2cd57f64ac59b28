package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.network.responses.GeoInfoRemote;
import com.pelrora.mfamily.network.services.CircleService;
import com.pelrora.mfamily.network.services.LocationService;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.MainTab;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.NotificationAdapter;
import com.pelrora.mfamily.ui.fragments.NotificationsFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;

/** Job 15: the notifications feed lists what happened in the user's circles (loaded by pulling the list, and by the sync). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFeedTest {
    /** The app keeps its signed-in user in statics that outlive a test: each test ends signed out. */
    @After
    public void logOut() throws Exception {
        PlaceSteps.logOut();
    }

    @Test
    public void bobsFeedTellsThatAnnJoinedAndLeftHisCircle() throws Exception {
        TestBackend.signUp("Bob", "bob@example.org");
        // The pin lets Ann, and later Cid, join Bob's circle.
        int pin = TestBackend.createCircle("Family").getPin();
        Thread.sleep(1100); // the feed takes what happened after Bob signed in, to the second
        CircleService ann = PushSteps.otherPerson("Ann", "ann@example.org").create(CircleService.class);
        // Ann's own new circle is owned by her, so its owner id is her user id, which is needed to
        // remove her below.
        long annId = ann.create(new CircleRemote(null, null, "Ann's", null, null, null, null)).toBlocking().first().getOwnerId();
        long family = ann.join(pin).toBlocking().first().getId();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchScreen(Screen.NOTIFICATIONS, false);
        // The fragment may not be attached yet, and its view may not be built yet, so both are
        // awaited.
        PlaceSteps.await("the feed is shown", () -> feed(main) != null && feed(main).getView() != null);
        ListView list = feed(main).getView().findViewById(R.id.notifications_list);
        // Pulling from the bottom loads the feed, as the class comment says.
        feed(main).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        PlaceSteps.await("the feed lists an event", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The failure message is the whole listed text.
        assertTrue(shown(list), shown(list).contains("Ann"));

        Thread.sleep(1100); // the sync asks for what happened after the feed's last event, to the second
        // Ann leaves Family on the server. toBlocking().first() waits for the reply before the
        // sync is asked.
        ann.deleteUser(family, annId).toBlocking().first();
        ControllersProvider.getInstance().getSyncDataController().loadNewData(false);
        String left = main.getString(R.string.notification_action_left);
        PlaceSteps.await("the sync brought Ann's leave to the feed", () -> shown(list).contains(left));

        // New items that the sync brings while Bob is on the map (Cid's join and check-in) count on
        // the drawer's Notifications item, and opening the feed clears the count.
        main.switchScreen(Screen.MY_FAMILY, false);
        // The same one-second gap as above, so Cid's events come after the last one listed.
        Thread.sleep(1100);
        Retrofit cid = PushSteps.otherPerson("Cid", "cid@example.org");
        cid.create(CircleService.class).join(pin).toBlocking().first();
        // The check-in time is in seconds: for example 1 700 000 000 123 ms becomes 1 700 000 000.
        cid.create(LocationService.class).sendCheckins(Collections.singletonList(new GeoInfoRemote(null, null, Collections.singletonList(family), 1,
                52.52, 13.40, 10, (int) (System.currentTimeMillis() / 1000), null, null, null, null, null))).toBlocking().first();
        ControllersProvider.getInstance().getSyncDataController().loadNewData(false);
        // The count is read from the tab's title, and "2" stands for Cid's join and his check-in.
        Jobs.waitFor("the drawer's Notifications item counts the two new items", () ->
                "2".equals(MainTab.NOTIFICATIONS.getTitle()) && drawerBadge(main).getVisibility() == View.VISIBLE);
        main.switchScreen(Screen.NOTIFICATIONS, false);
        Jobs.waitFor("opening the feed clears the count", () -> drawerBadge(main).getVisibility() == View.GONE);

        // The feed's toolbar offers Delete all; it asks first, and Clear empties the feed.
        TextView deleteAll = (TextView) main.getIconView();
        assertEquals(View.VISIBLE, deleteAll.getVisibility());
        assertEquals(main.getString(R.string.delete_all), deleteAll.getText().toString());
        deleteAll.performClick();
        MaterialDialog clear = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(clear.isShowing());
        // The positive button is the Clear action that empties the feed.
        clear.getActionButton(DialogAction.POSITIVE).performClick();
        // The same list view is kept, so its adapter's count shows the emptied feed.
        Jobs.waitFor("the feed is empty", () -> list.getAdapter().getCount() == 0);
    }

    /** Dee opens Eli's check-in from its push before the sync brings it: it comes to the feed read. */
    @Test
    public void aCheckInOpenedFromItsPushComesToTheFeedRead() throws Exception {
        TestBackend.signUp("Dee", "dee@example.org");
        int pin = TestBackend.createCircle("Family").getPin();
        // One second after sign-in, so Eli's events fall after it.
        Thread.sleep(1100);
        Retrofit eli = PushSteps.otherPerson("Eli", "eli@example.org");
        long family = eli.create(CircleService.class).join(pin).toBlocking().first().getId();
        long checkIn = eli.create(LocationService.class).sendCheckins(Collections.singletonList(new GeoInfoRemote(null, null, Collections.singletonList(family), 1,
                52.52, 13.40, 10, (int) (System.currentTimeMillis() / 1000), null, null, null, null, null))).toBlocking().first().get(0).getId();
        // The push is handled before the sync. Reversing these two lines would no longer test a
        // read item coming from the sync.
        ControllersProvider.getInstance().getNotificationCenter().addNotification(checkIn, NotificationItem.NotificationType.CHECK_IN);
        ControllersProvider.getInstance().getSyncDataController().loadNewData(false);
        PlaceSteps.await("the check-in's notification is stored", () -> !AppDatabaseHelper.getInstance().getDao(NotificationItem.class)
                .queryEqual("notificationItemId", checkIn, null, false).isEmpty());
        // The row exists here because the await above saw it.
        assertTrue("read", AppDatabaseHelper.getInstance().getDao(NotificationItem.class)
                .queryEqual("notificationItemId", checkIn, null, false).get(0).isNotificationRead());
    }

    /** A member's join to a circle that is no longer on the phone (left or deleted since) is still listed. */
    @Test
    public void aJoinToACircleNoLongerOnThePhoneIsListed() throws Exception {
        TestBackend.signUp("Dan", "dan@example.org");
        Thread.sleep(1100); // the feed lists what happened after Bob signed in, to the second
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is built directly with an empty list and a no-op callback, with no feed
        // fragment involved.
        NotificationAdapter adapter = new NotificationAdapter(main, new ArrayList<NotificationItem>(), empty -> { },
                NotificationItem.ALL_TABS_CIRCLE_ID);
        UserItem ann = new UserItem();
        ann.setNetworkId(4001L);
        ann.setName("Ann");
        // No circle with id 4002 is created on the phone, which is the case under test. 4001 is
        // Ann's id in both the user and the item.
        NotificationItem join = new NotificationItem(NotificationItem.NotificationType.CIRCLE_TRANSITION, 1L, 1L, 4001L);
        join.setItem(new CircleTransitionItem(4002L, 4001L, 4001L, (int) (System.currentTimeMillis() / 1000),
                CircleTransitionItem.CircleTransitionType.JOINED));
        join.setUser(ann);
        join.setItemUserName("Ann");
        adapter.addAll(Collections.singletonList(join));
        assertEquals(1, adapter.getCount());
        // A null convertView makes getView build a fresh row.
        assertTrue(texts(adapter.getView(0, null, new ListView(main))).contains("Ann"));
        PlaceSteps.logOut();
    }

    /**
     * Joins every row's texts, one line per row. Rows are built fresh with getView, so rows off
     * screen count too.
     */
    private static String shown(ListView list) {
        String shown = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown += texts(list.getAdapter().getView(i, null, list)) + "\n";
        }
        return shown;
    }

    /** The badge of the drawer's Notifications item, the eighth of the menu. */
    private static View drawerBadge(MainActivity main) {
        return JobSteps.row(main.findViewById(R.id.menu), 7).findViewById(R.id.menu_notifications_badge);
    }

    /**
     * Returns the first attached feed fragment, or null before one is added.
     */
    private static NotificationsFragment feed(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationsFragment) {
                return (NotificationsFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Collects TextView texts depth-first, each followed by a space. Other leaf views add nothing.
     */
    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        String all = "";
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all += texts(group.getChildAt(i));
            }
        }
        return all;
    }
}
