package com.pelrora.mfamily.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.jobs.JobSteps;
import com.pelrora.mfamily.network.NetworkManager;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.transfer.S3Support;
import com.pelrora.mfamily.ui.adapters.ChatAdapter;
import com.pelrora.mfamily.ui.adapters.ItemViewHolder;
import com.pelrora.mfamily.ui.adapters.MessageRow;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.ImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job 5 (chat): two signed-up members of one circle write to each other and to their circle's room
 * through the app's chat controller, against prosody and the backend stand-in (started for the test
 * JVM by TestBackend), and see both chats on the main screen's chat page.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppChatControllerTest {

    @Test
    public void membersOfACircleChatOneToOneAndInTheirRoom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserManager users = ControllersProvider.getInstance().getUserController();

        // Bea signs up, makes the family circle and logs in to the chat with a controller of her own.
        TestBackend.signUp("Bea", "bea@example.org");
        // Read right after signing up, because every later signUp replaces the current user.
        long beaId = users.getCurrentUser().getNetworkId();
        CircleItem circle = TestBackend.createCircle("Family");
        XmppChatController bea = new XmppChatController(new NetworkManager(context, null), context);
        bea.startSync();
        // Connecting happens in the background; the callable gives null until connected, so await
        // keeps polling.
        await(() -> bea.isConnected() ? true : null);
        // Bea's controller keeps its own connection while the app's current user becomes Cid.
        TestBackend.signUp("Cid", "cid@example.org"); // Cid joins too: a circle of three
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(circle.getPin()).toBlocking().first();

        // Al signs up on this device, joins the circle by its pin and logs in with the app's controller.
        TestBackend.signUp("Al", "al@example.org");
        long alId = users.getCurrentUser().getNetworkId();
        ControllersProvider.getInstance().getCircleController().joinCircleByPin(circle.getPin()).toBlocking().first();
        // Al uses the app's shared controller, the one MainActivity uses, unlike Bea's private
        // one.
        XmppChatController al = ControllersProvider.getInstance().getXmppChatController();
        al.startSync();
        await(() -> al.isConnected() ? true : null);

        // Both sides write into this one database, so every message is stored twice: the sender's
        // copy with owner true and the recipient's with owner false.
        ItemDao<ChatMessage> messages = AppDatabaseHelper.getInstance().getDao(ChatMessage.class);

        // 1:1: Al writes, Bea's copy arrives, Al's is delivered; Bea reads, Al's is read too.
        al.sendUserMessage(beaId, "hi Bea");
        ChatMessage received = await(() -> one(messages, "hi Bea", false));
        await(() -> has(messages, "hi Bea", true, false));
        assertEquals(alId, received.getUserId());
        // Bea opens the chat with Al in this circle before marking it read; the read mark coming
        // back turns Al's own copy read.
        bea.setActiveChat(alId, circle.getNetworkId());
        bea.markChatRead(String.valueOf(alId), false);
        await(() -> has(messages, "hi Bea", true, true));
        assertTrue(one(messages, "hi Bea", false).isRead());

        // Room: Bea writes to the circle, Al's copy arrives, Bea's is delivered; Al reads it.
        bea.sendRoomMessage(circle.getNetworkId(), "hello family");
        received = await(() -> one(messages, "hello family", false));
        await(() -> has(messages, "hello family", true, false));
        assertEquals(ChatMessage.Source.ROOM, received.getSource());
        // Only the received room copy counts here; the one-to-one message stays out of the room's
        // count.
        assertEquals(1, al.countUnreadInRoom(circle.getNetworkId()));
        al.markRoomMessagesRead(circle.getNetworkId());
        await(() -> has(messages, "hello family", true, true));
        assertTrue(one(messages, "hello family", false).isRead());
        assertEquals(0, al.countUnreadInRoom(circle.getNetworkId()));

        // Al opens CHAT (the menu's sixth tab): the room shows Bea's message; Bea's icon, his to her.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.menu);
        // Index 5 is the sixth tab. Scrolling comes first, and the holder is null until it is
        // bound, which await waits out.
        menu.scrollToPosition(5);
        await(() -> menu.findViewHolderForAdapterPosition(5)).itemView.performClick();
        await(() -> shows(main, R.id.user_message_text, "hello family"));
        // A lone room message from a member shows its sender's name (bound directly: here both sides share one DB).
        ChatAdapter lone = new ChatAdapter(main, null, null, null);
        UserItem cid = new UserItem();
        cid.setNickname("Cid");
        // A single room message with owner false and Cid as its sender.
        lone.setItems(new ArrayList<>(Arrays.asList(new MessageRow(new ChatMessage("hey", "", "", "lone",
                ChatMessage.Type.TEXT, ChatMessage.Source.ROOM, false, System.currentTimeMillis(), 0L, false), cid))));
        ItemViewHolder lonely = lone.onCreateViewHolder(new FrameLayout(main), 0);
        lone.onBindViewHolder(lonely, 0);
        assertEquals(View.VISIBLE, lonely.itemView.findViewById(R.id.user_name).getVisibility());
        RecyclerView icons = main.findViewById(R.id.chat_icon_list);
        // The strip lays out the circle, Bea and Cid side by side within the screen, each name whole.
        await(() -> icons.getChildCount() == 3 ? true : null);
        assertEquals(Arrays.asList(main.getString(R.string.family), "Bea", "Cid"),
                JobSteps.namesSideBySide(icons, R.id.chat_icon_item_name));
        // Position 1 is Bea; her chat shows Al's message as his own.
        icons.scrollToPosition(1);
        await(() -> icons.findViewHolderForAdapterPosition(1)).itemView.performClick();
        await(() -> shows(main, R.id.my_message_text, "hi Bea"));

        // Al sends Bea a photo: the clip button, he allows the camera and storage it asks for,
        // "Choose from gallery", the gallery hands back a content uri; Bea's copy is a media
        // message whose OOB url the stand-in serves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.choose_image).performClick();
        // Permissions are asked one at a time in this order; the next request only comes after the
        // previous result is fed back.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertEquals(permission, asked.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        View choice = await(() -> choices.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals("Choose from gallery", ((TextView) choice.findViewById(R.id.md_title)).getText().toString());
        System.gc(); // as a phone may while the chooser is open
        choice.performClick();
        File photo = new File(context.getFilesDir(), "pictures/beach.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The authority must match a provider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        Uri picked = FileProvider.getUriForFile(context, "com.carrotrocket.geozilla.multipicker.fileprovider", photo);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The filter needs both the image type and a media url, so the wait lasts until the url is
        // stored.
        ChatMessage media = await(() -> messages.queryEqual(ChatMessage.OWNER_COLUMN_NAME, false, null, true).stream()
                .filter(m -> m.getType() == ChatMessage.Type.IMAGE && m.getMediaUrl() != null).findFirst().orElse(null));
        assertEquals(alId, media.getUserId());
        // Fetching the url shows that the upload stored a non-empty file.
        HttpURLConnection served = (HttpURLConnection) S3Support.getS3Client()
                .getUrl(S3Support.MEDIA_BUCKET, media.getMediaUrl()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getInputStream().readAllBytes().length > 0);

        // A video sent (its large preview goes beside it) and shown in the list (small preview).
        File video = new File(context.getFilesDir(), "movies/party.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // The large preview replaces the extension and the small one appends to the full name:
        // party.mp4 gives party_thumb.png and party.mp4_thumb.png.
        assertTrue(ImageHelper.getVideoThumbnailLarge(video.getAbsolutePath()).endsWith("party_thumb.png"));
        assertTrue(ImageHelper.getVideoThumbnailSmall(video.getAbsolutePath()).endsWith("party.mp4_thumb.png"));
    }

    /** True when a row of the chat screen's message list shows the text in that view; else null, to wait on. */
    private static Boolean shows(MainActivity main, int textId, String text) {
        RecyclerView list = main.findViewById(R.id.chat_message_list);
        // The list is null until the chat screen is inflated, which counts as not shown yet.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            // isShown skips rows whose text view is hidden; contentEquals compares against any
            // CharSequence, including styled text.
            if (view.isShown() && text.contentEquals(view.getText())) return true;
        }
        return null;
    }

    /** The stored copy of a message on the sender's (own) or the recipient's side, or null. */
    private static ChatMessage one(ItemDao<ChatMessage> dao, String body, boolean own) {
        // Owner true selects the sender's copies, false the recipient's; the first body match
        // wins.
        for (ChatMessage message : dao.queryEqual(ChatMessage.OWNER_COLUMN_NAME, own, null, true)) {
            if (body.equals(message.getBody())) return message;
        }
        return null;
    }

    /** True when the copy is stored and delivered (and, if asked, read); else null, to wait on. */
    private static Boolean has(ItemDao<ChatMessage> dao, String body, boolean own, boolean read) {
        ChatMessage message = one(dao, body, own);
        // Null rather than false, so that await keeps polling.
        return message != null && message.isDelivered() && (!read || message.isRead()) ? true : null;
    }

    /**
     * Returns the first non-null value. It polls about every 100 ms (50 ms of looper time plus a
     * 50 ms sleep) for up to 60 s, then fails with an AssertionError.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper work due within the next 50 ms; posted UI work does not run on
            // its own in this runner.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.call();
            if (result != null) return result;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
