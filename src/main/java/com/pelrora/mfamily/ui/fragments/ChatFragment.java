/*
 * Runs a chat screen for one circle. A horizontal strip of contact icons sits above a message
 * list, and the list's adapter changes with the selected icon. The strip has one row per other
 * member, plus a group-room row when the circle is not the friends circle. Private-chat
 * ChatAdapters are cached under keys built from a user network id and an optional device id. The
 * room uses its own single adapter. Each adapter loads its history in the background the first
 * time it is requested. Controller callbacks are re-posted through handler and checked with
 * isAdded before they touch views. Listeners are added in onCreateView and removed in
 * onDestroyView. Media picking runs through permission requests, picker helpers and
 * onActivityResult. These queue placeholder outgoing messages in pendingImages and pendingVideos,
 * which the sendNext methods later send.
 */
package com.pelrora.mfamily.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.chat.ChatMessageListener2;
import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.ChatSyncListener;
import com.pelrora.mfamily.chat.CircleListener;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.SyncStateListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.UserState;
import com.pelrora.mfamily.chat.XmppChatController;
import com.pelrora.mfamily.concurrent.BackgroundExecutor;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.ChatAdapter;
import com.pelrora.mfamily.ui.adapters.ChatIconListAdapter;
import com.pelrora.mfamily.ui.adapters.CircleItemState;
import com.pelrora.mfamily.ui.adapters.ContactRow;
import com.pelrora.mfamily.ui.adapters.ItemMenuListener;
import com.pelrora.mfamily.ui.adapters.ItemClickListener3;
import com.pelrora.mfamily.ui.adapters.MessageRow;
import com.pelrora.mfamily.ui.adapters.RowListener;
import com.pelrora.mfamily.ui.adapters.UserSelectListener;
import com.pelrora.mfamily.ui.dialogs.ConfirmDialogBuilder;
import com.pelrora.mfamily.ui.dialogs.DialogActions;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.PhotoPickerHelper;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.ClickListener2;
import com.pelrora.mfamily.ui.views.EditTextImpl;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.PositionCallback;
import com.pelrora.mfamily.ui.views.ListMode;
import com.pelrora.mfamily.ui.views.NoDisplayedDataView;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.ui.views.ToolbarBuilder;
import com.pelrora.mfamily.ui.views.ToolbarItemBuilder;
import com.pelrora.mfamily.ui.views.ToolbarType;
import com.pelrora.mfamily.utils.AppForegroundTracker;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NetworkStateListener;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.UserIdParser;
import com.pelrora.mfamily.utils.permission.PermissionCallback;
import com.pelrora.mfamily.utils.permission.PermissionCallbackAdapter;
import com.pelrora.mfamily.utils.permission.PermissionCodes;
import com.pelrora.mfamily.utils.permission.PermissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A single instance acts as the listener for the chat, circle, user, network and adapter
 * callbacks. Each registration made in onCreateView passes this object and is undone in
 * onDestroyView.
 */
