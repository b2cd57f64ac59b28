package com.pelrora.mfamily.chat;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.HandlerThread;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.pelrora.mfamily.ChatReadTracker;
import com.pelrora.mfamily.DeviceChatReadTracker;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.mapper.ChatMessageMapper;
import com.pelrora.mfamily.network.NetworkManager;
import com.pelrora.mfamily.network.remote.ChatMessageRemote;
import com.pelrora.mfamily.network.requests.PushRequest;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.ChatMessage.InfoKeys;
import com.pelrora.mfamily.storage.model.ChatMessage.Source;
import com.pelrora.mfamily.storage.model.ChatMessage.Type;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.transfer.S3Support;
import com.pelrora.mfamily.transfer.upload.UploadModel;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.OobExtension;
import com.pelrora.mfamily.utils.UserIdParser;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The chat engine: one XMPP connection of the signed-in user (user id as the account name, the
 * auth key as the password), 1:1 chats with delivery receipts, one multi-user room per circle,
 * typing and read state as chat states, the stored messages with their unread counts, the queue of
 * outgoing messages (send, resend, expiry), the history of the REST chat service and media sent as
 * an OOB element after the upload to the media bucket.
 */
public final class XmppChatController {
    public static final String TAG = "XmppChatController";

    /** Settings that point the chat at a server; the defaults are the app's server host. */
    public static final String CHAT_HOST_KEY = "CHAT_HOST";
    public static final String CHAT_PORT_KEY = "CHAT_PORT";
    public static final String XMPP_DOMAIN = URI.create(AppPreferences.BASE_URL).getHost();
    public static final String MUC_SERVICE = "conference." + XMPP_DOMAIN;
    static final int DEFAULT_PORT = 5222;

    /** Queued messages older than this are not sent again on their own; the user resends them. */
    static final long MESSAGE_EXPIRY_MS = 24 * 60 * 60 * 1000L;
    private static final long NO_CHAT = -9223372036854775798L;
    private static final int PAGE_SIZE = 30;

    final Handler executor;
    final Context appContext;
    private final NetworkManager networkManager;
    private final ItemDao<ChatMessage> dao;

    private final Set<ChatSyncListener> chatListeners = new CopyOnWriteArraySet<>();
    private final Set<ChatMessageListener2> messageListeners = new CopyOnWriteArraySet<>();
    private final Set<SyncStateListener> presenceListeners = new CopyOnWriteArraySet<>();
    private final Set<CounterListener> unreadListeners = new CopyOnWriteArraySet<>();

    private final Map<String, Chat> chats = new HashMap<>();
    private final Map<Long, MultiUserChat> rooms = new HashMap<>();
    private ChatReadTracker chatReadTracker;
    private DeviceChatReadTracker deviceReadTracker;

    private volatile XMPPTCPConnection connection;
    private volatile long ownId = Long.MIN_VALUE;
    private volatile long activeChatId = NO_CHAT;
    private volatile long activeCircleId = NO_CHAT;

    public XmppChatController(NetworkManager networkManager, Context context) {
        this.networkManager = networkManager;
        this.appContext = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("Tracker chat connection");
        thread.start();
        this.executor = new Handler(thread.getLooper());
        this.dao = AppDatabaseHelper.getInstance().getDao(ChatMessage.class);
        DeliveryReceiptManager.setDefaultAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
    }

    // ---------------------------------------------------------------- session

    /** Connects and logs in the signed-in user, when there is one; called as the main screen starts. */
    public final void startSession() {
        startSync();
    }

    /** (Re)connects with the current user's credentials, e.g. after sign-in. */
    public final void startSync() {
        long since = System.currentTimeMillis();
        Observable.fromCallable(this::connect)
                .subscribeOn(Schedulers.from(executor::post))
                .filter(connected -> connected)
                .doOnNext(new TimestampCallback(this, since))
                .subscribe(StartAction.INSTANCE, QueueFlushAction.INSTANCE);
    }

    /** Brings rooms and members in line with the stored circles, connecting first if needed. */
    public final void requestSync() {
        if (isConnected()) {
            executor.post(this::reloadCircles);
            reloadUsers();
        } else {
            startSync();
        }
    }

    public final void sync() {
        requestSync();
    }

    /** Signs the chat out: the connection closes and the chats and rooms are forgotten. */
    public final void reset() {
        Observable.fromCallable(this::disconnect)
                .subscribeOn(Schedulers.from(executor::post))
                .subscribe(ResetCallback.INSTANCE, QueueFlushAction.INSTANCE);
    }

    public final void clearMessages() {
        dao.clearAll();
        notifyUnreadChanged();
    }

    public final boolean isConnected() {
        XMPPTCPConnection c = connection;
        return c != null && c.isAuthenticated();
    }

