/*
 * Shows a short in-app chat notice for an incoming message when the screen is in the foreground
 * and the user is not already looking at a chat. The listener, sender and message are captured at
 * construction and only read in run. run builds a text from the sender's nickname plus a summary
 * of the message and hands it to SnackbarHelper with the CHAT notice type.
 */
package com.pelrora.mfamily.ui.main;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.StringUtils2;

final class ChatNotificationRunnable implements Runnable {

    private final ChatMessageListener presenter;
    private final UserItem sender;
    private final ChatMessage message;

    @Override
    public void run() {
        ChatMessageListener p = this.presenter;
        UserItem userItem = this.sender;
        ChatMessage chatMessage = this.message;
        // A null sender shows nothing, and so does a presenter that is not in the foreground.
        if (p.presenter.isInForeground() && userItem != null) {
            // getActivity must return a MainActivity here, or the cast fails. An open ChatFragment
            // or a family-chat message suppresses the notice.
            if (!(((MainActivity) p.presenter.getActivity()).fragmentManager
                    .getCurrentFragment() instanceof ChatFragment) && !chatMessage
                    .isFromFamilyChat()) {
                // The nickname is passed to ellipsize with a limit of 15, and the length of the
                // result sets how much room the rest of the text gets.
                String customMessage = StringUtils2
                        .ellipsize(userItem.getNickname(), 15);
                // Each branch gives the summary a limit of 50 minus the length of the nickname
                // part. For a 10-character nickname a text body gets a limit of 40, and the
                // separator is added on top of that.
                int MAX_LENGTH = 50;
                switch (chatMessage.getType()) {
                    case TEXT:
                        customMessage = customMessage + ": " + StringUtils2.ellipsize(chatMessage.getBody(),
                                MAX_LENGTH - customMessage.length());
                        break;
                    case IMAGE:
                        customMessage = customMessage + " " + StringUtils2.ellipsize(
                                p.presenter.getString(R.string.sent_you_an_image),
                                MAX_LENGTH - customMessage.length());
                        break;
                    case STICKER:
                        customMessage = customMessage + " " + StringUtils2.ellipsize(
                                p.presenter.getString(R.string.sent_you_a_sticker),
                                MAX_LENGTH - customMessage.length());
                        break;
                    case VIDEO:
                        customMessage = customMessage + " " + StringUtils2.ellipsize(
                                p.presenter.getString(R.string.sent_you_a_video),
                                MAX_LENGTH - customMessage.length());
                        break;
                    case AUDIO:
                        customMessage = customMessage + " " + StringUtils2.ellipsize(
                                p.presenter.getString(R.string.sent_you_an_audio),
                                MAX_LENGTH - customMessage.length());
                        break;
                    case LOCATION:
                        customMessage = customMessage + " " + StringUtils2.ellipsize(
                                p.presenter.getString(R.string.sent_you_location),
                                MAX_LENGTH - customMessage.length());
                        break;
                    // Message types without a branch end the run without any notice.
                    default:
                        return;
                }
                SnackbarHelper.showMessage(p.presenter.getActivity(), customMessage, 2500, NoticeType.CHAT);
            }
        }
    }

    ChatNotificationRunnable(ChatMessageListener presenter, UserItem sender,
            ChatMessage message) {
        this.presenter = presenter;
        this.sender = sender;
        this.message = message;
    }
}
