/*
 * Shows places in two row layouts: the owner's places with an on/off switch, and other users'
 * places labelled with their owner's nickname and the current user's schedule icons. updatePlaces
 * merges incoming places into the list by network id and re-sorts it with PlaceItemComparator.
 * setUsers supplies the users used to resolve owner names. Each setter refreshes the whole list
 * only when the other data is already present, so the first full redraw happens once both have
 * arrived, in either order. Taps go to the PlaceActionListener through click listeners that
 * capture the row's position and place at bind time.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.notices.ScheduleIcons;
import com.pelrora.mfamily.ui.views.SwitchImpl;
import com.pelrora.mfamily.utils.TipImages;
import com.pelrora.mfamily.utils.model.ScheduleSetting;
import com.view.ids.ViewIds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MostVisitedPlacesAdapter
extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final boolean showHeaders;
    private final Context context;
    private final PlaceItemComparator placeComparator;
    /**
     * An instance of a class that holds no state or methods.
     */
    public static final PlacesAdapterCompanion companion = new PlacesAdapterCompanion((byte) 0);
    /**
     * The two view-type values returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int OWNER_VIEW_TYPE = 0;
    private static final int USER_VIEW_TYPE = 1;
    /**
     * Set when the adapter is attached to a RecyclerView, and null before then. scrollToPlace does
     * nothing while it is null.
     */
    private RecyclerView recyclerView;
    private final PlaceActionListener listener;
    /**
     * The list reference is replaced by setUsers rather than copied. It is scanned linearly on
     * each bind of another user's place.
     */
    private List<? extends UserItem> users;
    private final ArrayList<PlaceItem> places;
    /**
     * Taken from the ControllersProvider instance at construction. It is used to get the current
     * user, whose schedule settings decide which icons appear.
     */
    private final UserManager userController;

    public final PlaceActionListener getListener() {
        return this.listener;
    }

    public MostVisitedPlacesAdapter(Context context, PlaceActionListener mostVisitedPlacesActionListener) {
        // Section headers are shown by default.
        this(context, mostVisitedPlacesActionListener, true);
    }

    public MostVisitedPlacesAdapter(Context context, PlaceActionListener mostVisitedPlacesActionListener, boolean showHeaders) {
        this.context = context;
        this.listener = mostVisitedPlacesActionListener;
        this.showHeaders = showHeaders;
        ControllersProvider controllersProvider = ControllersProvider.getInstance();
        this.userController = controllersProvider.getUserController();
        this.placeComparator = new PlaceItemComparator();
        this.places = new ArrayList<PlaceItem>();
        this.users = new ArrayList<UserItem>();
    }

    public final void setUsers(List<? extends UserItem> list) {
        this.users = list;
        // Without places there are no rows to redraw, so no notification is sent.
        if (!this.places.isEmpty()) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Incoming places replace any existing place with the same network id, and new ids are
     * appended. For example, existing ids [1, 2] and incoming ids [2, 3] give ids [1, 2, 3] with
     * the incoming version of 2, and the list is then sorted. Duplicate ids within the incoming
     * list are all added.
     */
    public final void updatePlaces(List<? extends PlaceItem> list) {
        List<Long> ids = new ArrayList<Long>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (PlaceItem place : list) {
            ids.add(place.getNetworkId());
        }
        // Known places that get replaced by their new or updated versions
        List<PlaceItem> replaced = new ArrayList<PlaceItem>();
        for (PlaceItem place : this.places) {
            if (ids.contains(place.getNetworkId())) {
                replaced.add(place);
            }
        }
        this.places.removeAll(replaced);
        this.places.addAll(list);
        CollectionsKt.sortWith(this.places, (Comparator) this.placeComparator);
        // Refreshes only once users are known, so that owner names can be resolved. Otherwise the
        // later setUsers call triggers the refresh.
        if (!this.users.isEmpty()) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Relies on PlaceItem equality and returns -1 when the place is absent.
     */
    public final int indexOfPlace(PlaceItem placeItem) {
        return this.places.indexOf(placeItem);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        if (n == OWNER_VIEW_TYPE) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.my_popular_place, viewGroup, false);
            return new PlaceViewHolder(this, view);
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.user_popular_place, viewGroup, false);
        return new UserPlaceViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
        int n2 = this.getItemViewType(n);
        // Visibility of the header for a user row. It starts as 8 (View.GONE) and becomes 0
        // (View.VISIBLE) only under the header rule below.
        int n4 = 8;
        if (n2 == OWNER_VIEW_TYPE) {
            PlaceViewHolder placeHolder = (PlaceViewHolder)holder;
            PlaceItem place = placeHolder.adapter.places.get(n);
            // The icon is chosen by row position through TipImages, not by the place, so the same
            // place can get a different icon after re-sorting.
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(placeHolder.itemView.getContext()).load(TipImages.getTipDrawable(n));
            request.into((ImageView)placeHolder.itemView.findViewById(ViewIds.placeIcon));
            TextView nameView = (TextView)placeHolder.itemView.findViewById(ViewIds.placeName);
            nameView.setText((CharSequence)place.getPlaceName());
            TextView headerView = (TextView)placeHolder.itemView.findViewById(ViewIds.myPlacesHeader);
            // The owner header appears only on row 0, and only when headers are enabled.
            headerView.setVisibility(!placeHolder.adapter.showHeaders || n != 0 ? 8 : 0);
            // Only an AreaItem has a switch state. The switch is shown, set from isSwitchedOn and
            // given a listener that captures this position and place.
            if (place instanceof AreaItem) {
                SwitchImpl switcher = (SwitchImpl)placeHolder.itemView.findViewById(ViewIds.switcher_my);
                switcher.setVisibility(0);
                switcher.setChecked(((AreaItem)place).isSwitchedOn());
                ((SwitchImpl)placeHolder.itemView.findViewById(ViewIds.switcher_my)).setOnClickListener((View.OnClickListener)new PlaceViewHolder.PlaceCheckChangeListener(placeHolder, n, place));
            } else {
                SwitchImpl switcher = (SwitchImpl)placeHolder.itemView.findViewById(ViewIds.switcher_my);
                // Plain places have no switch, so it is hidden here and shown again for an AreaItem.
                switcher.setVisibility(8);
            }
            // A new listener is set on every bind, so a recycled row never reports a place it no
            // longer shows.
            placeHolder.itemView.setOnClickListener((View.OnClickListener)new PlaceViewHolder.PlaceClickListener(placeHolder, n, place));
            return;
        }
        if (n2 != USER_VIEW_TYPE) return;
        UserPlaceViewHolder userHolder = (UserPlaceViewHolder)holder;
        PlaceItem place = userHolder.adapter.places.get(n);
        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(userHolder.itemView.getContext()).load(TipImages.getTipDrawable(n));
        request.into((ImageView)userHolder.itemView.findViewById(ViewIds.icon));
        TextView nameView = (TextView)userHolder.itemView.findViewById(ViewIds.name);
        nameView.setText((CharSequence)place.getPlaceName());
        TextView ownerNameView = (TextView)userHolder.itemView.findViewById(ViewIds.ownerName);
        Iterator<? extends UserItem> iterator = userHolder.adapter.users.iterator();
        UserItem placeOwner = null;
        while (iterator.hasNext()) {
            UserItem userItem = iterator.next();
            // Owners are matched by comparing each user's network id with the place's user id. The
            // first match wins.
            if (userItem.getNetworkId() == place.getUserId()) {
                placeOwner = userItem;
                break;
            }
        }
        String nickname;
        // Without a matching user, or when that user has no nickname, the row shows the
        // unknown-user string.
        if (placeOwner == null || (nickname = placeOwner.getNickname()) == null) {
            nickname = userHolder.adapter.context.getString(R.string.unknown_user);
        }
        ownerNameView.setText((CharSequence)nickname);
        TextView headerView = (TextView)userHolder.itemView.findViewById(ViewIds.userPlacesHeader);
        // The header goes above the first place that isn't the owner's
        if (userHolder.adapter.showHeaders) {
            // The header is shown on row 0 or when the previous row is an owner place. This marks
            // where another user's places begin after the owner's.
            if (n != 0) {
                PlaceItem previous = userHolder.adapter.places.get(n - 1);
                if (previous.isOwner()) {
                    n4 = 0;
                }
            } else {
                n4 = 0;
            }
        }
        headerView.setVisibility(n4);
        // The shared listener returns true, so long presses on these rows are consumed and do
        // nothing.
        userHolder.itemView.setOnLongClickListener((View.OnLongClickListener)PlaceLongClickIgnorer.INSTANCE);
        userHolder.itemView.setOnClickListener((View.OnClickListener)new UserPlaceClickListener(userHolder, n, place));
        ((LinearLayout)userHolder.itemView.findViewById(ViewIds.iconContainer)).removeAllViews();
        UserManager userController = userHolder.adapter.userController;
        UserItem owner = userController.getCurrentUser();
        // Icons come from the place's schedule settings that are enabled for the current user's
        // id. There is one icon view per setting.
        for (ScheduleSetting scheduleSetting : place.getEnabledScheduleSettingsForUser(owner.getUserId())) {
            View scheduleIcon = ScheduleIcons.Companion.createScheduleIcon(userHolder.adapter.context, scheduleSetting);
            ((LinearLayout)userHolder.itemView.findViewById(ViewIds.iconContainer)).addView(scheduleIcon);
        }
    }

    @Override
    public final int getItemCount() {
        return this.places.size();
    }

    @Override
    public final int getItemViewType(int n) {
        // Owner places use view type 0 and all other places use view type 1.
        PlaceItem place = this.places.get(n);
        if (place.isOwner()) {
            return OWNER_VIEW_TYPE;
        }
        return USER_VIEW_TYPE;
    }

    /**
     * Scrolls to the first place whose network id matches the given item. No match gives -1 and no
     * scroll. For example, with ids [4, 7, 9] and an item with id 7, the scroll goes to position
     * 1.
     */
    public final void scrollToPlace(Item place) {
        Iterator<PlaceItem> iterator = this.places.iterator();
        int n = 0;
        while (true) {
            if (!iterator.hasNext()) {
                n = -1;
                break;
            }
            if (iterator.next().getNetworkId() == place.getNetworkId()) {
                break;
            }
            n++;
        }
        if (n >= 0) {
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(n);
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
}
