/*
 * Feeds a RecyclerView with chat rows kept in one list, sorted by ItemAgeComparator, in which a
 * row whose isHighlighted() is true stands for the typing indicator and is expected to sit at the
 * end. Mutators such as mergeMessages, addMessage, replaceMessage and the typing-user methods edit
 * that list together with the typingUsers map, then notify the view. onBindViewHolder reads each
 * row's neighbours to decide grouping, bubble shape, timestamps, day headers and delivery labels.
 * Every row is inflated from one layout holding both own-message and other-user views, and binding
 * switches their visibility. Media thumbnails come either from a local file path or from a
 * presigned S3 URL whose expiry is fixed when the adapter is built.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelrora.mfamily.RoundedCornersTransformation;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.transfer.S3Support;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.UserIdParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Recycler view adapter for items in chat history, showing both messages and the typing indicator
 */
public class ChatAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Passed to CrashLogger.logInfo in the paths where a stanza id lookup finds no row.
     */
    private static final String TAG = "o";

    /**
     * Gets the row when the resend label of an unsent own message is tapped; avatarClickListener
     * gets the sender when the avatar area is tapped.
     */
    ItemMenuListener messageClickListener;
    UserSelectListener avatarClickListener;

    /**
     * List of items - message rows and the typing indicator row
     */
    List<MessageRow> items = new ArrayList<>();
    /**
     * Users who are currently typing, by their ids
     */
    private Map<Long, UserItem> typingUsers = new HashMap<>();
    /**
     * Message time comparator, used to sort message position after insertion
     */
    private static ItemAgeComparator messageComparator = new ItemAgeComparator();

    /**
     * Used for inflation, string lookups and the rounded-corner transformation; viewCallback is
     * handed to every ItemViewHolder this adapter creates.
     */
    private Context context;
    private ItemClickListener3 viewCallback;

    //paddings and margins of the rows
    private int messagePadding, groupPadding, userPhotoWidth;

    //fixed media width, see constructor
    private final int mediaMessageWidth;

    //expiry time of the presigned media urls
    private final Date mediaUrlExpiry;

    /**
     * Reads all pixel dimensions once, so binding never touches resources for padding or widths,
     * and fixes the media URL expiry.
     */
    public ChatAdapter(
            Context context,
            ItemClickListener3 viewCallback,
            ItemMenuListener clickListener,
            UserSelectListener avatarListener) {
        this.context = context;
        this.viewCallback = viewCallback;
        this.messageClickListener = clickListener;
        this.avatarClickListener = avatarListener;
        Resources res = context.getResources();

        messagePadding = res.getDimensionPixelSize(R.dimen.chat_message_padding);
        groupPadding = res.getDimensionPixelSize(R.dimen.chat_message_group_padding);
        userPhotoWidth = res.getDimensionPixelSize(R.dimen.user_photo_layout_width);
        mediaMessageWidth = res.getDimensionPixelSize(R.dimen.chat_media_message_width);

        // Expiry is now plus one day, taken once: an adapter built at 10:00 signs every thumbnail
        // URL to expire at 10:00 the next day, even URLs signed hours later by the same adapter.
        Date date = new Date();
        long time = date.getTime();
        date.setTime(time + TimeUnit.DAYS.toMillis(1));
        mediaUrlExpiry = date;
    }

    /**
     * Insert the given list of messages into present messages
     *
     * @param newMessages list of message to merge with current items
     */
    public void mergeMessages(List<MessageRow> newMessages) {
        // Senders of incoming messages are no longer typing, so they leave the indicator before
        // the merge; the set collapses several messages from one sender into a single removal.
        if (isTypingShown()) {
            Set<Long> senderIds = new HashSet<>();
            for (MessageRow row : newMessages) {
                senderIds.add(row.getSenderNetworkId());
            }
            removeTypingUsers(senderIds);
        }
        // removeAll relies on MessageRow equality to drop rows that are already shown, so a
        // re-delivered batch does not duplicate rows; it edits the caller's list.
        newMessages.removeAll(items);
        items.addAll(newMessages);
        // A full sort after appending lets the comparator place each merged row, and the whole
        // view is refreshed because rows may land anywhere.
        Collections.sort(items, messageComparator);
        notifyDataSetChanged();
    }

    /**
     * Insert the message into present position, making sure it stays before the typing
     * indicator if it is shown
     *
     * @param message message item
     */
    public void addMessage(MessageRow message) {
        // With no indicator the row is simply appended; otherwise it goes before the last index so
        // the indicator stays the final row before sorting.
        if (!isTypingShown()) {
            items.add(message);
        } else {
            // The current user's own message cannot end anyone else's typing, so only the insert
            // position matters here.
            if (message.isOwnMessage()) {
                // add before the typing indicator
                items.add(items.size() - 1, message);
            } else {
                // A message from a typist ends their typing, and removeTypingUser may delete the
                // indicator row, so isTypingShown is checked again before choosing the index;
                // inserting at size() - 1 after the row was removed would place the message before
                // the true last message.
                removeTypingUser(message.getSenderNetworkId());
                if (isTypingShown()) {
                    items.add(items.size() - 1, message);
                } else {
                    items.add(message);
                }
            }
        }
        Collections.sort(items, messageComparator);
        notifyDataSetChanged();
    }

    private void removeTypingUsers(Set<Long> userIds) {
        for (Long userId : userIds) {
            removeTypingUser(userId);
        }
    }

    /**
     * Removes one typist and, while the indicator is shown, either drops the indicator row when
     * nobody is left or re-binds it. Example: typists {A, B}, B stops, the map becomes {A}, and
     * the row's sender is set to A so the single-user view shows A's avatar and name. An id not in
     * the map still triggers a re-bind when the indicator is shown.
     */
    public void removeTypingUser(long networkId) {
        typingUsers.remove(networkId);

        if (isTypingShown()) {
            if (typingUsers.isEmpty()) {
                items.remove(items.size() - 1);
                // After removal items.size() equals the old last index, which is the position just
                // removed.
                notifyItemRemoved(items.size());
            } else {
                if (typingUsers.size() == 1) {
                    items.get(items.size() - 1).setSender((UserItem) typingUsers.values().toArray()[0]);
                }
                notifyItemChanged(items.size() - 1);
            }
        }
    }

    /**
     * The first typist's row becomes the indicator by being appended, so that row must report
     * isHighlighted() true or isTypingShown will not see it. Later typists only join the map and
     * refresh the existing row, whose sender stays unchanged; a typist already in the map is
     * ignored.
     */
    public void addTypingUser(MessageRow messageRow) {
        if (!isTypingShown()) {
            typingUsers.put(messageRow.getSenderNetworkId(), messageRow.getSender());
            items.add(messageRow);
            notifyItemInserted(items.size() - 1);
        } else {
            if (!typingUsers.containsKey(messageRow.getSenderNetworkId())) {
                typingUsers.put(messageRow.getSenderNetworkId(), messageRow.getSender());
                notifyItemChanged(items.size() - 1);
            }
        }
    }

    /**
     * Build names of typing users via comma from the list
     */
    private String buildTypingText() {
        StringBuilder builder = new StringBuilder();
        Iterator<UserItem> typingUserIterator = typingUsers.values().iterator();
        while (typingUserIterator.hasNext()) {
            UserItem typingUser = typingUserIterator.next();
            builder.append(typingUser.getNickname());
            if (typingUserIterator.hasNext()) {
                builder.append(", ");
            } else {
                builder.append(context.getString(R.string.are_typing));
            }

        }
        return builder.toString();
    }

    /**
     * Replace the given message and resort the items list
     *
     * @param oldMessage old message to be replaced
     * @param newMessage new message
     */
    public void replaceMessage(ChatMessage oldMessage, ChatMessage newMessage) {
        // Looks the row up by the old message's stanza id; when nothing matches it logs and leaves
        // the list untouched. Otherwise it swaps the message inside the existing row and resorts,
        // since the new message may carry another creation time.
        final int position = findPositionByStanzaId(oldMessage.getStanzaId());
        if (position == -1) {
            String message = "replaceMessage position " + position + ", Family chat: " + newMessage.isFromFamilyChat();
            CrashLogger.logInfo(TAG);
            Answers.getInstance().logCustom(new CustomEvent(message));
            return;
        }
        items.get(position).setMessage(newMessage);
        Collections.sort(items, messageComparator);
        notifyDataSetChanged();
    }

    /**
     * See if we are currently displaying the typing indicator
     */
    private boolean isTypingShown() {
        // Only the final row is checked, so the indicator is recognised only while it stays at the
        // end of the list.
        return items.size() != 0 && items.get(items.size() - 1).isHighlighted();
    }

    /* Adapter implemented methods */

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No view types are used: every row inflates the same layout, so each holder carries both
        // own and others' views and onBindViewHolder must set the visibility of every group on
        // each bind.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_message, parent, false);

        ItemViewHolder holder = new ItemViewHolder(this, view, viewCallback);
        // rootView receives the bottom padding that separates groups.
        holder.rootView = holder.itemView;

        // own message views
        holder.headerView = (View) holder.itemView.findViewById(R.id.my_message_layout);
        holder.titleText = (TextView) holder.itemView.findViewById(R.id.my_message_text);
        holder.menuView = (View) holder.itemView.findViewById(R.id.my_media_message);
        holder.iconView = (ImageView) holder.itemView.findViewById(R.id.my_media_content);
        holder.rowView = (View) holder.itemView.findViewById(R.id.my_media_content_hider);
        holder.actionView = (View)holder.itemView.findViewById(R.id.my_media_content_bubble);
        holder.spinner = (ProgressBar) holder.itemView.findViewById(R.id.my_media_progress_bar);
        holder.badgeView = (View) holder.itemView.findViewById(R.id.my_video_play);
        holder.subtitleText = (TextView) holder.itemView.findViewById(R.id.my_date);
        holder.extraLayout = (LinearLayout) holder.itemView.findViewById(R.id.ll_seen_status);
        holder.pinText = (TextView) holder.itemView.findViewById(R.id.my_delivered_status);
        holder.countContainer = (View) holder.itemView.findViewById(R.id.user_photo_layout);

        // other users' message views
        holder.selectedOverlay = (View) holder.itemView.findViewById(R.id.user_message_layout);
        holder.checkContainer = (View) holder.itemView.findViewById(R.id.user_message_container);
        holder.pinContainer = (View) holder.itemView.findViewById(R.id.user_media_message);
        holder.avatarBadge = (ImageView) holder.itemView.findViewById(R.id.user_media_content);
        holder.dividerView = (View) holder.itemView.findViewById(R.id.user_media_content_bubble);
        holder.loadingBar = (ProgressBar) holder.itemView.findViewById(R.id.user_media_progress_bar);
        holder.infoContainer = (View) holder.itemView.findViewById(R.id.user_video_play);
        holder.avatar = (AvatarView) holder.itemView.findViewById(R.id.user_image);
        holder.nameText = (TextView) holder.itemView.findViewById(R.id.user_name);
        holder.statusText = (TextView) holder.itemView.findViewById(R.id.user_message_text);
        holder.timeText = (TextView) holder.itemView.findViewById(R.id.user_date);
        holder.arrowIcon = (ImageView) holder.itemView.findViewById(R.id.user_typing_image);
        holder.countText = (TextView) holder.itemView.findViewById(R.id.users_typing_text);

        // day header shown above the first message of a day
        holder.distanceText = (TextView) holder.itemView.findViewById(R.id.date);

        // resend button of an unsent message
        holder.batteryText = (TextView) holder.itemView.findViewById(R.id.resend_status);

        return holder;
    }

    @Override
    public final void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Binds one row in three parts: the own-message or other-user branch, the day header, and
        // the bottom padding plus avatar click; neighbours at position - 1 and position + 1 drive
        // grouping.
        final MessageRow row = items.get(position);

        // A recycled holder may still run the animation started for an earlier indicator row, so
        // it is stopped for every row that is not the indicator; the layout must give arrowIcon an
        // AnimationDrawable or this cast fails.
        if (!row.isHighlighted()) {
            // stop the typing animation
            AnimationDrawable drawable = (AnimationDrawable) holder.arrowIcon.getDrawable();
            if (drawable.isRunning()) {
                drawable.stop();
            }
        }

        // Clearing the tag that loadMediaThumbnail sets makes a pending retry for a message this
        // holder showed earlier see a mismatch and do nothing.
        holder.iconView.setTag(R.id.my_media_content, null);
        holder.avatarBadge.setTag(R.id.my_media_content, null);
        holder.headerView.setVisibility(row.isOwnMessage() ? View.VISIBLE : View.GONE);
        holder.selectedOverlay.setVisibility(row.isOwnMessage() ? View.GONE : View.VISIBLE);

        ChatMessage message = row.getMessage();
        UserItem sender = row.getSender();

        // Creation time is in milliseconds and formatTime takes seconds; the formatted text is
        // also what neighbouring rows are compared against.
        String dateTime = DateUtils
                .formatTime((int) (message.getCreationTime() / 1000));

        // A row starts or ends a group when the neighbour on that side is missing, has a different
        // sender, or formats to different time text. Example: three messages from one sender that
        // formatTime renders as the same text form one group; the first gets the rounded bubble
        // and only the third shows the time.
        MessageRow previousRow = position - 1 >= 0 ? items.get(position - 1) : null;
        MessageRow nextRow = position + 1 < getItemCount() ? items.get(position + 1) : null;
        boolean lastInGroup = nextRow == null || nextRow.getSenderNetworkId() != row.getSenderNetworkId()
                || !DateUtils.formatTime((int) (nextRow.getMessage().getCreationTime() / 1000)).equals(dateTime);
        boolean firstInGroup = previousRow == null || previousRow.getSenderNetworkId() != row.getSenderNetworkId()
                || !DateUtils.formatTime((int) (previousRow.getMessage().getCreationTime() / 1000)).equals(dateTime);

        if (row.isOwnMessage()) {
            // Every status view is hidden first so a recycled holder shows only what this message
            // turns back on below.
            holder.subtitleText.setVisibility(View.GONE);
            holder.batteryText.setVisibility(View.GONE);
            holder.batteryText.setOnClickListener(null);
            holder.extraLayout.setVisibility(View.GONE);
            holder.pinText.setVisibility(View.GONE);
            if (message.getType() == ChatMessage.Type.TEXT) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.menuView.setVisibility(View.GONE);
                holder.titleText.setText(message.getBody());
            } else {
                // Audio rows show neither the text nor the media views in this layout.
                if (message.getType() == ChatMessage.Type.AUDIO) {
                    holder.menuView.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.GONE);
                } else {
                    holder.menuView.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.GONE);

                    // cover the media while it is sending
                    holder.rowView.setVisibility(message.isSending() ? View.VISIBLE : View.GONE);
                    if (message.isSending() || message.isFileLoading()) {
                        holder.spinner.setVisibility(View.VISIBLE);
                        holder.spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    } else {
                        holder.spinner.setVisibility(View.GONE);
                    }

                    // display play image if it is video file
                    holder.badgeView.setVisibility(message.getType() == ChatMessage.Type.VIDEO ? View.VISIBLE : View.GONE);

                    // A local file wins over the remote URL; a key that is present with a null
                    // value becomes an empty path instead of being passed to File as null.
                    if (message.getAdditionalInfo().containsKey(ChatMessage.InfoKeys.FILE_PATH)) {
                        com.squareup.picasso.Picasso imageLoader = ImageHelper.getImageLoader();
                        String src = (String) message.getAdditionalInfo().get(ChatMessage.InfoKeys.FILE_PATH);
                        if (src == null) {
                            src = "";
                        }
                        switch (message.getType()) {
                            case VIDEO:
                                // For video the image shown is ImageHelper's small thumbnail
                                // derived from the file path, not the file itself.
                                src = ImageHelper.getVideoThumbnailSmall(src);
                                break;
                        }
                        com.squareup.picasso.RequestCreator builder = imageLoader.load(new File(src))
                                .resizeDimen(R.dimen.chat_media_message_width, R.dimen.chat_media_message_height)
                                .centerCrop();
                        // The corner transformation receives !firstInGroup, so a group's first
                        // bubble and its continuations are drawn differently.
                        builder.transform(new RoundedCornersTransformation(context, !firstInGroup))
                                .placeholder(getPlaceholderRes(message))
                                .tag(ImageHelper.LOCK)
                                .into(holder.iconView);
                    } else {
                        // Without a local path the presigned remote thumbnail is used, but only
                        // when a media URL is recorded.
                        if (message.getAdditionalInfo().containsKey(ChatMessage.InfoKeys.MEDIA_URL)) {
                            loadMediaThumbnail(holder.iconView, message);
                        }
                    }
                }
            }

            if (message.getType() == ChatMessage.Type.TEXT) {
                if (firstInGroup) {
                    holder.titleText.setBackgroundResource(R.drawable.chat_bg_message_owner_text_rounded);
                } else {
                    holder.titleText.setBackgroundResource(R.drawable.chat_bg_message_owner_text);
                }
            } else {
                // Media rows get the fixed media width on each bind; text rows keep whatever width
                // the layout gives them.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.menuView.getLayoutParams();
                if (firstInGroup) {
                    holder.actionView.setBackgroundResource(R.drawable.chat_bg_message_owner_media_rounded);
                } else {
                    holder.actionView.setBackgroundResource(R.drawable.chat_bg_message_owner_media);
                }
                params.width = mediaMessageWidth;
            }

            // Status labels apply only to messages not in flight. In a direct chat the seen label
            // shows only on the newest read own message and the delivered label only on the newest
            // delivered but unread one; each also shows the time.
            if (!message.isSending()) {
                if (message.isSent() && !message.isFromFamilyChat()) {
                    // Example: own messages at positions 3 and 5 are both read; binding 3 finds 5
                    // read in the backward scan, so only 5 shows the seen label.
                    if (message.isRead() && noLaterRead(position)) {
                        holder.extraLayout.setVisibility(View.VISIBLE);
                        setDateText(holder, dateTime);
                    } else if (message.isDelivered() && !message.isRead() && noLaterDelivered(position)) {
                        holder.pinText.setVisibility(View.VISIBLE);
                        setDateText(holder, dateTime);
                    }
                }

                if (!message.isSent()) {
                    holder.batteryText.setVisibility(View.VISIBLE);
                    // The tap hands the whole row to the listener so it has both the message and
                    // its sender.
                    holder.batteryText.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            messageClickListener.onItemMenuClick(row);
                        }
                    });
                    setDateText(holder, dateTime);
                }

            }

            // The last row of a group always shows its time, even when no status label did.
            if (lastInGroup) {
                setDateText(holder, dateTime);
            }
        } else {
            // Indicator row: message text, time and media are hidden, and either the animation
            // with one typist or a text list of names with several is shown.
            if (row.isHighlighted()) {
                holder.pinContainer.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                if (typingUsers.size() == 1) {
                    // show animation for the user
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    holder.countText.setVisibility(View.GONE);

                    // Avatar and first name appear only in family chats and only on the first row
                    // of a group.
                    if (message.isFromFamilyChat() && firstInGroup) {
                        holder.countContainer.setVisibility(View.VISIBLE);
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.avatar.setUser(sender);
                        //set only first word
                        holder.nameText.setText(StringUtils2.firstWordTruncated(sender.getNickname(), 5));
                    } else {
                        // INVISIBLE keeps the avatar's space in family chats so the bubble lines
                        // up with rows that show an avatar; in direct chats the avatar column is
                        // removed entirely.
                        holder.countContainer.setVisibility(message.isFromFamilyChat() ? View.INVISIBLE : View.GONE);
                        holder.nameText.setVisibility(View.GONE);
                    }

                    if (firstInGroup) {
                        holder.arrowIcon.setBackgroundResource(R.drawable.chat_bg_message_text_rounded);
                    } else {
                        holder.arrowIcon.setBackgroundResource(R.drawable.chat_bg_message_text);
                    }
                    // Started only when not running, so re-binding the same indicator does not
                    // restart the animation from its first frame.
                    AnimationDrawable drawable = (AnimationDrawable) holder.arrowIcon.getDrawable();
                    if (!drawable.isRunning()) {
                        drawable.start();
                    }
                } else {
                    // With several typists the avatar and animation give way to the joined names
                    // from buildTypingText.
                    holder.arrowIcon.setVisibility(View.GONE);
                    holder.countContainer.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText(buildTypingText());
                }
            } else {
                // Regular messages from other users; indicator views are hidden because a recycled
                // holder may have shown the indicator before.
                holder.arrowIcon.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);

                if (message.isFromFamilyChat() && firstInGroup) {
                    holder.countContainer.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.avatar.setUser(sender);
                    //set only first word
                    holder.nameText.setText(StringUtils2.firstWordTruncated(sender.getNickname(), 5));
                } else {
                    holder.countContainer.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);
                }

                if (message.getType() == ChatMessage.Type.TEXT) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(message.getBody());
                    holder.pinContainer.setVisibility(View.GONE);
                } else {
                    if (message.getType() == ChatMessage.Type.AUDIO) {
                        holder.pinContainer.setVisibility(View.GONE);
                    } else {
                        holder.pinContainer.setVisibility(View.VISIBLE);
                        if (message.isFileLoading()) {
                            holder.loadingBar.setVisibility(View.VISIBLE);
                            holder.loadingBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        } else {
                            holder.loadingBar.setVisibility(View.GONE);
                        }

                        // Others' media always load from the presigned remote thumbnail; no local
                        // path is checked on this side.
                        loadMediaThumbnail(holder.avatarBadge, message);
                        holder.infoContainer.setVisibility(message.getType() == ChatMessage.Type.VIDEO ? View.VISIBLE : View.GONE);
                        holder.statusText.setVisibility(View.GONE);

                    }
                }

                // Like own messages, others' rows show the time only at the end of a group.
                if (!lastInGroup) {
                    holder.timeText.setVisibility(View.GONE);
                } else {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(dateTime);
                }

                if (message.getType() == ChatMessage.Type.TEXT) {
                    if (firstInGroup) {
                        holder.statusText.setBackgroundResource(R.drawable.chat_bg_message_text_rounded);
                    } else {
                        holder.statusText.setBackgroundResource(R.drawable.chat_bg_message_text);
                    }
                } else {
                    if (firstInGroup) {
                        holder.dividerView.setBackgroundResource(R.drawable.chat_bg_message_media_rounded);
                    } else {
                        holder.dividerView.setBackgroundResource(R.drawable.chat_bg_message_media);
                    }
                }
            }

            ((RelativeLayout.LayoutParams) holder.checkContainer.getLayoutParams()).leftMargin = message.isFromFamilyChat() ? userPhotoWidth : 0;
        }

        // A day header goes above a non-indicator row that is first in the list or falls on a
        // different day from the previous row. Its text is the day name followed by the date in a
        // pattern DateUtils chooses between a day-month and a day-month-year resource.
        if (!row.isHighlighted()
                && (previousRow == null ||
                        !DateUtils.isSameDay(previousRow.getMessage().getCreationTime(), message.getCreationTime()))) {
            holder.distanceText.setVisibility(View.VISIBLE);
            TextView dateTextView = holder.distanceText;
            long timeMillis = message.getCreationTime();
            String format = DateUtils.formatDateWithYear(context, timeMillis, R.string.chat_day_month_format, R.string.chat_day_month_year_format);
            String result = DateUtils.formatDayName(context, timeMillis) + new SimpleDateFormat(format).format(new Date(timeMillis));
            dateTextView.setText(result);
        } else {
            holder.distanceText.setVisibility(View.GONE);
        }

        // set padding
        boolean last = position == items.size() - 1;
        boolean ownMessage = row.isOwnMessage() || !row.getMessage().isFromFamilyChat();
        holder.rootView.setPadding(0, 0, 0, !lastInGroup ? groupPadding : (last || ownMessage) ? messagePadding : 0);

        // The avatar click reads items at the bound position when tapped, so it reports whichever
        // row sits there at that moment.
        holder.position = position;
        holder.countContainer.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                avatarClickListener.onUserSelected(items.get(position).getSender());
            }
        });
    }

    /**
     * Builds the thumbnail key by replacing the media URL's last extension with "_thumb.png", so
     * "a/b/clip.mp4" becomes "a/b/clip_thumb.png"; the URL must contain a dot or substring throws.
     * It signs that key, tags the view with the message and loads through Picasso with one delayed
     * retry on error.
     */
    private void loadMediaThumbnail(final ImageView imageView, final ChatMessage message) {
        final String presignedUrl;
        Context context = imageView.getContext();
        String contentUrl = message.getAdditionalInfo().get(ChatMessage.InfoKeys.MEDIA_URL).toString();
        final String thumbPath = contentUrl.substring(0, contentUrl.lastIndexOf(".")) + "_thumb.png";

        // The signed URL is valid until mediaUrlExpiry, which is shared by every URL this adapter
        // produces.
        presignedUrl = S3Support.getS3Client().generatePresignedUrl("geozilla-media", thumbPath, mediaUrlExpiry).toString();
        // The tag records which message this view currently shows, so the retry below can tell
        // whether the holder was re-bound in the meantime.
        imageView.setTag(R.id.my_media_content, message);


        ImageHelper.getImageLoader().load(presignedUrl)
                .resizeDimen(R.dimen.chat_media_message_width, R.dimen.chat_media_message_height)
                .centerCrop()
                .placeholder(getPlaceholderRes(message))
                .tag(ImageHelper.LOCK)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onError() {
                        // On failure the load is retried once after 500 ms, and only if the view
                        // still shows the same message; the retry has no callback, so a second
                        // failure ends there.
                        imageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (imageView.getTag(R.id.my_media_content) != message) {
                                    return;
                                }
                                // cancel the pending request and load the thumbnail again
                                com.squareup.picasso.Picasso.with(imageView.getContext()).cancelRequest(imageView);
                                com.squareup.picasso.Picasso.with(imageView.getContext()).load(presignedUrl)
                                        .resizeDimen(R.dimen.chat_media_message_width, R.dimen.chat_media_message_height)
                                        .centerCrop()
                                        .placeholder(getPlaceholderRes(message))
                                        .tag(ImageHelper.LOCK)
                                        .into(imageView);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    /**
     * VIDEO gets the video placeholder; IMAGE and every other type fall through to the image
     * placeholder.
     */
    private static int getPlaceholderRes(ChatMessage message) {
        int placeholderRes;
        switch (message.getType()){
            case VIDEO:
                placeholderRes = R.drawable.chat_bg_placeholder_message_video;
                break;

            case IMAGE:
            default:
                placeholderRes = R.drawable.chat_bg_placeholder_message_image;
                break;
        }
        return placeholderRes;
    }

    /**
     * Shows the own-message time label; several branches may call it for one bind, which is
     * harmless because it only sets visibility and text.
     */
    private static void setDateText(ItemViewHolder holder, String dateTime) {
        holder.subtitleText.setVisibility(View.VISIBLE);
        holder.subtitleText.setText(dateTime);
    }

    /**
     * Scans from the end down to just after position and returns false on the first later own
     * message that is delivered; rows from other users are ignored. Each call is linear in the
     * list size, and it runs on every bind of a delivered own message.
     */
    private boolean noLaterDelivered(int position) {
        for (int i = items.size() - 1; i > position; i--) {
            MessageRow row = items.get(i);
            if (row.isOwnMessage()) {
                if (row.getMessage().isDelivered()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same backward scan as noLaterDelivered but for the read flag, so only the newest read own
     * message carries the seen label.
     */
    private boolean noLaterRead(int position) {
        for (int i = items.size() - 1; i > position; i--) {
            MessageRow row = items.get(i);
            if (row.isOwnMessage()) {
                if (row.getMessage().isRead()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /* Public methods */

    public void setItems(List<MessageRow> items) {
        // Sorts the caller's list in place and keeps it by reference, so later changes made
        // through either reference affect what the adapter shows.
        Collections.sort(items, messageComparator);
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row whose message has an equal stanza id, or -1; rows,
     * messages or ids that are null are skipped, and a null argument never matches.
     */
    public int findPositionByStanzaId(String stanzaId) {
        for (int i = 0; i < items.size(); i++) {
            MessageRow row = items.get(i);
            if (row != null && row.getMessage() != null && row.getMessage().getStanzaId() != null && row.getMessage().getStanzaId().equals(stanzaId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies only the delivered, sending and sent flags onto the stored message and keeps the
     * row's own message object. A full refresh is needed because delivered labels depend on later
     * rows, so one change can move the label off an older row.
     */
    public void updateMessageStatus(ChatMessage message) {
        int position = findPositionByStanzaId(message.getStanzaId());
        if (position == -1) {
            String logMessage = "We can't receive response on message that we don't send, item count " + getItemCount();
            logMessage += "\n " + message.getFrom();
            CrashLogger.logInfo(TAG);
            Answers.getInstance().logCustom(new CustomEvent(logMessage));
            return;
        }
        MessageRow row = items.get(position);
        row.getMessage().setDelivered(message.isDelivered());
        row.getMessage().setSending(message.isSending());
        row.getMessage().setSent(message.isSent());

        notifyDataSetChanged();
    }

    /**
     * Replaces the whole message and refreshes only that position; there is no resort, so a
     * changed creation time does not move the row, and labels on other rows are not re-bound.
     */
    public void updateMessage(ChatMessage message) {
        int position = findPositionByStanzaId(message.getStanzaId());
        if (position == -1) {
            String logMessage = "We can't receive response on message that we don't send, item count " + getItemCount();
            logMessage += "\n " + message.getFrom();
            Answers.getInstance().logCustom(new CustomEvent(logMessage));
            CrashLogger.logInfo(TAG);
            return;
        }
        MessageRow row = items.get(position);
        row.setMessage(message);
        notifyItemChanged(position);
    }

    /**
     * Marks every delivered row as read, whichever side sent it, then refreshes all rows since the
     * seen label moves to the newest read own message.
     */
    public void markDeliveredAsRead() {
        for (MessageRow row : items) {
            if (row.getMessage().isDelivered()) {
                row.getMessage().setRead(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks as read every row whose recipient, parsed from the to field, is the current user.
     */
    public void markReceivedAsRead() {
        UserManager userController = ControllersProvider.getInstance().getUserController();
        for (MessageRow row : items) {
            if (userController.isCurrentUserId(UserIdParser.parseId(row.getMessage().getTo()))) {
                row.getMessage().setRead(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Matches each row's sender by user id and swaps in the new user only when the photo URL or
     * nickname differs; TextUtils.equals treats two nulls as equal. A single full refresh runs
     * only if at least one row changed.
     */
    public void updateUsers(Map<Long, UserItem> usersMap) {
        boolean needUpdate = false;

        for (MessageRow row : items) {
            UserItem user = row.getSender();
            UserItem user2 = usersMap.get(user.getUserId());
            if (user2 != null && (!TextUtils.equals(user2.getPhotoUrl(), user.getPhotoUrl()) || !TextUtils.equals(user2.getNickname(), user.getNickname()))) {
                row.setSender(user2);
                needUpdate = true;
            }
        }

        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the creation time of the first row that is not the indicator, or Long.MAX_VALUE when
     * the list is empty or holds only the indicator.
     */
    public long getFirstMessageTime() {
        if (!items.isEmpty()) {
            for (MessageRow row : items) {
                if (!row.isHighlighted()) {
                    return row.getMessage().getCreationTime();
                }
            }
        }
        return Long.MAX_VALUE;
    }

    /**
     * Removes only the first row whose stanza id equals the argument and then refreshes
     * everything; unlike findPositionByStanzaId it does not skip rows with a null stanza id.
     */
    public void removeMessage(String stanzaId) {
        for (int i = 0; i < items.size(); i++) {
            MessageRow row = items.get(i);
            if (row.getMessage().getStanzaId().equals(stanzaId)) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

}
