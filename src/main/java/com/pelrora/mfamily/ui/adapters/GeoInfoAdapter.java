/*
 * Fills a list with one location card followed by comment rows for a place. Items are sorted with
 * GeoInfoComparator on construction and after every add, so the location card sits at position 0.
 * getView maps position 0 to the card layout and every other position to the comment layout. It
 * inflates a row and tags it with its holder only when no recycled view is given, then binds the
 * item's data. The card path relies on the inherited bindViews and bindState, while bindUpdating,
 * bindExtra and resetViews here set the card's buttons, address and owner comment.
 */
package com.pelrora.mfamily.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ProgressListener2;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.fragments.MapMode;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.ImageHelper;

import java.util.Collection;
import java.util.List;

public final class GeoInfoAdapter extends UserLocationAdapter<GeoInfoItem, UserStatusHolder> {

    private static final GeoInfoComparator COMPARATOR = new GeoInfoComparator();
    /**
     * Obtained from the context's "layout_inflater" system service, the same service
     * LayoutInflater.from returns; field initializers run after the super constructor, so
     * getContext is already available.
     */
    private LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService("layout_inflater"));
    /**
     * Bottom padding in pixels, given only to the last row so the list ends with space below it.
     */
    private final int bottomPadding;
    private View.OnClickListener clickListener;
    /**
     * Compared with MapMode.NO_ALERTS to decide whether the add-alert button is shown on the card.
     */
    private int ownerMode;

    public GeoInfoAdapter(Activity context, List<GeoInfoItem> objects, View.OnClickListener clickListener, int ownerMode, ProgressListener2 mapHelper, DialogListener progressListener) {
        super(context, R.id.geoinfo_list, objects);
        // Sorting at once puts any location card from the initial list at position 0, which
        // getItemViewType assumes.
        sort(COMPARATOR);
        // Dimension resource converted to whole pixels.
        bottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.geoinfo_cards_padding);
        this.clickListener = clickListener;
        this.ownerMode = ownerMode;
        this.progressListener = progressListener;
        this.mapHelper = mapHelper;
    }

    public final void add(GeoInfoItem userCard) {
        // Re-sorting after each insert keeps the location card first even when it is added after
        // comments.
        super.add(userCard);
        sort(COMPARATOR);
    }

    public final void addAll(Collection<? extends GeoInfoItem> collection) {
        super.addAll(collection);
        // One sort after the whole batch, not one per element.
        sort(COMPARATOR);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A null convertView means there is no recycled row to reuse. The holder is built once and
        // stored as the tag, so later binds only read it. Recycled views come back only for the
        // same view type, so the tag's holder class matches the casts below.
        if (convertView == null) {
            switch (viewType) {
                case 0:

                    convertView = inflater.inflate(R.layout.geo_info_card, parent, false);
                    GeoInfoViewHolder holder = new GeoInfoViewHolder();
                    bindViews(holder, convertView);

                    holder.addAlertButton = ((Button) convertView.findViewById(R.id.add_alert_to_this_place));

                    holder.ownerCommentView = ((TextView) convertView.findViewById(R.id.owner_comment));
                    holder.addAlertButton.setOnClickListener(clickListener);
                    // 8 is View.GONE and 0 is View.VISIBLE, so in no-alert mode the button is
                    // removed from the layout, not just made invisible.
                    holder.addAlertButton.setVisibility(ownerMode == MapMode.NO_ALERTS ? 8 : 0);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.checkin_comment_layout, parent, false);
                    CommentViewHolder commentHolder = new CommentViewHolder(this);
                    commentHolder.root = convertView;
                    commentHolder.card = convertView.findViewById(R.id.card);
                    commentHolder.header = convertView.findViewById(R.id.header);
                    commentHolder.userPhoto = ((ImageView) convertView.findViewById(R.id.user_photo));
                    commentHolder.userName = ((TextView) convertView.findViewById(R.id.user_name));
                    commentHolder.commentView = ((TextView) convertView.findViewById(R.id.comment));
                    commentHolder.agoView = ((TextView) convertView.findViewById(R.id.ago));
                    commentHolder.commentsDivider = convertView.findViewById(R.id.comments_divider);
                    convertView.setTag(commentHolder);
                    break;

                default:
                    // Not reached while getItemViewType returns only 0 or 1.
                    throw new IllegalArgumentException();
            }

        }
        GeoInfoItem item = (GeoInfoItem) getItem(position);
        switch (viewType) {
            case 0:
                GeoInfoViewHolder holder = (GeoInfoViewHolder) convertView.getTag();
                // Inherited binding of the user, status and address into the card.
                bindState(item, holder);
                // The settings prompt shows only on the owner's own card when it has a location,
                // a location provider is switched off and location is permitted.
                if (item.getUser().isOwner() && item.getLocation() != null && networkManager.hasDisabledProvider() && networkManager.hasLocationPermission()) {
                    holder.buttonContainer.setVisibility(0);
                    holder.buttonContainer.setOnClickListener(new SafeClickListener() {
                        @Override
                        public final void onSafeClick(View view) {
                            AppUtils.openLocationSettings(getContext());
                        }
                    });
                    break;
                }
                // Every other case hides the container and clears its listener, so a recycled card
                // does not keep the prompt from an earlier bind.
                holder.buttonContainer.setVisibility(8);
                holder.buttonContainer.setOnClickListener(null);
                break;
            case 1:
                CommentViewHolder holder2 = (CommentViewHolder) convertView.getTag();
                View root = holder2.root;
                // only the first comment shows the section header
                holder2.header.setVisibility(position == 1 ? 0 : 8);
                // The last row gets bottomPadding and no divider, and every other row gets zero
                // bottom padding and a divider. Both branches set the values because the row may
                // be recycled from the other case. For example, with 4 items only position 3 gets
                // the padding.
                if (position == getCount() - 1) {
                    root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(), bottomPadding);
                    holder2.commentsDivider.setVisibility(8);
                } else {
                    root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(), 0);
                    holder2.commentsDivider.setVisibility(0);
                }
                ImageHelper.loadUserAvatar(item.getUser(), holder2.userPhoto);
                holder2.userName.setText(item.getUserNickname());

                holder2.commentView.setText(item.getComment().getText());
                // The current time comes from AppPreferences, not the system clock, and is
                // compared with the comment's update time.
                holder2.agoView.setText(DateUtils.timeAgo(getContext(), AppPreferences.getCurrentTimeSeconds(), item.getComment().getUpdatingTime()));
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * Removes both buttons and the action view from the layout (8 is View.GONE), then detaches the
     * button listeners through resetViews.
     */
    protected final void bindUpdating(UserStatusHolder holder) {
        GeoInfoViewHolder holder2 = (GeoInfoViewHolder) holder;

        holder2.secondaryButton.setVisibility(8);
        holder2.primaryButton.setVisibility(8);
        holder2.actionView.setVisibility(8);
        resetViews(holder2);
    }

    /**
     * Clearing the listeners keeps a recycled holder from firing actions bound for an earlier
     * card.
     */
    protected final void resetViews(UserStatusHolder holder) {
        holder.primaryButton.setOnClickListener(null);
        holder.secondaryButton.setOnClickListener(null);
    }

    /**
     * Binds the address first, then handles the owner comment.
     */
    protected final void bindExtra(UserStatusHolder holder, UserCard userCard) {
        GeoInfoViewHolder holder2 = (GeoInfoViewHolder) holder;

        LocationItem location = userCard.getLocation();
        bindAddress(holder2, userCard, location);
        // The owner comment shows only when there is a location and its author comment is
        // non-empty. Otherwise the view is set to GONE, so a recycled card's old text is not seen.
        if (location != null && !TextUtils.isEmpty(location.getAuthorComment())) {
            holder2.ownerCommentView.setVisibility(0);
            holder2.ownerCommentView.setText(location.getAuthorComment());
        } else {
            holder2.ownerCommentView.setVisibility(8);
        }

    }

    /**
     * Stores the location in the inherited field; nothing is redrawn here.
     */
    public final void setLocation(LocationItem location) {
        this.location = location;
    }

    /**
     * Position 0 is the location card and every other position is a comment, which depends on the
     * sort keeping the card first.
     */
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Must match the two values getItemViewType returns, so the list recycles card rows and
     * comment rows separately.
     */
    public final int getViewTypeCount() {
        return 2;
    }
}