    private Boolean connect() throws Exception {
        UserItem user = ControllersProvider.getInstance().getUserController().getCurrentUser();
        String password = AppPreferences.getAuthKey();
        if (user == null || password == null) {
            return false;
        }
        disconnect();
        ownId = user.getNetworkId();
        String host = AppPreferences.getString(CHAT_HOST_KEY, XMPP_DOMAIN);
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(XMPP_DOMAIN)
                .setHostAddress(InetAddress.getByName(host))
                .setPort(AppPreferences.getInt(CHAT_PORT_KEY, DEFAULT_PORT))
                .setUsernameAndPassword(String.valueOf(ownId), password)
                .setSecurityMode(SecurityMode.ifpossible)
                .build();
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.addSyncStanzaListener(this::onStanza, StanzaTypeFilter.MESSAGE);
        c.addConnectionListener(new ConnectionWatcher());
        DeliveryReceiptManager.getInstanceFor(c).addReceiptReceivedListener(
                (from, to, receiptId, receipt) -> DatabaseThread.post(() -> onDelivered(receiptId)));
        ReconnectionManager.getInstanceFor(c).enableAutomaticReconnection();
        connection = c;
        c.connect().login();
        reloadCircles();
        return true;
    }

    private Boolean disconnect() {
        XMPPTCPConnection c = connection;
        connection = null;
        synchronized (this) {
            chats.clear();
            rooms.clear();
        }
        if (c != null) {
            c.disconnect();
        }
        return true;
    }

    /** Watches the connection: listeners hear of it, and a resumed login flushes the queue. */
    private final class ConnectionWatcher extends AbstractConnectionListener {
        @Override
        public void authenticated(XMPPConnection c, boolean resumed) {
            for (SyncStateListener listener : presenceListeners) {
                listener.onLoadingChanged(true);
            }
            onChatResumed(System.currentTimeMillis());
        }

        @Override
        public void connectionClosed() {
            notifyConnection(false);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            CrashLogger.logInfoError(TAG, e);
            notifyConnection(false);
        }
    }

    private void notifyConnection(boolean connected) {
        for (SyncStateListener listener : presenceListeners) {
            listener.onLoadingChanged(connected);
        }
    }

    /** Joins the room of each circle the user is in and leaves the rooms of circles left. */
    public final void reloadCircles() {
        if (!isConnected()) {
            return;
        }
        Set<Long> circleIds = new HashSet<>();
        for (CircleItem circle : ControllersProvider.getInstance().getCircleController().getMyCircles()) {
            if (!circle.isFriendsCircle()) {
                circleIds.add(circle.getNetworkId());
                getRoomChat(circle.getNetworkId());
            }
        }
        List<Long> left = new ArrayList<>();
        synchronized (this) {
            for (Long id : rooms.keySet()) {
                if (!circleIds.contains(id)) {
                    left.add(id);
                }
            }
        }
        for (Long id : left) {
            MultiUserChat room;
            synchronized (this) {
                room = rooms.remove(id);
            }
            try {
                room.leave();
            } catch (Exception e) {
                CrashLogger.logInfoError(TAG, e);
            }
        }
    }

    /** Tells the presence listeners which members the circles now hold. */
    public final void reloadUsers() {
        List<Long> userIds = new ArrayList<>(ControllersProvider.getInstance().getCircleController().getCircleUserIds());
        for (SyncStateListener listener : presenceListeners) {
            listener.onItemsLoaded(userIds);
        }
    }

    public final void reloadPlaces() {
        ControllersProvider.getInstance().getAreaController().resetAndReload();
    }

    /** The room of a circle, joined on first use; null while there is no connection or no room. */
    final synchronized MultiUserChat getRoomChat(long circleId) {
        MultiUserChat room = rooms.get(circleId);
        if (room != null && room.isJoined()) {
            return room;
        }
        XMPPTCPConnection c = connection;
        if (c == null || !c.isAuthenticated()) {
            return null;
        }
        try {
            room = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(JidCreate.entityBareFrom(circleId + "@" + MUC_SERVICE));
            Resourcepart nick = Resourcepart.from(String.valueOf(ownId));
            MultiUserChat.MucCreateConfigFormHandle created = room.createOrJoin(room.getEnterConfigurationBuilder(nick)
                    .requestHistorySince(new Date(lastRoomMessageTime(circleId) + 1))
                    .build());
            if (created != null) {
                created.makeInstant();
            }
            rooms.put(circleId, room);
            return room;
        } catch (Exception e) {
            CrashLogger.logInfoError(TAG, e);
            return null;
        }
    }

    /** The 1:1 chat with a user (or a user's device, as chat id "user_device"). */
    final Chat getOrCreateChat(long userId) {
        return getOrCreateChat(userId, null);
    }

    private synchronized Chat getOrCreateChat(long userId, String deviceId) {
        XMPPTCPConnection c = connection;
        if (c == null || !c.isAuthenticated()) {
            return null;
        }
        String key = buildChatId(userId, deviceId);
        Chat chat = chats.get(key);
        if (chat == null) {
            try {
                chat = ChatManager.getInstanceFor(c).createChat(JidCreate.entityBareFrom(key + "@" + XMPP_DOMAIN));
                chats.put(key, chat);
            } catch (Exception e) {
                CrashLogger.logInfoError(TAG, e);
            }
        }
        return chat;
    }

    // ---------------------------------------------------------------- sending

