/*
 * Shows a short snackbar for an incoming chat message. ChatMessageReceiver builds it with the
 * sender, both circle ids and the broadcast intent. Nothing is shown when the fragment is in the
 * background, when the sender is unknown, or when a chat screen is open for that circle. Otherwise
 * it shows "nickname [circle]: text", trimmed to fit a budget of about 50 characters.
 */
package com.pelrora.mfamily.ui.main;

import android.content.Intent;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.StringUtils2;

final class ChatMessageToast implements Runnable
{
    private final ChatMessageReceiver owner;
    private final UserItem           user;
    private final long               fromCircleId;
    private final long               circleId;
    private final Intent             intent;

    ChatMessageToast(ChatMessageReceiver owner, UserItem user, long fromCircleId, long circleId, Intent intent)
    {
        this.owner = owner;
        this.user = user;
        this.fromCircleId = fromCircleId;
        this.circleId = circleId;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        ChatMessageReceiver owner = this.owner;
        UserItem user = this.user;
        long fromCircleId = this.fromCircleId;
        long circleId = this.circleId;
        Intent intent = this.intent;

        if (!owner.fragment.isInForeground() || user == null) {
            return;
        }
        // A fromCircleId of Long.MIN_VALUE counts as a match for any circle, so an open chat
        // screen then suppresses the notice whatever circleId is.
        if (((MainActivity) owner.fragment.getActivity()).fragmentManager.getCurrentFragment() instanceof ChatFragment
                && (fromCircleId == circleId || fromCircleId == Long.MIN_VALUE)) {
            // No notice while the chat screen is open for this circle.
            return;
        }
        String chatMessage = intent.getStringExtra("chatMessage");
        CircleItem circle = ControllersProvider.getInstance().getCircleController().getCircle(circleId);
        // Uses the unknown-circle string when the circle controller has no circle for this id.
        String chatName = (circle != null)
                ? circle.getName()
                : owner.fragment.getString(R.string.unknown_circle);
        // The prefix is capped at 15 characters. The text gets whatever remains of 50: a
        // 15-character prefix leaves 35, and a 9-character prefix leaves 41.
        String prefix = StringUtils2.ellipsize(user.getNickname() + " [" + chatName + "]", 15);
        String notice = prefix + ": " + StringUtils2.ellipsize(chatMessage, 50 - prefix.length());
        SnackbarHelper.showMessage(owner.fragment.getActivity(), notice, 2500, NoticeType.CHAT);
    }
}
