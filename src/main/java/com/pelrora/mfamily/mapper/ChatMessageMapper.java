/*
 * Turns private-chat messages from server history into ChatMessage models, and turns local
 * messages back into request bodies for one-to-one and group media sending. fromRemote reads the
 * current user through ControllersProvider for each element, and it dereferences that user, so a
 * user must be set while it runs. It builds the stanza key and the from/to addresses with
 * XmppChatController helpers. toRemote and toMediaRemote encode the message type as small integer
 * codes and cut millisecond creation times down to whole seconds.
 */
package com.pelrora.mfamily.mapper;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.XmppChatController;
import com.pelrora.mfamily.network.remote.ChatMessageRemote;
import com.pelrora.mfamily.network.remote.GroupChatMessageRemote;
import com.pelrora.mfamily.storage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ChatMessageMapper {

    public static final ChatMessageMapper instance = new ChatMessageMapper();

    private ChatMessageMapper() {
    }

    public static List<ChatMessage> fromRemote(List<ChatMessageRemote> remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        Iterable<ChatMessageRemote> remoteItems = remote;
        // Pre-sized to the input's size, or to 10 if that size is unknown.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(remoteItems, 10));
        for (ChatMessageRemote element : remoteItems) {
            ChatMessageRemote chatMessageRemote = element;
            Intrinsics.checkParameterIsNotNull(chatMessageRemote, "remote");
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setBody(chatMessageRemote.getText());
            Integer createdAt = chatMessageRemote.getCreatedAt();
            // Server times are in seconds and are scaled to milliseconds in long arithmetic, for
            // example 1500 becomes 1500000. Null becomes 0.
            long creationTime = 1000 * (createdAt != null ? (long) createdAt.intValue() : 0);
            chatMessage.setCreationTime(creationTime);
            // Looked up again for every message, so a change of current user during the loop is
            // seen by later messages.
            long ownerId = ControllersProvider.getInstance().getUserController().getCurrentUser().getUserId();
            Long senderId = chatMessageRemote.getUserId();
            // A message counts as the current user's own only when the sender id is present and
            // equal to the owner id. For own messages the stored device is the recipient's device.
            // Otherwise it is the sender's device, so deviceId always names the device on the
            // other side.
            if (senderId == null || ownerId != senderId.longValue()) {
                chatMessage.setDeviceId(chatMessageRemote.getDeviceId());
                chatMessage.setOwner(false);
            } else {
                chatMessage.setDeviceId(chatMessageRemote.getRecipientDeviceId());
                chatMessage.setOwner(true);
            }
            Long userId = chatMessageRemote.getUserId();
            // The key is built from the sender id (0 if null), the sender's device and the
            // millisecond time. It uses the sender's device even for own messages, unlike deviceId
            // above.
            chatMessage.setStanzaId(XmppChatController.buildMessageKey(userId != null ? userId.longValue() : 0, chatMessageRemote.getDeviceId(), creationTime));
            userId = chatMessageRemote.getUserId();
            chatMessage.setUserId(userId != null ? userId.longValue() : 0);
            userId = chatMessageRemote.getUserId();
            // Each address is the chat id with "@" appended and nothing after it. The to address
            // uses recipient id 0 when that id is missing.
            chatMessage.setFrom(new StringBuilder().append(XmppChatController.buildChatId(userId != null ? userId.longValue() : 0, chatMessageRemote.getDeviceId())).append("@").toString());
            Long recipientId = chatMessageRemote.getRecipientId();
            chatMessage.setTo(new StringBuilder().append(XmppChatController.buildChatId((recipientId != null ? recipientId.longValue() : 0), chatMessageRemote.getRecipientDeviceId())).append("@").toString());
            chatMessage.setServerId(chatMessageRemote.getId());
            Integer status = chatMessageRemote.getStatus();
            // Only status 1 counts as read; null and every other value leave the message unread.
            chatMessage.setRead((status != null ? status.intValue() : 0) == 1);
            // Messages loaded from the server are marked as already sent, synced and recorded in
            // history.
            chatMessage.setSent(true);
            chatMessage.setSynced(true);
            chatMessage.setWasSendToHistory(true);
            chatMessage.setSource(ChatMessage.Source.PRIVATE_CHAT);
            Integer typeCode = chatMessageRemote.getType();
            // 1 gives TEXT, 2 gives AUDIO and 3 gives STICKER. For audio the text field holds the
            // media URL, which is also copied into additionalInfo under MEDIA_URL. Null and other
            // codes leave the type as ChatMessage sets it by default.
            if (typeCode == null || typeCode.intValue() != 1) {
                if (typeCode == null || typeCode.intValue() != 2) {
                    if (typeCode != null && typeCode.intValue() == 3) {
                        chatMessage.setType(ChatMessage.Type.STICKER);
                    }
                } else {
                    chatMessage.setType(ChatMessage.Type.AUDIO);
                    chatMessage.getAdditionalInfo().put(ChatMessage.InfoKeys.MEDIA_URL, chatMessageRemote.getText());
                }
            } else {
                chatMessage.setType(ChatMessage.Type.TEXT);
            }
            destination.add(chatMessage);
        }
        return (List) destination;
    }

    public static ChatMessageRemote toRemote(ChatMessage message) {
        // Stays null when the type is null or not TEXT, AUDIO or STICKER, so such messages are
        // sent with no type code.
        Integer num = null;
        Intrinsics.checkParameterIsNotNull(message, "message");
        // Integer division truncates, for example 1500999 ms becomes 1500 s. The result is then
        // narrowed to int.
        Integer createdAt = Integer.valueOf((int) (message.getCreationTime() / 1000));
        Long userId = message.getUserId();
        ChatMessage.Type type = message.getType();
        if (type != null) {
            switch (type) {
                case TEXT:
                    num = Integer.valueOf(1);
                    break;
                case AUDIO:
                    num = Integer.valueOf(2);
                    break;
                case STICKER:
                    num = Integer.valueOf(3);
                    break;
                default:
                    break;
            }
        }
        // The body, sender id and device id are sent; recipient fields are not.
        return new ChatMessageRemote(num, userId, message.getDeviceId(), message.getBody(), createdAt, 154);
    }

    public static GroupChatMessageRemote toMediaRemote(ChatMessage message, long circleId) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        Long boxedCircleId = Long.valueOf(circleId);
        Integer createdAt = Integer.valueOf((int) (message.getCreationTime() / 1000));
        String body = message.getBody();
        // Defaults to 1 for null and for any type other than IMAGE (2) or VIDEO (3). These codes
        // differ from toRemote's, where 2 means AUDIO.
        int mediaType = 1;
        ChatMessage.Type type = message.getType();
        if (type != null) {
            switch (type) {
                case IMAGE:
                    mediaType = 2;
                    break;
                case VIDEO:
                    mediaType = 3;
                    break;
                default:
                    break;
            }
        }
        return new GroupChatMessageRemote(boxedCircleId, body, createdAt, Integer.valueOf(mediaType), 8);
    }
}