    /** A new outgoing message of the user, not yet stored. */
    public final ChatMessage createOutgoingMessage(boolean isRoom, long chatId, Type type) {
        if (ownId == Long.MIN_VALUE) {
            UserItem user = ControllersProvider.getInstance().getUserController().getCurrentUser();
            ownId = user != null ? user.getNetworkId() : Long.MIN_VALUE;
        }
        String from = ownId + "@" + XMPP_DOMAIN;
        String to = chatId + "@" + (isRoom ? MUC_SERVICE : XMPP_DOMAIN);
        long now = System.currentTimeMillis();
        ChatMessage message = new ChatMessage("", from, to, StanzaIdUtil.newStanzaId(), type,
                isRoom ? Source.ROOM : Source.PRIVATE_CHAT, true, now, 0L, false);
        message.setUserId(ownId);
        message.setSending(true);
        return message;
    }

    public final void sendTextMessage(long userId, String text) {
        sendUserMessage(userId, text);
    }

    public final void sendUserMessage(long userId, String text) {
        ChatMessage message = createOutgoingMessage(false, userId, Type.TEXT).body(text);
        DatabaseThread.post(() -> {
            showOutgoing(message);
            sendToUser(message, getOrCreateChat(userId));
        });
    }

    public final void sendDeviceMessage(long userId, String deviceId, String text) {
        ChatMessage message = createOutgoingMessage(false, userId, Type.TEXT).body(text);
        message.setTo(buildChatId(userId, deviceId) + "@" + XMPP_DOMAIN);
        message.setDeviceId(deviceId);
        DatabaseThread.post(() -> {
            showOutgoing(message);
            sendToUser(message, getOrCreateChat(userId, deviceId));
        });
    }

    public final void sendRoomMessage(long circleId, String text) {
        ChatMessage message = createOutgoingMessage(true, circleId, Type.TEXT).body(text);
        DatabaseThread.post(() -> {
            showOutgoing(message);
            sendToRoom(message, getRoomChat(circleId));
        });
    }

    private void showOutgoing(ChatMessage message) {
        ChatMessage saved = saveMessage(message);
        for (ChatMessageListener2 listener : messageListeners) {
            listener.onMessageEdited(saved);
        }
    }

    private void sendToUser(ChatMessage message, Chat chat) {
        Message stanza = buildStanza(message, Message.Type.chat);
        DeliveryReceiptRequest.addTo(stanza);
        networkManager.addRequest(new XmppChatController$6(this, chat, stanza, message));
    }

    private void sendToRoom(ChatMessage message, MultiUserChat room) {
        networkManager.addRequest(new XmppChatController$5(this, room, buildStanza(message, Message.Type.groupchat), message));
    }

    private Message buildStanza(ChatMessage message, Message.Type type) {
        Message stanza = new Message();
        try {
            stanza.setTo(JidCreate.from(message.getTo()));
        } catch (Exception e) {
            CrashLogger.logInfoError(TAG, e);
        }
        stanza.setType(type);
        stanza.setStanzaId(message.getStanzaId());
        stanza.setBody(message.getBody());
        return stanza;
    }

    /** Sends a media message whose local file is in its FILE_PATH: upload first, then the stanza. */
    public final void sendMediaMessage(ChatMessage message) {
        message.setSending(true);
        boolean room = message.isFromFamilyChat();
        long chatId = UserIdParser.parseIdFromKey(message.getTo(), false);
        DatabaseThread.post(() -> {
            showOutgoing(message);
            Message stanza = buildStanza(message, room ? Message.Type.groupchat : Message.Type.chat);
            networkManager.submitFileSend(new XmppChatController$7(this, message.getAdditionalInfo(), message, chatId, stanza));
        });
    }

    public final void sendImageToUser(Context context, long userId, File file, Type type, String stanzaId) {
        sendFile(context, false, userId, file, type, stanzaId);
    }

    public final void sendImageToCircle(Context context, long circleId, File file, Type type, String stanzaId) {
        sendFile(context, true, circleId, file, type, stanzaId);
    }

    public final void sendFileToUser(Context context, long userId, File file, Type type, String stanzaId) {
        sendFile(context, false, userId, file, type, stanzaId);
    }

    public final void sendFileToCircle(Context context, long circleId, File file, Type type, String stanzaId) {
        sendFile(context, true, circleId, file, type, stanzaId);
    }