public class ChatFragment extends MvpCompatTitleFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ItemListener<CircleItem>, ChatMessageListener2, ChatSyncListener, SyncStateListener,
        CircleListener, ResultListener2, RowListener, ItemClickListener3, UserSelectListener,
        ItemMenuListener, NetworkStateListener {

    private static final String LOG_TAG = ChatFragment.class.getSimpleName();
    private static final String TAG = "ChatFragment";

    /**
     * Typing-removal messages for the room carry this exact boxed instance as obj. handleMessage
     * tells them apart with ==, a reference comparison, so posting must reuse this constant rather
     * than a fresh Integer with the same value.
     */
    private static final Integer NO_USER_ID = -1;

    /**
     * These controllers are fetched once, when the fragment is constructed, from the
     * ControllersProvider singleton. Every method below shares them.
     */
    XmppChatController chatManager = ControllersProvider.getInstance().getXmppChatController();
    UserManager userManager = ControllersProvider.getInstance().getUserController();
    CircleManager circleManager = ControllersProvider.getInstance().getCircleController();

    /**
     * Chat to preselect on the next loadCircle. After a fresh start it is a user id taken from the
     * arguments. After recreation it is either a user id or a circle network id, as written by
     * onSaveInstanceState. populateChatIcons compares it with row user ids only when familyChat is
     * false. switchCircle resets it to Long.MIN_VALUE, which matches no row.
     */
    private long chatId;

    /**
     * Maps a private-chat key from buildAdapterKey or getAdapterKey to its adapter. It is cleared
     * on every loadCircle, so each circle switch reloads history from chatManager.
     */
    private Map<String, ChatAdapter> adapterCache = new HashMap<>();

    /**
     * Holds the time in milliseconds of the last typing notification sent to each recipient, with
     * key -1 for the room. The text watcher uses it to send at most one notification per 1500 ms
     * for each chat.
     */
    Map<Long, Long> lastTypingTimes = new HashMap<>();

    /**
     * When true, populateChatIcons selects the room row. It is forced to false for the friends
     * circle, which has no room row.
     */
    private boolean familyChat = true;

    private EditTextImpl messageEditText;
    private TextView connectionWarningText;

    private View sendButton;

    private RecyclerView chatIconList;
    private RecyclerView chatMessageList;

    /**
     * Holds the long-pressed text row whose body onContextItemSelected copies to the clipboard.
     * Only onItemLongClick sets it.
     */
    private MessageRow selectedMessage;

    /**
     * Chooses menu navigation or back navigation in both toolbar configurations.
     */
    private boolean showMenuButton = true;

    /**
     * Holds the message whose file open waits on the storage permission request with code 51. It
     * survives recreation through the saved state.
     */
    private ChatMessage pendingMessage;

    /**
     * Removes typing indicators after a delay. loadCircle creates a new one, and onDestroyView
     * drops all of its pending messages.
     */
    private Handler typingHandler;

    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean awaitingKeyboard = false;

    NoDisplayedDataView emptyChatView;
    View bottomContainer;

    ChatIconListAdapter chatIconAdapter;
    /**
     * Holds the selected contact row, where a header row stands for the room chat. After
     * loadCircle it is always set, either to a real row or to a placeholder header row. Most
     * methods dereference it without a null check.
     */
    ContactRow selectedItem;
    /**
     * Holds the only adapter for the current circle's room. loadCircle sets it to null so that the
     * next getAdapter(true, ...) builds a new adapter and loads that circle's history.
     */
    ChatAdapter familyAdapter;

    LinearLayoutManager messageLayoutManager;

    /**
     * Set by the edit text's keyboard callback. It chooses the compact toolbar in
     * getToolbarConfig.
     */
    boolean keyboardVisible;

    /**
     * Holds the request code of the last chooser started. It is saved only when non-zero and
     * restored in onCreate.
     */
    int chooserType = 0;
    /**
     * Holds the output path of the last video capture. It survives recreation so that
     * onActivityResult can reinitialize a new picker with the same path.
     */
    private String mediaPath;

    /**
     * Cache for getSelectedCircle. selectCircle overwrites it, and nothing in this class clears
     * it.
     */
    CircleItem selectedCircle;

    private AppForegroundTracker networkMonitor = AppForegroundTracker.getInstance();

    /**
     * Created for each image pick in onClick, reused by initImagePicker, and set to null by
     * releasePickerDialog.
     */
    PhotoPickerHelper pickerDialog;
    // The helper holds its listener weakly, so the fragment keeps it for as long as a pick runs.
    final ImagePickCallback imagePickCallback = new ImagePickCallback(this);

    private com.kbeanie.multipicker.api.VideoPicker videoPicker;
    private com.kbeanie.multipicker.api.CameraVideoPicker cameraPicker;

    /**
     * Index of the last visible message row, written by the scroll listener and by
     * updateScrollPosition. It is volatile because it is read inside runnables posted to handler.
     */
    volatile int lastVisiblePosition = 0;

    /**
     * Stores unsent text for each chat, with key -1 for the room and a user id otherwise.
     * switchChat writes the old chat's text here and reads the new chat's text back.
     */
    private Map<Long, String> drafts = new HashMap<Long, String>();

    /**
     * IS_FRIENDS_CHAT makes getSelectedCircle start from the friends circle. IS_ACTION_BAR_MENU is
     * not put in these arguments, so onCreate reads false and the toolbar uses back navigation.
     */
    public static ChatFragment newFriendsChat(long userId) {
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("AUTO_OPEN_CHAT_USER_ID", userId);
        bundle.putBoolean("AUTO_OPEN_FAMILY_CHAT", false);
        bundle.putBoolean("IS_FRIENDS_CHAT", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * All three flags go into the arguments, and onCreate reads them only when there is no saved
     * state.
     */
    public static ChatFragment newInstance(long userId, boolean familyChat, boolean actionMenu) {
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("AUTO_OPEN_CHAT_USER_ID", userId);
        bundle.putBoolean("AUTO_OPEN_FAMILY_CHAT", familyChat);
        bundle.putBoolean("IS_ACTION_BAR_MENU", actionMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reopens the chat that onDestroyView or switchCircle stored last. If nothing was stored, the
     * id is Long.MIN_VALUE and FROM_FAMILY is false, so populateChatIcons matches no private row
     * and falls back to its default selection.
     */
    public static ChatFragment newLastOpenedInstance() {
        return newInstance(AppPreferences.getLong("LAST_OPENED_CHAT_USER_ID", Long.MIN_VALUE),
                AppPreferences.getBoolean("FROM_FAMILY", false), true);
    }

    final PositionCallback actionListener = keyCode -> {
        if (keyCode == 8 && awaitingKeyboard) {
            awaitingKeyboard = false;
            markSelectedChatRead();
        }
    };

    /**
     * Resolves the circle once and caches it. The order is the friends circle when the arguments
     * ask for it, then the circle id saved in preferences, then the active circle. Id 1 maps to
     * the friends circle, but only when userManager reports other circle members. A circle that is
     * not active is kept only if its member ids resolve to at least one known user. Otherwise the
     * active circle replaces it.
     */
    final CircleItem getSelectedCircle() {
        if (selectedCircle != null) {
            return selectedCircle;
        } else {
            if (getArguments().getBoolean("IS_FRIENDS_CHAT", false)) {
                selectedCircle = circleManager.getFriendsCircle();
            } else {
                long circleId = AppPreferences.getLong("SELECTED_CIRCLE_ON_CHAT_SCREEN", -1L);
                if (circleId < 0) {
                    selectedCircle = circleManager.getActiveCircle();
                }
                // When id 1 is saved but there are no other members, selectedCircle stays null
                // here and the fallback below picks the active circle.
                if (circleId == 1L) {
                    if (userManager.hasOtherCircleMembers())
                        selectedCircle = circleManager.getFriendsCircle();
                } else {
                    selectedCircle = circleManager.getCircle(circleId);
                }
            }

            if (selectedCircle == null) {
                selectedCircle = circleManager.getActiveCircle();
            }

            // An inactive circle with an empty or null member list, or with ids that match no
            // loaded user, is dropped in favour of the active circle.
            if (!selectedCircle.isActive()) {
                if (selectedCircle.getUsersIds() == null || selectedCircle.getUsersIds().isEmpty()) {
                    selectedCircle = circleManager.getActiveCircle();
                } else {
                    if (!userManager.getUsersByIds(selectedCircle.getUsersIds()).isEmpty()) {
                        return selectedCircle;
                    } else {
                        selectedCircle = circleManager.getActiveCircle();
                    }
                }
            }

            return selectedCircle;
        }
    }

    /**
     * Saved state takes precedence over arguments. The arguments are read only on a fresh
     * creation, and only when they carry a chat id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (savedInstanceState != null) {
            // CHAT_ID holds either a user id or a circle network id. IS_FAMILY_CHAT, which
            // defaults to true, tells populateChatIcons which one applies.
            chatId = savedInstanceState.getLong("CHAT_ID", Long.MIN_VALUE);
            familyChat = savedInstanceState.getBoolean("IS_FAMILY_CHAT", true);

            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                mediaPath = savedInstanceState.getString("media_path");
            }
            if (savedInstanceState.containsKey("MESSAGE_TO_LOAD_AFTER_PERMISSION_GRANTED")) {
                pendingMessage = savedInstanceState.getParcelable("MESSAGE_TO_LOAD_AFTER_PERMISSION_GRANTED");
            }
        } else if (arguments != null && arguments.containsKey("AUTO_OPEN_CHAT_USER_ID")) {
            chatId = arguments.getLong("AUTO_OPEN_CHAT_USER_ID", Long.MIN_VALUE);
            familyChat = arguments.getBoolean("AUTO_OPEN_FAMILY_CHAT", true);
            showMenuButton = arguments.getBoolean("IS_ACTION_BAR_MENU");
        }
    }

    /**
     * Runs after onCreateView. If the saved bundle has a picker_path key, the photo picker helper
     * is created first so that restoreState has an instance to fill.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("picker_path")) {
                if (pickerDialog == null) {
                    initImagePicker();
                }
                pickerDialog.restoreState(savedInstanceState);
            }
        }
    }

    /**
     * Only one menu item exists, and onCreateContextMenu gives it the id of chat_message_list.
     * That id is matched here. If there is no selected text, the method returns false so other
     * handlers can take the item. A clipboard failure is logged but still counts as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.chat_message_list:
                if (selectedMessage != null && selectedMessage.getMessage() != null
                        && selectedMessage.getMessage().getBody() != null) {
                    String message = selectedMessage.getMessage().getBody();
                    try {
                        ClipboardManager clipboard =
                                (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("user_text", message);
                        clipboard.setPrimaryClip(clip);
                    } catch (Exception e) {
                        CrashLogger.logDebug(LOG_TAG);
                    }
                    return true;
                }

                return false;
            default:
                return false;
        }
    }

    /**
     * The item id is set to the clicked view's id, which lets onContextItemSelected match
     * R.id.chat_message_list.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, v.getId(), 0, R.string.copy_to_clipboard);
    }

    /**
     * Order matters here. Listeners are registered first. The icon and message lists and their
     * adapters must exist before loadCircle runs, because loadCircle fills both. updateCircleViews
     * runs before loadCircle while selectedItem may still be null, and loadCircle then calls it
     * again with the selection in place.
     */
    @Override
    @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.chat_fragment, container, false);

        chatManager.addMessageListener(this);
        chatManager.addChatListener(this);
        chatManager.addPresenceListener(this);
        networkMonitor.addNetworkListener(this);

        circleManager.addItemListener(this);
        circleManager.addActiveCircleListener(this);

        userManager.addUserListener(this);

        sendButton = layout.findViewById(R.id.send_chat_message);
        sendButton.setOnClickListener(this);

        messageEditText = (EditTextImpl) layout.findViewById(R.id.chat_message);
        // Sends typing notifications while the user types. Clearing the field after a send
        // produces length 0, so no notification is sent for it.
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    long to_id = selectedItem.isHeader() ? -1 : selectedItem.getUser().getUserId();
                    long currentTime = System.currentTimeMillis();
                    // Throttle example: keystrokes at 0, 800 and 1600 ms after the last recorded
                    // send. The check is a strict greater-than against 1500, so the keystroke at
                    // 800 sends nothing and the one at 1600 sends. The recipient key is -1 for the
                    // room. Because to_id is a long, the map keys are boxed Long values.
                    long lastSend = lastTypingTimes.containsKey(to_id) ? lastTypingTimes.get(to_id) : 0;

                    // throttle typing notifications per chat
                    if (currentTime - lastSend > 1500L) {
                        lastTypingTimes.put(to_id, currentTime);
                        if (to_id == -1) {
                            chatManager.sendRoomTyping(getSelectedCircle().getNetworkId());
                        } else {
                            chatManager.sendUserTyping(to_id);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        chatIconList = (RecyclerView) layout.findViewById(R.id.chat_icon_list);
        LinearLayoutManager chatIconLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false);
        chatIconList.setLayoutManager(chatIconLayoutManager);
        chatIconList.setItemAnimator((android.support.v7.widget.RecyclerView.ItemAnimator) null);

        chatIconAdapter = new ChatIconListAdapter(context, this);
        chatIconList.setAdapter(chatIconAdapter);

        emptyChatView = (NoDisplayedDataView) layout.findViewById(R.id.empty_chat_layout);
        bottomContainer = layout.findViewById(R.id.chat_bottom_container);
        chatMessageList = (RecyclerView) layout.findViewById(R.id.chat_message_list);
        messageLayoutManager = new LinearLayoutManager(context);
        chatMessageList.setItemAnimator((android.support.v7.widget.RecyclerView.ItemAnimator) null);
        chatMessageList.setLayoutManager(messageLayoutManager);
        // Records the last visible row when scrolling changes state. The keyboard callback later
        // checks that value before scrolling.
        chatMessageList.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (selectedItem != null) {
                    lastVisiblePosition = messageLayoutManager.findLastVisibleItemPosition();
                }
            }
        });

        // The menu is opened from onItemLongClick, which calls openContextMenu on this same list.
        registerForContextMenu(chatMessageList);

        layout.findViewById(R.id.choose_image).setOnClickListener(this);
        layout.findViewById(R.id.choose_video).setOnClickListener(this);

        // Called when the keyboard shows or hides. The icon strip is hidden while the keyboard is
        // up. Hiding the keyboard marks the selected chat read, with -1 standing for the room. The
        // scroll to the bottom waits 350 ms and is skipped if the fragment is detached by then, or
        // if lastVisiblePosition is -1, as it is for an empty list.
        messageEditText.callback = keyboardVisible -> {
            chatIconList.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
            this.keyboardVisible = keyboardVisible;
            refreshToolbar();
            if (!keyboardVisible) {
                markChatRead(selectedItem.isHeader() ? -1 : selectedItem.getUser().getNetworkId());
            }
            handler.postDelayed(() -> {
                if (isAdded() && lastVisiblePosition >= 0) {
                    scrollToBottom();
                }
            }, 350L);
        };

        // Sets the warning from device connectivity first. updateConnectionWarning then hides it
        // if the chat is connected. If the network is up but the chat is not connected, it shows
        // the connecting text. If both are down, the no-internet text stays.
        connectionWarningText = (TextView) layout.findViewById(R.id.chat_connection_warning_text);
        if (!networkMonitor.isConnected()) {
            connectionWarningText.setText(R.string.no_internet_connection);
            connectionWarningText.setVisibility(View.VISIBLE);
        } else {
            connectionWarningText.setVisibility(View.GONE);
        }

        updateConnectionWarning(chatManager.isConnected());

        // The circle is resolved once and reused for the view state and for loadCircle.
        CircleItem circleItem = getSelectedCircle();
        updateCircleViews(circleItem);

        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.pull_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.white);

        loadCircle(circleItem);

        refreshToolbar();

        return layout;
    }

    /**
     * Rebuilds everything for one circle. The icon rows, the private adapter cache and the room
     * adapter are all discarded so history reloads for the new members. The icon strip gets every
     * member except the current user. A new typingHandler is created after the icons are
     * populated.
     */
    private void loadCircle(CircleItem circleItem) {
        CrashLogger.logDebug("initData");

        chatIconAdapter.getItems().clear();
        adapterCache.clear();
        familyAdapter = null;

        List<Long> usersIds = new ArrayList<>(circleItem.getUsersIds());
        // Boxing with Long.valueOf selects List.remove(Object), so the matching id value is
        // removed rather than an element at an index.
        usersIds.remove(Long.valueOf(userManager.getCurrentUser().getUserId()));
        List<UserItem> friendsItem = userManager.findUsers(usersIds);
        populateChatIcons(friendsItem, circleItem);

        // Each message removes one typing row after its delay. Messages arriving while the page is
        // not selected, or after the fragment is detached, are dropped.
        typingHandler = new Handler() {
            @Override
            @SuppressWarnings("ResourceType") public void handleMessage(android.os.Message msg) {
                if (isPageSelected() && isAdded()) {
                    // Reference comparison with the shared NO_USER_ID instance marks a room
                    // message. The typing user's id for a room message is in the Bundle under
                    // USER_ID.
                    if (msg.obj == NO_USER_ID) {
                        ChatAdapter chatAdapter = getAdapter(true, buildAdapterKey(0, null));
                        chatAdapter.removeTypingUser(msg.getData().getLong("USER_ID"));
                    } else {
                        // For a private message, obj is the user id as a Long. It serves both as
                        // the adapter key, without a device id, and as the typing user to remove.
                        ChatAdapter chatAdapter = getAdapter(false, buildAdapterKey(((Long) msg.obj), null));
                        chatAdapter.removeTypingUser((Long) msg.obj);
                    }
                }
            }
        };
    }

    /**
     * Chooses the selection in this order: a private row whose user id equals chatId when
     * familyChat is false, then the first row for the friends circle, then the room row for any
     * other circle when required. If none of these applies, a placeholder header row is added and
     * the no-circle state is shown. The room row is added only after sortItems has run, and only
     * after the counts are set.
     */
    private void populateChatIcons(@NonNull List<UserItem> friends, @NonNull CircleItem circleItem) {
        chatIconAdapter.clear();

        // toBlocking().first() blocks the current thread until the device repository emits its
        // first list, so each dependent member adds one repository round trip here.
        for (UserItem friend : friends) {
            // A dependent member chats through a device of theirs.
            List<DeviceItem> devices = friend.isDependentUser()
                    ? DeviceRepository.getInstance().getDevicesByUser(friend.getUserId()).toBlocking().first() : new ArrayList<>();
            // Only the first device of a dependent member is used. Members without devices get a
            // null device.
            ContactRow row = new ContactRow(friend, devices.isEmpty() ? null : devices.get(0));
            long id = row.getUser().getUserId();
            row.setCount(chatManager.countUnreadFromUser(id));
            String key = getAdapterKey(row);
            // The timestamp comes from the same key getAdapterKey builds, which includes the
            // device id when the row has one. Sorting uses this timestamp.
            long lastMessageTime = chatManager.getLastMessageTime(key, false, false);
            row.setTimestamp(lastMessageTime);

            if (chatId == id && !familyChat) {
                row.setSelected(true);
                selectedItem = row;
            }

            chatIconAdapter.addItem(row);
        }
        boolean friendsCircle = circleItem.isFriendsCircle();
        // The friends circle has no room row, so its first inserted member, in the order findUsers
        // returned, becomes the default before sorting.
        if (selectedItem == null && friendsCircle && !chatIconAdapter.getItems().isEmpty()) {
            selectedItem = chatIconAdapter.getFirstItem();
            selectedItem.setSelected(true);
        }

        chatIconAdapter.sortItems();

        ContactRow familyItem = null;
        if (!circleItem.isFriendsCircle()) {
            familyItem = new ContactRow(false);
            familyItem.setCount(chatManager.countUnreadInRoom(circleItem.getNetworkId()));
            // The room row is selected when room chat was requested, when nothing is selected, or
            // when the selected row is not displayable. A previously selected row is deselected so
            // that only one row shows as selected.
            if (familyChat || selectedItem == null || !selectedItem.isDisplayable()) {
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                }
                familyItem.setSelected(true);
                selectedItem = familyItem;
            }
        } else {
            familyChat = false;
        }

        CrashLogger.logDebug("initData");
        // A circle without members or a room still gets a selected header row, so code that reads
        // selectedItem has an object to work with.
        if (selectedItem == null) {
            selectedItem = new ContactRow(true);
            selectedItem.setSelected(true);
            chatIconAdapter.addItem(selectedItem);
            showNoActiveCircle();
        } else {
            // The chat about to be shown is treated as read, so its badge count is reset.
            selectedItem.setCount(0);
        }

        // Runs before the message adapter is attached. It marks only adapters already in
        // adapterCache, which is empty at this point after the clear in loadCircle.
        markSelectedChatRead();

        if (familyItem != null) {
            chatIconAdapter.addItem(familyItem);
        }

        CrashLogger.logDebug("initData");

        chatIconAdapter.notifyDataSetChanged();

        // For the room, familyAdapter was reset above, so this call creates a new adapter and
        // starts its background load.
        chatMessageList.setAdapter(getAdapter(familyChat, getAdapterKey(selectedItem)));
        chatMessageList.getAdapter().notifyDataSetChanged();
        updateCircleViews(circleItem);
    }

    /**
     * Points at the last row. An empty adapter gives -1, and the keyboard callback then skips
     * scrolling.
     */
    private void updateScrollPosition() {
        lastVisiblePosition = chatMessageList.getAdapter().getItemCount() - 1;
    }

    /**
     * Undoes every registration made in onCreateView and drops pending typing removals. It also
     * stores the last opened chat for newLastOpenedInstance. For the room, that is the circle
     * network id with FROM_FAMILY true. For a private chat, it is the user id.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        chatManager.removeChatListener(this);
        chatManager.removePresenceListener(this);
        chatManager.removeMessageListener(this);
        networkMonitor.removeNetworkListener(this);

        circleManager.removeItemListener(this);
        circleManager.removeActiveCircleListener(this);
        userManager.removeUserListener(this);

        if (typingHandler != null) {
            typingHandler.removeCallbacksAndMessages(null);
        }

        final CircleItem circleItem = getSelectedCircle();

        if (circleItem != null && selectedItem != null) {
            AppPreferences.setBoolean("FROM_FAMILY", selectedItem.isHeader());
            if (selectedItem.isHeader()) {
                AppPreferences.setLong("LAST_OPENED_CHAT_USER_ID", circleItem.getNetworkId());
            } else {
                AppPreferences.setLong("LAST_OPENED_CHAT_USER_ID", selectedItem.getUser().getUserId());
            }
        }
        // Replaces the active-chat pair that markSelectedChatRead set while this screen was shown.
        chatManager.setActiveChat(-9223372036854775798L, -9223372036854775798L);
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) null);
        // Cancels image loads tagged with ImageHelper.LOCK that are still in flight for this
        // screen.
        ImageHelper.getImageLoader().cancelTag(ImageHelper.LOCK);
    }

    /**
     * ADJUST_RESIZE makes the window shrink for the keyboard instead of panning, and the keyboard
     * callback relies on that. The keyboard is treated as hidden, so the full toolbar is rebuilt
     * and the current chat is marked read.
     */
    @Override
    public final void updateToolbar() {
        super.updateToolbar();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        chatIconList.setVisibility(View.VISIBLE);
        if (selectedItem != null) {
            markChatRead(selectedItem.isHeader() ? -1 : selectedItem.getUser().getNetworkId());
        }
        keyboardVisible = false;
        refreshToolbar();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        refresh();
    }

    /**
     * Same reset as updateToolbar without touching the soft-input mode. It is called when the
     * drawer opens.
     */
    public final void refresh() {
        chatIconList.setVisibility(View.VISIBLE);
        if (selectedItem != null) {
            markChatRead(selectedItem.isHeader() ? -1 : selectedItem.getUser().getNetworkId());
        }
        keyboardVisible = false;
        refreshToolbar();
    }

    /**
     * For the room, the circle name is passed through StringUtils2.ellipsize with a limit of 25
     * and then formatted into the group-chat title. For a private chat, the title uses the user's
     * nickname.
     */
    @Override
    public final String getTitle() {
        if (selectedItem == null || selectedItem.isHeader()) {
            CircleItem circleItem = getSelectedCircle();
            String circleName = circleItem != null ? StringUtils2.ellipsize(circleItem.getName(), 25) :
                    getString(R.string.no_circle);
            return getString(R.string.circle_group_chat_format, circleName);
        } else {
            return getString(R.string.chat_with, selectedItem.getUser().getNickname());
        }
    }

    /**
     * With the keyboard up, a bordered button bar carries only the title. Otherwise the toolbar
     * holds a single-select circle filter for the chat screen, preselected with the current
     * circle's network id.
     */
    @Override
    public final FlagsBase getToolbarConfig() {
        if (keyboardVisible) {
            return new ToolbarButtonConfigBuilder()
                    .setType(showMenuButton ? ToolbarButtonType.MENU : ToolbarButtonType.BACK)
                    .setTitle(getTitle())
                    .setBordered(true)
                    .build();
        } else {
            // The circle list shows when a filter is set; its visibility changes reach
            // actionListener, a picked circle reaches circleSwitchListener.
            return new ToolbarBuilder().setNavigationMode(showMenuButton ? ToolbarType.MENU : ToolbarType.BACK)
                    .setFilter(new ToolbarItemBuilder().setScreenType(ListMode.CHAT)
                            .setPositionCallback(actionListener)
                            .setDeviceClickListener(circleSwitchListener)
                            .setSelectedDeviceId(Long.valueOf(getSelectedCircle().getNetworkId())).setMultiSelect(false)
                            .build()).build();
        }

    }

    /**
     * Forwards a circle picked in the toolbar filter to selectCircle.
     */
    final ClickListener2 circleSwitchListener = this::selectCircle;

    /**
     * Only RESULT_OK results are handled. For images (3111 or 4222) and videos (5333 and 6444), a
     * placeholder outgoing message is created for the current chat and queued first: a private
     * message to the user's network id, or a room message to the circle. The result is then passed
     * to the picker. The sendNext methods take the queued messages oldest first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3111 || requestCode == 4222) {
                ChatMessage message;
                if (!selectedItem.isHeader()) {
                    message = chatManager.createOutgoingMessage(false, selectedItem.getUser().getNetworkId(),
                            ChatMessage.Type.IMAGE);
                } else {
                    message = chatManager.createOutgoingMessage(true, getSelectedCircle().getNetworkId(),
                            ChatMessage.Type.IMAGE);
                }
                pendingImages.add(message);

                if (pickerDialog == null) {
                    initImagePicker();
                }
                pickerDialog.onPickerResult(requestCode, resultCode, data);
            } else if (requestCode == 5333) {
                if (cameraPicker == null) {
                    cameraPicker = new com.kbeanie.multipicker.api.CameraVideoPicker(this);
                    cameraPicker.setVideoPickerCallback(new ChatVideoChooserCallback(this));
                }
                cameraPicker.reinitialize(mediaPath);
                addPendingVideo();
                if (data != null) {
                    cameraPicker.submit(data);
                }
            } else if (requestCode == 6444) {
                // This is a gallery video pick. initVideoPicker reuses an existing picker. Errors
                // while submitting are logged, and the placeholder stays queued.
                initVideoPicker();
                addPendingVideo();
                try {
                    videoPicker.submit(data);
                } catch (Exception e) {
                    CrashLogger.logDebug(LOG_TAG);
                }
            }
        }
    }

    /**
     * The target follows the same rule as images: the selected user's network id for a private
     * chat, or the circle's network id for the room.
     */
    private void addPendingVideo() {
        ChatMessage message;
        if (!selectedItem.isHeader()) {
            message = chatManager.createOutgoingMessage(false, selectedItem.getUser().getNetworkId(),
                    ChatMessage.Type.VIDEO);
        } else {
            message = chatManager.createOutgoingMessage(true, getSelectedCircle().getNetworkId(),
                    ChatMessage.Type.VIDEO);
        }
        pendingVideos.add(message);
    }

    /**
     * Picking the friends circle when it has no members only refreshes the toolbar, and the cache
     * stays unchanged. Any other pick updates the cache. It saves the preference and reloads only
     * when the network id differs from the circle currently shown. The local selectedCircle
     * shadows the field, which is why the cache is written through this.
     */
    final void selectCircle(final CircleItemState circleItemState) {
        final CircleItem currentCircle = getSelectedCircle();
        final CircleItem selectedCircle = circleItemState.getCircle();
        if (selectedCircle.isFriendsCircle() && selectedCircle.getUsersIds().isEmpty()) {
            refreshToolbar();
        } else {
            this.selectedCircle = selectedCircle;
            if (currentCircle.getNetworkId() != circleItemState.getCircle().getNetworkId()) {
                AppPreferences.setLong("SELECTED_CIRCLE_ON_CHAT_SCREEN", this.selectedCircle.getNetworkId());
                switchCircle(currentCircle, circleItemState.getCircle());
            }
        }
    }

    /**
     * Reuses an existing helper by resetting its callback and hosts rather than creating a new
     * one.
     */
    private void initImagePicker() {
        if (pickerDialog == null) {
            pickerDialog = new PhotoPickerHelper(imagePickCallback, this, this);
        } else {
            pickerDialog.reset(imagePickCallback, this, this);
        }
    }

    /**
     * Only the first call configures the picker. Later calls leave its callback and path
     * unchanged, so startVideoCapture calls reinitialize itself.
     */
    private void initVideoPicker() {
        if (videoPicker == null) {
            videoPicker = new com.kbeanie.multipicker.api.VideoPicker(this);
            videoPicker.setVideoPickerCallback(new ChatVideoChooserCallback(this));
            videoPicker.reinitialize(mediaPath);
        }
    }

    /**
     * FIFO queues of placeholder messages, filled in onActivityResult and emptied from index 0 by
     * sendNextPendingImage and sendNextPendingVideo.
     */
    List<ChatMessage> pendingImages = new ArrayList<>();
    List<ChatMessage> pendingVideos = new ArrayList<>();

    /**
     * The options come from the pick_video_array resource. The clicked index is handled through
     * ChatDialogClickListener, which is given this fragment.
     */
    final void showVideoChooser() {
        final ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
        builder.setContentRes(R.string.pick_or_take_video)
                .setPositiveButton(R.array.pick_video_array, new ChatDialogClickListener(this));
        builder.build().show();
    }

    /**
     * Index 0 records with the camera: startImagePicking launches a CameraVideoPicker, and
     * chooserType 5333 matches that result code. Index 1 goes through startVideoCapture and
     * VideoPicker. Any other index does nothing. Without the needed permission, the method
     * requests it and returns.
     */
    final void handleChooserOption(int which) {
        switch (which) {
            case 0:
                if (!PermissionManager.isGranted(getActivity(), PermissionCodes.CAMERA)) {
                    permissionManager.request(this, PermissionCodes.CAMERA, 5333, new PermissionCallbackAdapter() {
                        @Override public void onGranted() {
                            chooserType = 5333;
                            startImagePicking();
                        }
                    });
                    return;
                }
                chooserType = 5333;
                startImagePicking();
                break;
            case 1:
                if (!PermissionManager.isGranted(getActivity(), PermissionCodes.VIDEO)) {
                    permissionManager.request(this, PermissionCodes.VIDEO, 6444, new PermissionCallbackAdapter() {
                        @Override public void onGranted() {
                        }
                    });
                    return;
                }
                startVideoCapture();
                break;
        }
    }

    /**
     * Sets chooserType and mediaPath before launching, so both can be saved if the fragment is
     * recreated while the picker is open.
     */
    private void startVideoCapture() {
        initVideoPicker();
        chooserType = 6444;
        File media = new File("Carrierco/media", FileUtil.generateFileName("mp4"));
        mediaPath = media.toString();

        Bundle extras = new Bundle();
        // The size limit is in bytes: 52428800 = 50 × 1024 × 1024. Quality 1 is the high-quality
        // setting of MediaStore.EXTRA_VIDEO_QUALITY.
        extras.putLong(MediaStore.EXTRA_SIZE_LIMIT, 52428800L);
        extras.putInt(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        videoPicker.setExtras(extras);
        videoPicker.reinitialize(mediaPath);
        videoPicker.pickVideo();
    }

    /**
     * Each call creates a new CameraVideoPicker. pickVideo returns the output path, which is kept
     * in mediaPath for the 5333 branch of onActivityResult. If it throws, the error is logged and
     * mediaPath keeps its old value.
     */
    final void startImagePicking() {
        cameraPicker = new com.kbeanie.multipicker.api.CameraVideoPicker(this);
        cameraPicker.setVideoPickerCallback(new ChatVideoChooserCallback(this));
        try {
            mediaPath = cameraPicker.pickVideo();
        } catch (Exception e) {
            CrashLogger.logDebug(LOG_TAG);
        }
    }

    /**
     * For send, text that is empty after trimming is ignored. A private chat goes to the row's
     * device when it has one, otherwise to the user id. A room message goes to the circle. The
     * field is cleared only after the send call. The media buttons require mounted external
     * storage. The video button also requires the camera permission, requested with code 50,
     * before the chooser dialog opens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_chat_message) {
            if (!TextUtils.isEmpty(messageEditText.getText().toString().trim())) {
                String message = messageEditText.getText().toString().trim();
                if (!selectedItem.isHeader()) {
                    long userId = selectedItem.getUser().getUserId();
                    if (!selectedItem.hasDevice()) {
                        chatManager.sendUserMessage(userId, message);
                    } else {
                        String deviceId = selectedItem.getDevice().getDeviceId();
                        chatManager.sendDeviceMessage(userId, deviceId, message);
                    }
                } else {
                    chatManager.sendRoomMessage(getSelectedCircle().getNetworkId(), message);
                }
                messageEditText.setText("");
            }
        } else if (id == R.id.choose_image) {
            if (FileUtil.isExternalStorageMounted()) {
                // Each image pick starts with a new helper. The value 49 matches the case in
                // onRequestPermissionsResult that sets chooserType 3111.
                pickerDialog = new PhotoPickerHelper(imagePickCallback, this, this);
                pickerDialog.pickImage(49);
            } else {
                showSdCardError();
            }
        } else if (id == R.id.choose_video) {
            if (FileUtil.isExternalStorageMounted()) {
                if (!PermissionManager.isGranted(getActivity(), PermissionCodes.CAMERA)) {
                    permissionManager.request(this, PermissionCodes.CAMERA, 50,
                            new PermissionCallback() {
                                @Override public void onGranted() {
                                    showVideoChooser();
                                }
                            });
                    return;
                }
                showVideoChooser();
            } else {
                showSdCardError();
            }
        }
    }

    /**
     * Only the first grant result is checked. A denial under any request code shows the same
     * warning for 2500 ms. The granted cases resume the action that asked for the permission. Code
     * 50 has no case here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 49:
                    if (FileUtil.isExternalStorageMounted()) {
                        chooserType = 3111;
                        initImagePicker();
                    } else {
                        showSdCardError();
                    }
                    break;
                case 5333:
                    if (FileUtil.isExternalStorageMounted()) {
                        startImagePicking();
                    } else {
                        showSdCardError();
                    }
                    break;
                case 6444:
                    if (FileUtil.isExternalStorageMounted()) {
                        startVideoCapture();
                    } else {
                        showSdCardError();
                    }
                    break;
                // Code 51 comes from openOrDownloadFile, which stores the message in
                // pendingMessage before asking.
                case 51:
                    if (pendingMessage != null) {
                        openOrDownloadFile(pendingMessage);
                    }
                    break;
                default:
                    break;
            }
        } else {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.permission_is_not_granted),
                    2500, NoticeType.WARNING);
        }
    }

    /**
     * Does nothing until the list has an adapter. After scrolling, lastVisiblePosition is synced
     * to the last index.
     */
    private void scrollToBottom() {
        if (chatMessageList != null && chatMessageList.getAdapter() != null) {
            chatMessageList.scrollToPosition(chatMessageList.getAdapter().getItemCount() - 1);
            updateScrollPosition();
        }
    }

    /**
     * Handles a newly stored message on the handler. A room message for another circle only
     * refreshes the toolbar. Otherwise, audio is opened or downloaded at once, unread badges are
     * updated, and the message is added to its adapter through showMessage.
     */
    @Override
    public final void onStored(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                boolean isFamily = message.isFromFamilyChat();
                long networkId = UserIdParser.parseId(message.getFrom());
                // The sender field of a room message is parsed and compared with the current
                // circle's network id.
                if (isFamily && networkId != getSelectedCircle().getNetworkId()) {
                    refreshToolbar();
                } else {
                    if (message.getType() == ChatMessage.Type.AUDIO) {
                        openOrDownloadFile(message);
                    }
                    if (!message.isRead() && selectedItem != null) {
                        // A room message that arrives while a private chat is open increments the
                        // badge of the adapter's first row.
                        if (message.isFromFamilyChat()) {
                            if (!selectedItem.isHeader()) {
                                chatIconAdapter.getFirstItem().incrementCount();
                            }
                        } else if (message.getSource() == ChatMessage.Source.PRIVATE_CHAT) {
                            // A private message from anyone other than the open chat's user gets
                            // that user's badge recounted from chatManager, rather than
                            // incremented.
                            long userIdFromKey = UserIdParser.parseIdFromKey(message.getFrom(),
                                    message.isFromFamilyChat());
                            if (userIdFromKey != selectedItem.getUser().getNetworkId()) {
                                final ContactRow row = chatIconAdapter.findByUserId(userIdFromKey);
                                if (row != null) {
                                    row.setCount(chatManager.countUnreadFromUser(userIdFromKey));
                                }
                            }
                        }
                        chatIconAdapter.sortItems();
                        chatIconAdapter.notifyDataSetChanged();
                    }
                    showMessage(message, message.isOwner());
                }
            }
        });
    }

    /**
     * Adds the message to the adapter for its counterparty, which is the recipient for own
     * messages and the sender otherwise. getAdapter creates and starts loading that adapter if it
     * is not cached. When the message belongs to the open chat, it is marked read. Private
     * messages move their icon by timestamp. Unknown senders get a placeholder user.
     */
    private void showMessage(@NonNull ChatMessage message, boolean own) {
        String adapterKey = getAdapterKeyForMessage(message);
        final ChatAdapter chatAdapter = getAdapter(message.isFromFamilyChat(), adapterKey);
        long networkId = UserIdParser.parseIdFromKey(message.getFrom(), message.isFromFamilyChat());

        if (selectedItem == null) return;

        // The room and the open private chat are marked read as messages arrive. Seen status is
        // updated for regular users and last-seen for device rows.
        if (selectedItem.isHeader() && message.isFromFamilyChat()) {
            chatManager.markChatRead(buildAdapterKey(getSelectedCircle().getNetworkId(), null), true);
        } else if (selectedItem.getUser().getUserId() == networkId) {
            chatManager.markChatRead(getAdapterKeyForMessage(message), false);
            if (!selectedItem.getUser().isDependentUser()) {
                chatManager.setUserStatus(userManager.getCurrentUser().getNetworkId(),
                        selectedItem.getUser().getNetworkId());
            }
            if (selectedItem.hasDevice()) {
                chatManager.updateLastSeen(selectedItem.getDevice().getDeviceId());
            }
        }

        if (!message.isFromFamilyChat()) {
            long icon = own ? UserIdParser.parseIdFromKey(message.getTo(), message.isFromFamilyChat()) :
                    UserIdParser.parseIdFromKey(message.getFrom(), message.isFromFamilyChat());
            final ContactRow iconRow = chatIconAdapter.findByUserId(icon);
            if (iconRow != null) {
                iconRow.setTimestamp(message.getCreationTime());
                chatIconAdapter.sortItems();
            }
        }

        UserItem sender = userManager.getUserById(networkId);
        if (sender == null) {
            sender = UserManager.createUnknownUser(networkId);
        }
        final MessageRow row = new MessageRow(message, sender);
        chatAdapter.addMessage(row);

        // Compared with chatManager.getActiveCircleId(). On a match the empty view is hidden, and
        // incoming private messages are marked read while the app is in the foreground.
        long lastParsed = UserIdParser.parseIdFromKey(own ? message.getTo() :
                message.getFrom(), message.isFromFamilyChat());
        boolean lastShown = lastParsed == chatManager.getActiveCircleId();

        if (lastShown) {
            emptyChatView.setVisibility(View.GONE);
            boolean shouldScroll = !AppForegroundTracker.getInstance().isInBackground()
                    && !own && !message.isFromFamilyChat();
            if (shouldScroll) {
                markChatRead(networkId);
            }
        }
        int lastVisiblePosition = messageLayoutManager.findLastVisibleItemPosition();
        // The list auto-scrolls when an own message arrives while the list is at position 0 or
        // earlier, or when the view is within two rows of the end. Example: with 20 rows after
        // adding, a last visible position of 18 scrolls and 10 does not.
        if ((own && lastVisiblePosition <= 0) || lastVisiblePosition >= chatAdapter.getItemCount() - 2) {
            scrollToBottom();
        }
    }

    /**
     * Skipped when the adapter has no rows yet, which includes a new adapter still loading. For
     * Android senders, a removal is scheduled 2000 ms ahead. An earlier removal with the same what
     * is cancelled first, so continued typing keeps the indicator. Senders on other platforms get
     * no timed removal here, and onItemChanged removes their typing rows.
     */
    private void showTypingIndicator(final long to, boolean familyChat) {
        ChatAdapter adapter = getAdapter(familyChat, buildAdapterKey(to, null));
        if (adapter.getItemCount() == 0) return;

        UserItem user = userManager.getUserById(to);
        if (user == null) {
            user = UserManager.createUnknownUser(to);
        }

        adapter.addTypingUser(new MessageRow(true, ChatMessage.getTypingMessage(familyChat), user));
        // The list scrolls only if this adapter is the one on screen and the view is already
        // within two rows of its end.
        if (chatMessageList.getAdapter() == adapter && messageLayoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
            scrollToBottom();
        }

        if (user.getPlatform() == UserItem.Platform.ANDROID) {
            android.os.Message message = new android.os.Message();
            // The what code is the long id cast to int and is used only to find and cancel earlier
            // removals for the same sender.
            message.what = (int) to;
            if (familyChat) {
                // The obj argument restricts the cancel to room removals for this sender.
                typingHandler.removeMessages((int) to, NO_USER_ID);
                message.obj = NO_USER_ID;

                Bundle data = new Bundle();
                data.putLong("USER_ID", to);
                message.setData(data);

                typingHandler.sendMessageDelayed(message, 2000L);
            } else {
                typingHandler.removeMessages((int) to);
                message.obj = to;

                typingHandler.sendMessageDelayed(message, 2000L);
            }
        }
    }

    /**
     * For a private chat, CHAT_ID is the user id. In every other case, including no selection, it
     * is the circle network id. IS_FAMILY_CHAT is written only when there is a selection, and
     * onCreate defaults it to true. mediaPath and pendingMessage are saved only when non-null, and
     * chooserType only when non-zero.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (selectedItem != null) {
            outState.putBoolean("IS_FAMILY_CHAT", selectedItem.isHeader());
        }
        if (selectedItem != null && !selectedItem.isHeader()) {
            outState.putLong("CHAT_ID", selectedItem.getUser().getUserId());
        } else {
            outState.putLong("CHAT_ID", getSelectedCircle().getNetworkId());
        }
        if (chooserType != 0) {
            outState.putInt("chooser_type", chooserType);
        }
        if (mediaPath != null) {
            outState.putString("media_path", mediaPath);
        }
        if (pendingMessage != null) {
            outState.putParcelable("MESSAGE_TO_LOAD_AFTER_PERMISSION_GRANTED", pendingMessage);
        }
        // The picker helper writes its own keys, which onViewCreated looks for when the fragment
        // is recreated.
        if (pickerDialog != null) {
            pickerDialog.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * An id of -1 stands for the current circle's room. Any other value is a user network id.
     */
    private void markChatRead(long networkId) {
        if (networkId == -1) {
            chatManager.markRoomMessagesRead(getSelectedCircle().getNetworkId());
        } else {
            chatManager.markUserMessagesRead(networkId);
        }
    }

    /**
     * The edited message goes through showMessage with own set to true, so its adapter key and
     * scroll rule follow the own-message path.
     */
    @Override
    public final void onMessageEdited(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                showMessage(message, true);
            }
        });
    }

    /**
     * addMessage only updates the status of a row in a loaded adapter. It does not insert a row.
     */
    @Override
    public final void onUpdated(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                addMessage(message);
            }
        });
    }

    @Override
    public final void onDelivered(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                addMessage(message);
            }
        });
    }

    /**
     * An adapter with no rows is skipped. If no adapter was cached, getAdapter creates one and
     * starts its load, and the message's current state is read from storage.
     */
    private void addMessage(@NonNull ChatMessage message) {
        ChatAdapter chatAdapter = getAdapter(message.isFromFamilyChat(), getAdapterKeyForMessage(message));
        if (chatAdapter.getItemCount() != 0) {
            chatAdapter.updateMessageStatus(message);
        }
    }

    @Override
    public final void onExpired(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                addMessage(message);
            }
        });
    }

    /**
     * Updates the row in place, then shows the problem_to_load_file error text for 5000 ms.
     */
    @Override
    public final void onMessageSent(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                updateMessage(message);
                SnackbarHelper.showMessage(getActivity(),
                        MFamilyApplication.getInstance().getString(R.string.problem_to_load_file),
                        5000, NoticeType.ERROR);
            }
        });
    }

    /**
     * The file is reopened or downloaded only when this screen is in front: page selected,
     * visible, with MainActivity active. The failed row must also be within the visible range of
     * the adapter on screen, and the message must not be for a device. Example: visible rows 5 to
     * 12 and position 8 count as shown. A null message skips all of this and is ignored by
     * updateMessage.
     */
    @Override
    public final void onMessageFailed(@Nullable ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                if (isPageSelected() && isVisible() && MainActivity.isActive) {
                    boolean shownNow = false;

                    if (message != null) {
                        ChatAdapter chatAdapter = getAdapter(message.isFromFamilyChat(),
                                getAdapterKeyForMessage(message));
                        if (chatMessageList.getAdapter() == chatAdapter) {
                            int position = chatAdapter.findPositionByStanzaId(message.getStanzaId());
                            int first = messageLayoutManager.findFirstVisibleItemPosition();
                            int last = messageLayoutManager.findLastVisibleItemPosition();

                            shownNow = first <= position && position <= last;
                        }
                    }

                    if (shownNow) {
                        if (!message.isForDevice()) {
                            openOrDownloadFile(message);
                        }
                    }
                }

                updateMessage(message);
            }
        });
    }

    @Override
    public final void onMessageRead(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                updateMessage(message);
            }
        });
    }

    @Override
    public final void onMessageDeleted(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                updateMessage(message);
            }
        });
    }

    @Override
    public final void onMessageReceived(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                updateMessage(message);
            }
        });
    }

    @Override
    public final void onCancelled(@NonNull ChatMessage message) {
        handler.post(() -> {
            if (isAdded()) {
                updateMessage(message);
            }
        });
    }

    /**
     * Null messages and adapters with no rows are ignored. A new adapter gets the current state
     * when its load finishes.
     */
    private void updateMessage(@Nullable ChatMessage message) {
        if (message != null) {
            ChatAdapter adapter = getAdapter(message.isFromFamilyChat(), getAdapterKeyForMessage(message));
            if (adapter.getItemCount() != 0) {
                adapter.updateMessage(message);
            }
        }
    }

    /**
     * Shows a private typing indicator for the sender, only while the page is selected.
     */
    @Override
    public final void onRemoved(final long from) {
        handler.post(() -> {
            if (isPageSelected() && isAdded()) {
                showTypingIndicator(from, false);
            }
        });
    }

    /**
     * A room typing event counts only when its room id equals the current circle's network id.
     */
    @Override
    public final void onRangeChanged(final long from, final long to) {
        handler.post(() -> {
            CircleItem circleItem = getSelectedCircle();
            if (!isPageSelected() || !isAdded() || circleItem == null || to != circleItem.getNetworkId()) {
                return;
            }
            showTypingIndicator(from, true);
        });
    }

    /**
     * The same id serves as both the adapter key, without a device id, and the typing user to
     * remove.
     */
    @Override
    public final void onItemChanged(final long roomId, boolean familyChat) {
        handler.post(() -> {
            if (isAdded()) {
                ChatAdapter adapter = getAdapter(familyChat, buildAdapterKey(roomId, null));
                adapter.removeTypingUser(roomId);
            }
        });
    }

    /**
     * The key is the plain user id without a device, so only the non-device chat with that user is
     * updated.
     */
    @Override
    public final void onCleared(final long userId) {
        handler.post(() -> {
            if (isAdded()) {
                ChatAdapter chatAdapter = getAdapter(false, buildAdapterKey(userId, null));
                chatAdapter.markDeliveredAsRead();
            }
        });
    }

    /**
     * Rows are built on the calling thread, only for loaded users who belong to the current
     * circle. Their timestamps are keyed by plain user id. Adding the rows and refreshing the
     * views happen on the handler.
     */
    @Override
    public final void onItemsLoaded(@NonNull List<Long> itemsIds) {
        List<ContactRow> tempList = new ArrayList<>();
        List<Long> circleUsers = getSelectedCircle().getUsersIds();
        for (Long userId : itemsIds) {
            if (circleUsers.contains(userId)) {
                ContactRow row = new ContactRow(userManager.getUserById(userId));
                String adapterKey = buildAdapterKey(userId, null);
                long time = chatManager.getLastMessageTime(adapterKey, false, false);
                row.setTimestamp(time);
                tempList.add(row);
            }
        }
        handler.post(() -> {
            chatIconAdapter.addItems(tempList);
            chatIconAdapter.notifyDataSetChanged();
            updateCircleViews(getSelectedCircle());
        });
    }

    @Override
    public final void onItemsRemoved(@NonNull List<Long> itemsIds) {
        handler.post(() -> {
            chatIconAdapter.removeUsers(itemsIds);
            updateCircleViews(getSelectedCircle());
        });
    }

    @Override
    public final void onLoadingChanged(final boolean isLoading) {
        handler.post(() -> {
            if (isAdded() && isPageSelected()) {
                updateConnectionWarning(isLoading);
            }
        });
    }

    /**
     * The old message's recipient and device id rebuild the adapter key, which is parsed as a
     * private key. An adapter with no rows is left unchanged.
     */
    @Override
    public final void onReplaced(final @NonNull ChatMessage oldMessage, final @NonNull ChatMessage newMessage) {
        handler.post(() -> {
            if (isAdded()) {
                long userId = UserIdParser.parseIdFromKey(oldMessage.getTo(), false);
                final String adapterKey = buildAdapterKey(userId, oldMessage.getDeviceId());
                final ChatAdapter chatAdapter = getAdapter(oldMessage.isFromFamilyChat(), adapterKey);
                if (chatAdapter.getItemCount() != 0) {
                    chatAdapter.replaceMessage(oldMessage, newMessage);
                }
            }
        });
    }

    /**
     * When isLoading is true, the warning is hidden. When it is false and the network is up, the
     * connecting text is shown. With the network down, the warning keeps its current text.
     */
    private void updateConnectionWarning(boolean isLoading) {
        if (isLoading) {
            connectionWarningText.setVisibility(View.GONE);
        } else if (networkMonitor.isConnected()) {
            connectionWarningText.setVisibility(View.VISIBLE);
            connectionWarningText.setText(getString(R.string.connecting_to_chat));
        }
    }

    private void showNoDeviceToast(String name) {
        SnackbarHelper.showMessage(getActivity(), getString(R.string.not_have_device_with_ability, name),
                2500, NoticeType.INFO);
    }

    /**
     * A row that cannot be displayed switches to the row at index 0 and shows a toast. A
     * displayable row switches when it differs from the current selection. It also switches when
     * it is the room row of a circle with at most one member id, which reloads that room.
     */
    @Override
    public final void onRowUpdated(ContactRow updatedItem) {
        if (!updatedItem.isDisplayable()) {
            switchChat(chatIconAdapter.selectItem(0));
            showNoDeviceToast(updatedItem.getUser().getName());
        } else {
            if (selectedItem != updatedItem
                    || updatedItem.isHeader() && getSelectedCircle().getUsersIds().size() <= 1) {
                switchChat(updatedItem);
            }
        }
    }

    /**
     * The old chat's draft must be saved before selectedItem changes, and the new chat's draft
     * restored after, because both use the selected row to pick the key. Then the badge is reset,
     * the adapter is swapped, and the chat is marked read.
     */
    private void switchChat(@NonNull ContactRow chat) {
        saveDraft(selectedItem.isHeader(), selectedItem.getUser().getUserId());
        selectedItem = chat;
        restoreDraft(selectedItem.isHeader(), selectedItem.getUser().getUserId());

        selectedItem.setCount(0);

        ChatAdapter chatAdapter = getAdapter(chat.isHeader(), getAdapterKey(chat));
        chatMessageList.setAdapter(chatAdapter);
        updateScrollPosition();
        if (!selectedItem.isHeader()) {
            markChatRead(selectedItem.getUser().getNetworkId());
        }

        scrollToBottom();
        markSelectedChatRead();
    }

    /**
     * Trimmed text, including an empty string, replaces any earlier draft. Room drafts use key -1.
     */
    private void saveDraft(boolean family, long userId) {
        String text = messageEditText.getText().toString().trim();
        drafts.put(family ? -1 : userId, text);
    }

    private void restoreDraft(boolean family, long userId) {
        // The ternary promotes -1 to long, so the lookup key is a Long, the same as in saveDraft.
        // A missing draft clears the field.
        String text = drafts.get(family ? -1 : userId);
        messageEditText.setText(text == null ? "" : text);
    }

    /**
     * Tells chatManager which chat is shown, using Long.MIN_VALUE as the user for the room.
     * Incoming rows are marked read only in an adapter already in the cache, and none is created
     * here. The stored read state is then updated.
     */
    private void markSelectedChatRead() {
        if (selectedItem != null) {
            long itemId = selectedItem.getUser().getNetworkId();
            long circleId = getSelectedCircle().getNetworkId();
            final boolean family = selectedItem.isHeader();
            chatManager.setActiveChat(family ? Long.MIN_VALUE : itemId, circleId);
            ChatAdapter chatAdapter = adapterCache.get(getAdapterKey(selectedItem));
            if (chatAdapter != null) {
                chatAdapter.markReceivedAsRead();
            }
            updateReadState(circleId, family);
        }
    }

    /**
     * For a device row, the device's last-seen is updated. For a private row without a device, the
     * user's status is set. The room gets neither.
     */
    private void updateReadState(long circleId, boolean family) {
        updateReadStateForChat(circleId, family);
        if (selectedItem.hasDevice()) {
            chatManager.updateLastSeen(selectedItem.getDevice().getDeviceId());
        } else if (!selectedItem.isHeader()) {
            chatManager.setUserStatus(userManager.getCurrentUser().getNetworkId(),
                    selectedItem.getUser().getNetworkId());
        }
    }

    /**
     * The room is marked read under its circle key. A regular user is marked read under the row
     * key. A dependent user is marked through the device, and a dependent user without a device is
     * not marked.
     */
    private void updateReadStateForChat(long circleId, boolean family) {
        if (family) {
            chatManager.markChatRead(buildAdapterKey(circleId, null), family);
        } else if (!selectedItem.getUser().isDependentUser()) {
            chatManager.markChatRead(getAdapterKey(selectedItem), family);
        } else if (selectedItem != null && selectedItem.hasDevice()) {
            chatManager.markDeviceRead(getAdapterKey(selectedItem), selectedItem.getDevice().getDeviceId());
        }
    }

    /**
     * Keeps the message order. Each sender is looked up by the id parsed from the from field, and
     * a placeholder user is used when none is found.
     */
    private List<MessageRow> toChatItems(@NonNull List<ChatMessage> messages) {
        List<MessageRow> list = new ArrayList<>(messages.size());
        for (ChatMessage message : messages) {
            long id = UserIdParser.parseIdFromKey(message.getFrom(), message.isFromFamilyChat());
            UserItem user = userManager.getUserById(id);
            if (user == null) {
                user = UserManager.createUnknownUser(id);
            }
            list.add(new MessageRow(message, user));
        }
        return list;
    }

    /**
     * The room uses one adapter whatever key is passed. On first use, all of the room's messages,
     * up to Long.MAX_VALUE, are loaded on BackgroundExecutor. Private adapters are cached per key
     * and loaded through chatManager on the io scheduler. An adapter that is already cached only
     * updates the empty view and is returned.
     */
    private ChatAdapter getAdapter(boolean familyChat, String adapterKey) {
        if (familyChat) {
            if (familyAdapter == null) {
                familyAdapter = new ChatAdapter(context, this, this, this);
                // The identity check after loading drops results when familyAdapter has been
                // replaced or cleared meanwhile, for example by loadCircle. Messages that arrive
                // live before the load completes are merged rather than overwritten.
                final ChatAdapter loadingAdapter = familyAdapter;
                BackgroundExecutor.getInstance().execute(() -> {
                    String id = String.valueOf(getSelectedCircle().getNetworkId());
                    List<MessageRow> list = toChatItems(chatManager.queryMessages(id, true, Long.MAX_VALUE));
                    handler.post(() -> {
                        if (familyAdapter != loadingAdapter) return;
                        // ensure that the adapter hasn't been populated
                        if (familyAdapter.getItemCount() == 0) {
                            familyAdapter.setItems(list);
                        } else {
                            familyAdapter.mergeMessages(list);
                        }
                        scrollToBottom();
                        updateEmptyState(familyAdapter);
                    });
                });
            } else {
                updateEmptyState(familyAdapter);
            }
            return familyAdapter;
        }
        ChatAdapter chatAdapter = adapterCache.get(adapterKey);
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(context, this, this, this);
            adapterCache.put(adapterKey, chatAdapter);
            // The upper time bound is 60000 ms past now. Example: now = 1,000,000 gives 1,060,000.
            // The device flag comes from the current selection, not from the key being loaded.
            long time = System.currentTimeMillis() + 60000;
            boolean device = selectedItem != null && selectedItem.hasDevice();
            chatManager.loadMessages(adapterKey, false, time, device)
                    .subscribeOn(Schedulers.io())
                    .map(this::toChatItems)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(chatAdapter::mergeMessages, e -> CrashLogger.logDebug(LOG_TAG));
        } else {
            updateEmptyStateFor(adapterKey, chatAdapter);
        }
        return chatAdapter;
    }

    /**
     * The room's empty state is applied only while the room is selected.
     */
    private void updateEmptyState(RecyclerView.Adapter adapter) {
        if (selectedItem != null && selectedItem.isHeader()) {
            setEmptyViewVisibility(adapter);
        }
    }

    /**
     * The empty view changes only when the key belongs to the selected chat.
     */
    private void updateEmptyStateFor(String adapterKey, RecyclerView.Adapter adapter) {
        if (selectedItem != null && getAdapterKey(selectedItem).equals(adapterKey)) {
            setEmptyViewVisibility(adapter);
        }
    }

    /**
     * A null adapter counts as empty, so the empty view is shown.
     */
    private void setEmptyViewVisibility(RecyclerView.Adapter adapter) {
        if (adapter != null && adapter.getItemCount() > 0) {
            emptyChatView.setVisibility(View.GONE);
        } else {
            emptyChatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only image, video and audio rows react to a click. Text rows and any other type do nothing.
     */
    @Override
    public final void onItemClick(@NonNull MessageRow item) {
        ChatMessage message = item.getMessage();
        switch (message.getType()) {
            case TEXT:
                break;
            case IMAGE:
            case VIDEO:
            case AUDIO:
                openOrDownloadFile(message);
                break;
        }
    }

    /**
     * Without write-storage permission, the message is parked in pendingMessage and code 51 is
     * requested, and onRequestPermissionsResult resumes it. A file that is loading, or that is a
     * regular file but not yet marked loaded, does nothing. A file that is present and loaded
     * opens. A missing file is downloaded only when storage is mounted.
     */
    private void openOrDownloadFile(@NonNull ChatMessage message) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingMessage = message;
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 51);
        } else {
            if (FileUtil.isRegularFile(message.getFilePath())
                    || message.isFileLoading()) {
                if (message.isFileLoaded() && FileUtil.isRegularFile(message.getFilePath())) {
                    openMedia(message);
                }
            } else {
                if (FileUtil.isExternalStorageMounted()) {
                    chatManager.loadMediaFile(message);
                } else {
                    showSdCardError();
                }
            }
        }
    }

    /**
     * Only image and video open. Other types, including audio, do nothing here.
     */
    private void openMedia(ChatMessage chatMessage) {
        if (chatMessage.getType() == ChatMessage.Type.IMAGE) {
            openImage(chatMessage);
        } else if (chatMessage.getType() == ChatMessage.Type.VIDEO) {
            openVideo(chatMessage);
        }
    }

    private void showSdCardError() {
        new DialogBuilder(context).setMessage(getString(R.string.please_insert_sd_card))
                .setTitle(R.string.notice)
                .setPositiveListener(DialogActions.DISMISS)
                .build().show();
    }

    private void openImage(ChatMessage message) {
        navigationHost.addFragment(ImageViewFragment.newInstance(message));
    }

    /**
     * The path from FILE_PATH is parsed as a URI. The intent starts only if some activity resolves
     * it, because startActivity throws ActivityNotFoundException when none does.
     */
    private void openVideo(ChatMessage message) {
        Uri videoUri = Uri.parse((String) message.getAdditionalInfo().get(ChatMessage.InfoKeys.FILE_PATH));
        Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
        intent.setDataAndType(videoUri, "video/*");
        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!activities.isEmpty()) {
            startActivity(intent);
        } else {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.you_have_no_app_to_open_file),
                    5000, NoticeType.ERROR);
        }
    }

    /**
     * Only text rows that are not highlighted open the copy menu. The row is stored first so that
     * onContextItemSelected can read it.
     */
    @Override
    public final void onItemLongClick(@NonNull MessageRow item) {
        boolean text = item.getMessage().getType() == ChatMessage.Type.TEXT;
        if (!item.isHighlighted() && text) {
            selectedMessage = item;
            getActivity().openContextMenu(chatMessageList);
        }
    }

    /**
     * The failed message is resent with the current time.
     */
    @Override
    public final void onItemMenuClick(@NonNull MessageRow item) {
        long curTime = System.currentTimeMillis();
        chatManager.resendMessage(item.getMessage(), curTime);
    }

    /**
     * A user with no row is ignored. The row is selected in the icon adapter first. Then a
     * dependent user without a device gets a toast, and anyone else goes through onRowUpdated.
     */
    @Override
    public final void onUserSelected(final UserItem userItem) {
        handler.post(() -> {
            if (isAdded()) {
                int position = chatIconAdapter.indexOfUserId(userItem.getUserId());
                if (position == -1) return;
                ContactRow item = chatIconAdapter.selectItem(position);
                if (!userItem.isDependentUser() || item.hasDevice()) {
                    onRowUpdated(item);
                } else {
                    showNoDeviceToast(userItem.getName());
                }
            }
        });
    }

    /**
     * With the network down, the no-internet text is shown. With the network up but the chat not
     * connected, the connecting text is shown. When both are up, the warning is hidden.
     */
    @Override
    public final void onConnectionChanged(final boolean connected) {
        handler.post(() -> {
            if (isAdded() && isPageSelected()) {
                if (!connected) {
                    connectionWarningText.setText(R.string.no_internet_connection);
                    connectionWarningText.setVisibility(View.VISIBLE);
                } else {
                    if (!chatManager.isConnected()) {
                        updateConnectionWarning(false);
                    } else {
                        connectionWarningText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Hides the input bar. While the room is selected, the empty view depends on familyAdapter's
     * rows, and a null adapter shows it. Otherwise the empty view is shown.
     */
    private void showNoActiveCircle() {
        CrashLogger.logDebug("noActiveCircle");
        if (isAdded()) {
            bottomContainer.setVisibility(View.GONE);
            if (selectedItem != null && selectedItem.isHeader()) {
                setEmptyViewVisibility(familyAdapter);
            } else {
                emptyChatView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only when no circle resolves. It then installs a placeholder header row and a new room
     * adapter. That adapter is created directly rather than through getAdapter, so no history load
     * starts.
     */
    @Override
    public final void onItemsChanged(@NonNull List<CircleItem> itemsIds, @Nullable Bundle payload) {
        handler.post(() -> {
            if (isAdded()) {
                if (getSelectedCircle() == null) {
                    chatIconAdapter.getItems().clear();
                    adapterCache.clear();

                    selectedItem = new ContactRow(true);
                    selectedItem.setSelected(true);
                    chatIconAdapter.addItem(selectedItem);
                    chatIconAdapter.notifyDataSetChanged();

                    familyAdapter = new ChatAdapter(getActivity(), this, this, this);
                    chatMessageList.setAdapter(familyAdapter);
                    familyAdapter.notifyDataSetChanged();

                    emptyChatView.setVisibility(View.VISIBLE);
                    showNoActiveCircle();
                }
            }
        });
    }

    @Override
    public final void onResult(@NonNull String operation, @NonNull Bundle data) {

    }

    /**
     * The statuses are applied on the handler by ChatUsersUpdateRunnable.
     */
    @Override
    public final void onLoaded(Map<Long, UserState> statuses) {
        handler.post(new ChatUsersUpdateRunnable(this, statuses));
    }

    /**
     * Pull-to-refresh loads messages older than the first message shown. When getFirstMessageTime
     * returns Long.MAX_VALUE, the current time is used instead. Device rows force a cloud load.
     * subscribeOn applies to the whole chain, so toChatItems also runs on the io scheduler.
     */
    @Override
    public void onRefresh() {
        if (selectedItem != null) {
            String key = getAdapterKey(selectedItem);
            boolean family = selectedItem.isHeader();
            long date = getAdapter(family, key).getFirstMessageTime();
            long time12hAgo = date == Long.MAX_VALUE ? System.currentTimeMillis() : date;
            boolean forceLoadFromCloud = selectedItem.hasDevice();
            chatManager.loadMessages(key, family, time12hAgo, forceLoadFromCloud)
                    .map(this::toChatItems)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ChatLoadAction(this), new ChatRefreshAction(this)::call);
        }
    }

    /**
     * This variant touches the refresh view only while the fragment is attached.
     */
    final void stopRefreshIfAdded(){
        if(isAdded()) swipeRefreshLayout.setRefreshing(false);
    }

    final void stopRefresh(){
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The room key is the circle network id. A private key uses the user's network id plus the
     * device id when present. Example: user 42 with device abc gives 42_abc, and without a device
     * gives 42.
     */
    private String getAdapterKey(ContactRow item) {
        return item.isHeader() ? String.valueOf(getSelectedCircle().getNetworkId()) :
                buildAdapterKey(item.getUser().getNetworkId(), item.hasDevice() ? item.getDevice().getDeviceId() : null);
    }

    /**
     * The counterparty is the recipient for own messages and the sender otherwise, parsed with the
     * message's room flag. A null message gives an empty key.
     */
    private static String getAdapterKeyForMessage(ChatMessage message) {
        if (message != null) {
            long id = message.isOwner() ? UserIdParser.parseIdFromKey(message.getTo(), message.isFromFamilyChat()) :
                    UserIdParser.parseIdFromKey(message.getFrom(), message.isFromFamilyChat());
            return buildAdapterKey(id, message.getDeviceId());
        } else {
            return "";
        }
    }

    /**
     * A null or empty device id gives the bare id. Otherwise the id and device id are joined with
     * an underscore.
     */
    private static String buildAdapterKey(long userId, String deviceId) {
        return TextUtils.isEmpty(deviceId) ? String.valueOf(userId) : userId + "_" + deviceId;
    }

    /**
     * Only users without a row get a new one. Its timestamp and unread count are keyed by the
     * plain user id. Existing rows are left unchanged.
     */
    private List<ContactRow> createChatIcons(@NonNull List<Long> usersIds) {
        List<ContactRow> result = new ArrayList<>();
        for (long userId : usersIds) {
            ContactRow entry = chatIconAdapter.findByUserId(userId);
            if (entry == null) {
                ContactRow row = new ContactRow(userManager.getUserById(userId));
                row.setTimestamp(chatManager.getLastMessageTime(buildAdapterKey(userId, null), false, false));
                row.setCount(chatManager.countUnreadFromUser(userId));
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Rows are collected first and removed in one removeAll call, because removing from the list
     * while iterating it would throw ConcurrentModificationException. Header rows are always kept.
     * No notify happens here, and the caller does it.
     */
    private void removeStaleChatIcons(@NonNull List<Long> usersIds) {
        List<ContactRow> staleRows = new ArrayList<>();
        for (ContactRow item : chatIconAdapter.getItems()) {
            if (!item.isHeader()) {
                boolean found = false;
                for (long userId : usersIds) {
                    if (userId == item.getUser().getNetworkId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    staleRows.add(item);
                }
            }
        }
        chatIconAdapter.getItems().removeAll(staleRows);
    }

    @Override
    public final void onCircleChanged(final CircleItem old, final CircleItem current) {
        handler.post(() -> switchCircle(old, current));
    }

    /**
     * Brings the icon strip in line with the circle's members, excluding the current user, by
     * removing rows first, then adding, then notifying. If the selected user is no longer a
     * member, the row at index 0 is selected through onRowUpdated.
     */
    @Override
    public final void onCircleAdded(final CircleItem circleItem) {
        handler.post(() -> {
            UserItem currentUser = userManager.getCurrentUser();
            if (currentUser != null) {
                List<Long> usersIds = new ArrayList<>(circleItem.getUsersIds());
                // The (Long) cast selects List.remove(Object), so the current user's id value is
                // removed rather than an element at an index.
                usersIds.remove((Long) currentUser.getNetworkId());
                removeStaleChatIcons(usersIds);
                List<ContactRow> result = createChatIcons(usersIds);
                chatIconAdapter.addItems(result);
                chatIconAdapter.notifyDataSetChanged();

                updateCircleViews(circleItem);
                if (!usersIds.contains(selectedItem.getUser().getNetworkId())) {
                    onRowUpdated(chatIconAdapter.selectItem(0));
                }
            }
        });
    }

    /**
     * Stores the old circle's last chat in the same preferences onDestroyView writes. It then
     * clears chatId, familyChat and selectedItem so that populateChatIcons chooses the default
     * selection for the new circle. loadCircle loads whatever getSelectedCircle returns, which is
     * the cached circle when one is set.
     */
    private void switchCircle(final CircleItem old, final CircleItem current) {
        if (old != null && selectedItem != null) {
            AppPreferences.setBoolean("FROM_FAMILY", selectedItem.isHeader());
            if (selectedItem.isHeader()) {
                AppPreferences.setLong("LAST_OPENED_CHAT_USER_ID", old.getNetworkId());
            } else {
                AppPreferences.setLong("LAST_OPENED_CHAT_USER_ID", selectedItem.getUser().getUserId());
            }
        }
        updateCircleViews(current);
        chatId = Long.MIN_VALUE;
        familyChat = true;
        selectedItem = null;
        loadCircle(getSelectedCircle());
    }

    /**
     * An empty circle shows the no-circle state. Otherwise, once a chat is selected, the input bar
     * is shown and the empty view is hidden. For the room, the empty view is then decided by
     * familyAdapter's rows.
     */
    private void updateCircleViews(CircleItem item) {
        if (isAdded()) {
            if (isCircleEmpty(item)) {
                showNoActiveCircle();
            } else {
                if (selectedItem != null) {
                    bottomContainer.setVisibility(View.VISIBLE);
                    emptyChatView.setVisibility(View.GONE);
                    if (selectedItem != null && selectedItem.isHeader()) {
                        setEmptyViewVisibility(familyAdapter);
                    }
                }
            }
        }
    }

    /**
     * A circle counts as empty when it is null, when it is the friends circle with no members, or
     * when it is any other circle with at most one member id. Example: ids [5] hold only one
     * member and count as empty. It is also empty when the icon adapter is missing or has no
     * non-dependent users. The null check comes first, and short-circuiting keeps the later calls
     * from running on null.
     */
    private boolean isCircleEmpty(CircleItem circleItem) {
        return (circleItem == null
                || (circleItem.isFriendsCircle() && circleItem.getUsersIds().isEmpty()))
                || (!circleItem.isFriendsCircle() && circleItem.getUsersIds().size() <= 1)
                || (chatIconAdapter == null || !chatIconAdapter.hasNonDependentUsers());
    }

    /**
     * Removes the message's row, found by stanza id, from the adapter for its counterparty.
     * getAdapter creates that adapter first if it is not cached.
     */
    final void markMessageRead(ChatMessage message) {
        if (message != null) {
            String adapterKey = getAdapterKeyForMessage(message);
            getAdapter(message.isFromFamilyChat(), adapterKey).removeMessage(message.getStanzaId());
        }
    }

    /**
     * Takes the oldest queued image placeholder, removes its row, and hands it to chatManager. An
     * empty queue does nothing.
     */
    void sendNextPendingImage() {
        if (!pendingImages.isEmpty()) {
            ChatMessage message = pendingImages.remove(0);
            markMessageRead(message);
            chatManager.sendMediaMessage(message);
        }
    }

    /**
     * Releases the helper's pickers and drops the reference, so the next pick creates a new
     * helper.
     */
    void releasePickerDialog() {
        if (pickerDialog != null) {
            pickerDialog.releasePickers();
            pickerDialog = null;
        }
    }

    // content served by the Google Drive app
    static boolean isGoogleDriveUri(Uri uri) {
        // Matches on the string form of the URI by prefix. A null URI is not a match.
        if (uri != null) {
            return uri.toString().startsWith("content://com.google.android.apps.docs.storage");
        }
        return false;
    }

    void showUnsupportedFileDialog() {
        new DialogBuilder(context)
                .setMessage(getString(R.string.the_selected_file_is_unsupported))
                .setTitle(R.string.oops)
                .setPositiveListener(DialogActions.DISMISS)
                .build().show();
    }

    /**
     * Same as sendNextPendingImage, for the oldest queued video placeholder.
     */
    void sendNextPendingVideo() {
        if (!pendingVideos.isEmpty()) {
            ChatMessage message = pendingVideos.remove(0);
            markMessageRead(message);
            chatManager.sendMediaMessage(message);
        }
    }

    @Override
    public final void onSyncFinished(@NonNull Bundle data) {

    }

    @Override
    public final void onCirclesRefreshed() {

    }
}