    /** Stores the message with its local file and the object key it gets, then uploads and sends. */
    private void sendFile(Context context, boolean isRoom, long chatId, File file, Type type, String stanzaId) {
        ChatMessage message = createOutgoingMessage(isRoom, chatId, type);
        if (stanzaId != null && !stanzaId.isEmpty()) {
            message.setStanzaId(stanzaId);
        }
        message.getAdditionalInfo().put(InfoKeys.FILE_PATH, file.getAbsolutePath());
        message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADED, Boolean.TRUE);
        message.setMediaUrl(getMediaFolder(type) + "/" + file.getName());
        DatabaseThread.post(() -> {
            showOutgoing(message);
            TransferManager transferManager = new TransferManager(S3Support.getCredentialsProvider());
            Message stanza = buildStanza(message, isRoom ? Message.Type.groupchat : Message.Type.chat);
            executor.post(new UploadModel(context, file, getMediaFolder(type), transferManager,
                    new XmppChatController$3(this, type, transferManager, file, isRoom, chatId, stanza, message)).toRunnable());
        });
    }

    /** Uploads the preview of a sent image or video beside it; the preview file goes afterwards. */
    final void uploadMediaFile(TransferManager transferManager, File file, Type type) {
        String preview;
        if (type == Type.IMAGE) {
            preview = ImageHelper.getImageThumbnail(file.getAbsolutePath());
        } else if (type == Type.VIDEO) {
            preview = ImageHelper.getVideoThumbnailLarge(file.getAbsolutePath());
        } else {
            return;
        }
        File previewFile = new File(preview);
        if (previewFile.isFile()) {
            executor.post(new UploadModel(appContext, previewFile, getMediaFolder(type) + "/thumbs", transferManager,
                    new XmppChatController$4(this, previewFile)).toRunnable());
        }
    }

    /** Sends a message that failed again, as a new attempt at the given time. */
    public final void resendMessage(ChatMessage message, long time) {
        message.setCreationTime(time);
        message.setSending(true);
        DatabaseThread.post(() -> {
            notifyMessageStatus(saveMessage(message));
            send(message);
        });
    }

    /** One attempt to send a stored outgoing message, by its kind. */
    private void send(ChatMessage message) {
        if (Type.isMediaMessage(message.getType()) && !message.isSent()) {
            Message stanza = buildStanza(message, message.isFromFamilyChat() ? Message.Type.groupchat : Message.Type.chat);
            networkManager.submitFileSend(new XmppChatController$7(this, message.getAdditionalInfo(), message,
                    UserIdParser.parseIdFromKey(message.getTo(), false), stanza));
        } else if (message.isFromFamilyChat()) {
            sendToRoom(message, getRoomChat(UserIdParser.parseId(message.getTo())));
        } else {
            String deviceId = message.getDeviceId();
            long userId = UserIdParser.parseId(message.getTo());
            sendToUser(message, deviceId == null ? getOrCreateChat(userId) : getOrCreateChat(userId, deviceId));
        }
    }

    /**
     * Sends the queued messages once the user is logged in again: the ones that failed and are
     * younger than the expiry go out again, older ones stay failed until the user resends them.
     */
    final void onChatResumed(long timestamp) {
        DatabaseThread.post(() -> {
            for (ChatMessage message : queryQueue(Long.MIN_VALUE)) {
                if (timestamp - message.getCreationTime() < MESSAGE_EXPIRY_MS) {
                    message.setSending(true);
                    send(saveMessage(message));
                }
            }
        });
    }

    /** A chat's history arrived: its queued messages go out again if there is a connection. */
    final void onChatOpened(long chatId) {
        if (!isConnected()) {
            return;
        }
        DatabaseThread.post(() -> {
            for (ChatMessage message : queryQueue(chatId)) {
                if (System.currentTimeMillis() - message.getCreationTime() < MESSAGE_EXPIRY_MS) {
                    message.setSending(true);
                    send(saveMessage(message));
                }
            }
        });
    }

    private List<ChatMessage> queryQueue(long chatId) {
        List<ChatMessage> result = new ArrayList<>();
        for (ChatMessage message : dao.queryByFields(new String[]{ChatMessage.OWNER_COLUMN_NAME, ChatMessage.IS_SENT, ChatMessage.IS_SENDING},
                new Object[]{true, false, false}, ChatMessage.CREATION_TIME, true)) {
            if (chatId == Long.MIN_VALUE || UserIdParser.parseId(message.getTo()) == chatId) {
                result.add(message);
            }
        }
        return result;
    }

    /** Puts a sent 1:1 message into the server's history. */
    final void syncMessageToServer(ChatMessage message) {
        if (message.isFromFamilyChat() || message.wasSendToHistory()) {
            return;
        }
        ApiServices.getChatService()
                .sendMessage(UserIdParser.parseId(message.getTo()), ChatMessageMapper.toRemote(message))
                .subscribeOn(Schedulers.io())
                .subscribe(new SendMessageCallback(this, message), new MessageStoreAction(message));
    }

    /** The server's copy of a message came back: the message is in the history now. */
    final void markSent(boolean notify, ChatMessage message, ChatMessageRemote remote) {
        DatabaseThread.post(() -> {
            if (remote != null) {
                message.setServerId(remote.getId());
            }
            message.setWasSendToHistory(true);
            message.setSynced(true);
            ChatMessage saved = saveMessage(message);
            if (notify) {
                notifyMessageUpdated(saved);
            }
        });
    }

    final void markSentToHistory(String stanzaId) {
        DatabaseThread.post(() -> {
            ChatMessage message = dao.findByField(ChatMessage.STANZA_ID, stanzaId);
            if (message != null) {
                message.setWasSendToHistory(true);
                saveMessage(message);
            }
        });
    }

    /** Asks the server to tell a user by push that a chat message waits (code 15). */
    static void sendPushNotification(long userId, ChatMessage message) {
        ApiServices.getPushService().sendCommand(new PushRequest(userId, "15"))
                .subscribeOn(Schedulers.io())
                .subscribe(ChatRefreshAction.INSTANCE, new ClearCacheAction(message.getStanzaId()));
    }

    // ---------------------------------------------------------------- typing and read state

    public final void sendUserTyping(long userId) {
        sendChatState(getOrCreateChat(userId), null, ChatState.composing);
    }

    public final void sendRoomTyping(long circleId) {
        sendChatState(null, getRoomChat(circleId), ChatState.composing);
    }

    private void sendChatState(Chat chat, MultiUserChat room, ChatState state) {
        if (chat == null && room == null) {
            return;
        }
        executor.post(() -> {
            Message stanza = new Message();
            stanza.addExtension(new ChatStateExtension(state));
            try {
                if (room != null) {
                    stanza.setType(Message.Type.groupchat);
                    room.sendMessage(stanza);
                } else {
                    stanza.setType(Message.Type.chat);
                    chat.sendMessage(stanza);
                }
            } catch (Exception e) {
                CrashLogger.logInfoError(TAG, e);
            }
        });
    }

    /** The chat on screen: its incoming messages are read as they arrive. */
    public final void setActiveChat(long chatId, long circleId) {
        activeChatId = chatId;
        activeCircleId = circleId;
    }

    public final long getActiveCircleId() {
        return activeCircleId;
    }

    public final boolean isCircleSelected(long circleId) {
        CircleItem active = ControllersProvider.getInstance().getCircleController().getActiveCircle();
        return active != null && active.getNetworkId() == circleId;
    }

    /**
     * Marks the incoming messages of a chat read and tells the other side (the user, or the room)
     * with the "active" chat state.
     */
    public final void markChatRead(String key, boolean family) {
        DatabaseThread.post(() -> {
            markRead(key, family);
            long id = UserIdParser.parseIdFromKey(key, false);
            if (family) {
                sendChatState(null, getRoomChat(id), ChatState.active);
            } else if (key.indexOf('_') == -1) {
                sendChatState(getOrCreateChat(id), null, ChatState.active);
            }
        });
    }

    public final void markRoomMessagesRead(long circleId) {
        markChatRead(String.valueOf(circleId), true);
    }

    public final void markUserMessagesRead(long userId) {
        markChatRead(String.valueOf(userId), false);
    }

    public final void markDeviceRead(String key, String deviceId) {
        DatabaseThread.post(() -> markRead(key, false));
        updateLastSeen(deviceId);
    }

    private void markRead(String key, boolean family) {
        boolean changed = false;
        for (ChatMessage message : queryChat(key, family, Long.MAX_VALUE, Integer.MAX_VALUE)) {
            if (!message.isOwner() && !message.isRead()) {
                message.setRead(true);
                ChatMessage saved = saveMessage(message);
                for (ChatMessageListener2 listener : messageListeners) {
                    listener.onMessageRead(saved);
                }
                changed = true;
            }
        }
        if (changed) {
            notifyUnreadChanged();
        }
    }

    /** The user read the chat with a member: the server's read mark for their messages. */
    public final void setUserStatus(long ownUserId, long userId) {
        if (chatReadTracker == null) {
            chatReadTracker = new ChatReadTracker();
        }
        chatReadTracker.submitChatRead(userId, ownUserId);
    }

    /** The user read a device's chat: the server's read mark for the device. */
    public final void updateLastSeen(String deviceId) {
        if (deviceReadTracker == null) {
            deviceReadTracker = new DeviceChatReadTracker();
        }
        deviceReadTracker.submitChatRead(deviceId, AppPreferences.getCurrentTimeSeconds());
    }

    /** A downloaded attachment: the media scanner learns of it, so other apps can open it. */
    static void updateLastSeen(XmppChatController owner, String filePath) {
        MediaScannerConnection.scanFile(owner.appContext, new String[]{filePath}, null, null);
    }

    // ---------------------------------------------------------------- incoming

    private void onStanza(Stanza packet) {
        Message stanza = (Message) packet;
        if (stanza.getType() == Message.Type.error || stanza.getFrom() == null) {
            return;
        }
        boolean room = stanza.getType() == Message.Type.groupchat;
        Jid from = stanza.getFrom();
        long senderId;
        long circleId = 0;
        if (room) {
            if (from.getResourceOrNull() == null) {
                return;
            }
            circleId = UserIdParser.parseId(from.toString());
            senderId = UserIdParser.parseIdFromKey(from.toString(), true);
        } else {
            senderId = UserIdParser.parseId(from.asBareJid().toString());
        }
        ChatStateExtension state = (ChatStateExtension) stanza.getExtension(ChatStateExtension.NAMESPACE);
        String body = stanza.getBody();
        long roomId = circleId;
        if (senderId == ownId) {
            if (room && body != null) {
                DatabaseThread.post(() -> onDelivered(stanza.getStanzaId()));
            }
            return;
        }
        if (state != null) {
            DatabaseThread.post(() -> onChatState(state.getChatState(), senderId, room, roomId));
        }
        if (body != null) {
            ChatMessage message = toMessage(stanza, room, senderId);
            DatabaseThread.post(() -> onReceived(message));
        }
    }

    private ChatMessage toMessage(Message stanza, boolean room, long senderId) {
        String from = room ? stanza.getFrom().toString() : stanza.getFrom().asBareJid().toString();
        long now = System.currentTimeMillis();
        DelayInformation delay = DelayInformation.from(stanza);
        long created = delay != null ? delay.getStamp().getTime() : now;
        ChatMessage message = new ChatMessage(stanza.getBody(), from, ownId + "@" + XMPP_DOMAIN, stanza.getStanzaId(), Type.TEXT,
                room ? Source.ROOM : Source.PRIVATE_CHAT, false, created, now, false);
        message.setUserId(senderId);
        message.setSent(true);
        message.setDelivered(true);
        String local = stanza.getFrom().getLocalpartOrNull() != null ? stanza.getFrom().getLocalpartOrNull().toString() : "";
        if (!room && local.indexOf('_') != -1) {
            message.setDeviceId(local.substring(local.indexOf('_') + 1));
        }
        ExtensionElement oob = stanza.getExtension("x", "jabber:iq:oob");
        if (oob instanceof StandardExtensionElement) {
            StandardExtensionElement element = (StandardExtensionElement) oob;
            DefaultExtensionElement values = new DefaultExtensionElement(element.getElementName(), element.getNamespace());
            for (String name : new String[]{"url", "desc"}) {
                StandardExtensionElement child = element.getFirstElement(name);
                if (child != null) {
                    values.setValue(name, child.getText());
                }
            }
            OobExtension media = new OobExtension(values);
            message.setType(typeOfKey(media.getDescription()));
            message.setMediaUrl(media.getUrl());
        }
        return message;
    }

    private void onReceived(ChatMessage message) {
        if (findMessage(message.getStanzaId(), false) != null) {
            return;
        }
        long chatId = message.isFromFamilyChat() ? UserIdParser.parseId(message.getFrom()) : message.getUserId();
        message.setRead(message.isFromFamilyChat() ? activeChatId == Long.MIN_VALUE && activeCircleId == chatId : activeChatId == chatId);
        ChatMessage saved = saveMessage(message);
        for (ChatSyncListener listener : chatListeners) {
            listener.onStored(saved);
        }
        notifyUnreadChanged();
    }

    private void onChatState(ChatState state, long senderId, boolean room, long circleId) {
        if (state == ChatState.composing) {
            for (ChatSyncListener listener : chatListeners) {
                if (room) {
                    listener.onRangeChanged(senderId, circleId);
                } else {
                    listener.onRemoved(senderId);
                }
            }
        } else if (state == ChatState.paused) {
            for (SyncStateListener listener : presenceListeners) {
                listener.onItemChanged(senderId, room);
            }
        } else if (state == ChatState.active) {
            onReadByOther(room ? String.valueOf(circleId) : String.valueOf(senderId), room, senderId);
        }
    }

    /** The other side read the chat: the user's messages in it count as read. */
    private void onReadByOther(String key, boolean room, long readerId) {
        for (ChatMessage message : queryChat(key, room, Long.MAX_VALUE, Integer.MAX_VALUE)) {
            if (message.isOwner() && message.isSent() && !message.isRead()) {
                message.setRead(true);
                message.setDelivered(true);
                notifyMessageUpdated(saveMessage(message));
            }
        }
        if (!room) {
            for (ChatSyncListener listener : chatListeners) {
                listener.onCleared(readerId);
            }
        }
    }

    /** A receipt (or the room's copy of the user's own message) arrived. */
    private void onDelivered(String stanzaId) {
        ChatMessage message = findMessage(stanzaId, true);
        if (message != null && !message.isDelivered()) {
            message.setDelivered(true);
            message.setSent(true);
            message.setDeliverTime(System.currentTimeMillis());
            ChatMessage saved = saveMessage(message);
            for (ChatSyncListener listener : chatListeners) {
                listener.onDelivered(saved);
            }
        }
    }

    // ---------------------------------------------------------------- media download

    /** Fetches a message's attachment: a full URL over HTTP, an object key from the media bucket. */
    public final void loadMediaFile(ChatMessage message) {
        String url = message.getMediaUrl();
        if (url == null) {
            return;
        }
        message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADING, Boolean.TRUE);
        DatabaseThread.post(() -> notifyMessageUpdated(saveMessage(message)));
        if (url.startsWith("http")) {
            ApiServices.getDownloadService().download(url)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new XmppChatController$1(this, url, message), new MessageNotifyAction(this, message));
            return;
        }
        XmppChatController$8 callback = new XmppChatController$8(this, message);
        networkManager.submitFileLoad(() -> {
            File dir = new File(FileUtil.getExternalFilePath("Examplecorp/media"));
            dir.mkdirs();
            File file = new File(dir, S3Support.getFileName(url));
            try {
                TransferManager transferManager = new TransferManager(S3Support.getCredentialsProvider());
                S3Support.configure(transferManager.getAmazonS3Client());
                transferManager.download(S3Support.MEDIA_BUCKET, url, file).waitForCompletion();
                callback.onComplete(file.getAbsolutePath());
            } catch (Exception e) {
                CrashLogger.logInfoError(TAG, e);
                callback.onError();
            }
        });
    }

    final void markFileNotLoading(ChatMessage message) {
        message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADING, Boolean.FALSE);
        DatabaseThread.post(() -> notifyDownloadFailed(saveMessage(message)));
    }

    // ---------------------------------------------------------------- storage and queries

    /**
     * Stores a message: the row of the same stanza id and direction is updated, else one is added.
     * A receipt or read mark stored while this copy was in flight (being sent or synced) stays.
     */
    final ChatMessage saveMessage(ChatMessage message) {
        ChatMessage stored = findMessage(message.getStanzaId(), message.isOwner());
        if (stored != null) {
            message.setId(stored.getId());
            if (stored.isDelivered() && !message.isDelivered()) {
                message.setDelivered(true);
                message.setDeliverTime(stored.getDeliverTime());
            }
            message.setRead(message.isRead() || stored.isRead());
        }
        dao.createOrUpdate(message);
        return message;
    }

    private ChatMessage findMessage(String stanzaId, boolean own) {
        if (stanzaId == null) {
            return null;
        }
        List<ChatMessage> found = dao.queryByFields(new String[]{ChatMessage.STANZA_ID, ChatMessage.OWNER_COLUMN_NAME},
                new Object[]{stanzaId, own}, null, true);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The messages of one chat before a time, oldest first, at most a page of them. A family key is
     * the circle id; a private key is "user" or "user_device".
     */
    public final List<ChatMessage> queryMessages(String key, boolean family, long before) {
        return queryChat(key, family, before, PAGE_SIZE);
    }

    private List<ChatMessage> queryChat(String key, boolean family, long before, int limit) {
        try {
            QueryBuilder<ChatMessage, Long> qb = dao.newQueryBuilder();
            Where<ChatMessage, Long> where = qb.where();
            if (family) {
                where.and(where.eq(ChatMessage.SOURCE, Source.ROOM),
                        where.or(where.eq(ChatMessage.TO, key + "@" + MUC_SERVICE),
                                where.like(ChatMessage.FROM, key + "@" + MUC_SERVICE + "/%")),
                        where.lt(ChatMessage.CREATION_TIME, before));
            } else {
                where.and(where.eq(ChatMessage.SOURCE, Source.PRIVATE_CHAT),
                        where.or(where.and(where.eq(ChatMessage.OWNER_COLUMN_NAME, true), where.like(ChatMessage.TO, key + "@%")),
                                where.and(where.eq(ChatMessage.OWNER_COLUMN_NAME, false), where.like(ChatMessage.FROM, key + "@%"))),
                        where.lt(ChatMessage.CREATION_TIME, before));
            }
            qb.orderBy(ChatMessage.CREATION_TIME, false).limit((long) limit);
            List<ChatMessage> messages = new ArrayList<>(dao.query(qb.prepare()));
            Collections.reverse(messages);
            return messages;
        } catch (java.sql.SQLException e) {
            CrashLogger.logInfoError(TAG, e);
            return new ArrayList<>();
        }
    }

    /**
     * The messages of a chat before a time; a private chat none of whose messages is read yet (and
     * a device's chat always) also takes the server's history.
     */
    public final Observable<List<ChatMessage>> loadMessages(String key, boolean family, long time, boolean forceLoadFromCloud) {
        long chatId = UserIdParser.parseIdFromKey(key, false);
        return Observable.fromCallable(() -> queryMessages(key, family, time))
                .flatMap(new ChatHistoryFunc(this, family, !forceLoadFromCloud, key, 0L))
                .map(list -> (List<ChatMessage>) list)
                .doOnNext(new ChatLoadAction(this, chatId));
    }

    /** Stores the server's history messages that are not stored yet; answers them, oldest first. */
    final List<ChatMessage> saveChatHistory(List messages) {
        List<ChatMessage> result = new ArrayList<>();
        for (ChatMessage message : ChatMessageMapper.fromRemote((List<ChatMessageRemote>) messages)) {
            ChatMessage stored = dao.findByField(ChatMessage.STANZA_ID, message.getStanzaId());
            result.add(stored != null ? stored : saveMessage(message));
        }
        Collections.sort(result, (a, b) -> Long.compare(a.getCreationTime(), b.getCreationTime()));
        return result;
    }

    static Observable<List<ChatMessage>> emptyMessagesResult() {
        return Observable.just(Collections.<ChatMessage>emptyList());
    }

    public final long getLastMessageTime(String key, boolean family, boolean unreadOnly) {
        List<ChatMessage> messages = queryChat(key, family, Long.MAX_VALUE, unreadOnly ? Integer.MAX_VALUE : 1);
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage message = messages.get(i);
            if (!unreadOnly || !message.isOwner() && !message.isRead()) {
                return message.getCreationTime();
            }
        }
        return 0;
    }

    private long lastRoomMessageTime(long circleId) {
        List<ChatMessage> last = queryChat(String.valueOf(circleId), true, Long.MAX_VALUE, 1);
        return last.isEmpty() ? System.currentTimeMillis() - MESSAGE_EXPIRY_MS : last.get(0).getCreationTime();
    }

    public final int countUnreadFromUser(long userId) {
        return countUnread(String.valueOf(userId), false);
    }

    public final int countUnreadInRoom(long circleId) {
        return countUnread(String.valueOf(circleId), true);
    }

    private int countUnread(String key, boolean family) {
        int count = 0;
        for (ChatMessage message : queryChat(key, family, Long.MAX_VALUE, Integer.MAX_VALUE)) {
            if (!message.isOwner() && !message.isRead()) {
                count++;
            }
        }
        return count;
    }

    public final int getTotalUnreadCount() {
        return dao.queryByFields(new String[]{ChatMessage.OWNER_COLUMN_NAME, ChatMessage.IS_READ}, new Object[]{false, false}, null, true).size();
    }

    /** Unread 1:1 messages from the members of a circle. */
    public final long getUnreadUserCount(long circleId) {
        CircleItem circle = ControllersProvider.getInstance().getCircleController().getCircle(circleId);
        long count = 0;
        if (circle != null) {
            for (Long userId : circle.getUsersIds()) {
                if (userId != ownId) {
                    count += countUnreadFromUser(userId);
                }
            }
        }
        return count;
    }

    private void notifyUnreadChanged() {
        if (unreadListeners.isEmpty()) {
            return;
        }
        int total = getTotalUnreadCount();
        for (CounterListener listener : unreadListeners) {
            listener.onCountChanged(total);
        }
        for (CircleItem circle : ControllersProvider.getInstance().getCircleController().getMyCircles()) {
            int count = (int) (countUnreadInRoom(circle.getNetworkId()) + getUnreadUserCount(circle.getNetworkId()));
            for (CounterListener listener : unreadListeners) {
                listener.onProgress(circle.getNetworkId(), count);
            }
        }
    }

    static void updateUnreadCount(long chatId, ChatMessage message) {
        ControllersProvider.getInstance().getXmppChatController().notifyUnreadChanged();
    }

    // ---------------------------------------------------------------- listeners

    public final void addChatListener(ChatSyncListener listener) {
        chatListeners.add(listener);
    }

    public final void removeChatListener(ChatSyncListener listener) {
        chatListeners.remove(listener);
    }

    public final void addSyncListener(ChatSyncListener listener) {
        chatListeners.add(listener);
    }

    public final void addMessageListener(ChatMessageListener2 listener) {
        messageListeners.add(listener);
    }

    public final void removeMessageListener(ChatMessageListener2 listener) {
        messageListeners.remove(listener);
    }

    public final void addPresenceListener(SyncStateListener listener) {
        presenceListeners.add(listener);
    }

    public final void removePresenceListener(SyncStateListener listener) {
        presenceListeners.remove(listener);
    }

    public final void addUnreadListener(CounterListener listener) {
        unreadListeners.add(listener);
    }

    public final void removeUnreadListener(CounterListener listener) {
        unreadListeners.remove(listener);
    }

    /** A message changed in place (file, history, read state): its row is drawn again. */
    final void notifyMessageUpdated(ChatMessage message) {
        for (ChatMessageListener2 listener : messageListeners) {
            listener.onMessageReceived(message);
        }
    }

    /** A queued message went out. */
    final void notifyMessageAdded(ChatMessage message) {
        for (ChatSyncListener listener : chatListeners) {
            listener.onUpdated(message);
        }
    }

    /** A media message went out after its upload. */
    final void notifyMessageInserted(ChatMessage message) {
        notifyMessageAdded(message);
    }

    static void notifyMessageInserted(XmppChatController owner, ChatMessage message) {
        owner.notifyMessageInserted(message);
    }

    /** A message's sending state changed without it going out. */
    final void notifyMessageStatus(ChatMessage message) {
        for (ChatSyncListener listener : chatListeners) {
            listener.onExpired(message);
        }
    }

    static void dispatchMessageStatus(XmppChatController owner, ChatMessage message) {
        owner.notifyMessageStatus(message);
    }

    final void notifySendFailed(ChatMessage message) {
        notifyMessageStatus(message);
    }

    /** An attachment finished downloading. */
    static void dispatchMessageUpdated(XmppChatController owner, ChatMessage message) {
        for (ChatMessageListener2 listener : owner.messageListeners) {
            listener.onMessageFailed(message);
        }
    }

    final void notifyDownloadFailed(ChatMessage message) {
        for (ChatMessageListener2 listener : messageListeners) {
            listener.onMessageSent(message);
        }
    }

    // ---------------------------------------------------------------- names and keys

    /** "user" or "user_device": the local part of a chat partner's address and the chat's key. */
    public static String buildChatId(long userId, String deviceId) {
        return deviceId == null || deviceId.isEmpty() ? String.valueOf(userId) : userId + "_" + deviceId;
    }

    public static String buildMessageKey(long userId, String deviceId, long time) {
        return buildChatId(userId, deviceId) + "_" + time;
    }

    /** The OOB description of a media type, e.g. "image". */
    static String getTypeKey(Type type) {
        return type.name().toLowerCase(Locale.US);
    }

    private static Type typeOfKey(String key) {
        for (Type type : Type.values()) {
            if (getTypeKey(type).equals(key)) {
                return type;
            }
        }
        return Type.TEXT;
    }

    /** The folder of the media bucket a type's files go to. */
    static String getMediaFolder(Type type) {
        // No switch here: an enum switch would make a synthetic XmppChatController$N class.
        if (type == Type.IMAGE) {
            return "images";
        } else if (type == Type.VIDEO) {
            return "videos";
        } else if (type == Type.AUDIO) {
            return "audio";
        }
        return "files";
    }

    static String messageTypeName(ChatMessage message) {
        return getTypeKey(message.getType());
    }

    static String getMessageTypeName(ChatMessage message) {
        return messageTypeName(message);
    }

    // ---------------------------------------------------------------- log helpers

    static void logStart() {
        CrashLogger.logDebug(TAG);
    }

    static void logTrace() {
        CrashLogger.logDebug(TAG);
    }

    static void logLoadError() {
        CrashLogger.logInfo(TAG);
    }

    static void logSyncError() {
        CrashLogger.logInfo(TAG);
    }

    static void logSendFailure(ChatMessage message) {
        CrashLogger.logInfo(TAG);
    }

    static void noOpHookTwo() {
    }
}
