/*
 * RecyclerView adapter that shows users as selectable icons, with an optional header at position 0
 * and an optional footer at the last position. The constructor wraps each user in a
 * SelectableUserItem, sorts owners first and then by nickname, and checks the first item.
 * selectedItem tracks the checked item, and setSelectedUserId moves the check and refreshes the
 * list. Adapter positions map to items by subtracting one when a header exists.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.listitem.SelectableUserItem;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class UserSelectAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final EmptyConstructorMarker companion = new EmptyConstructorMarker((byte) 0);
    private static final OwnerFirstNicknameComparator ownerFirstComparator = new OwnerFirstNicknameComparator();

    private final int iconSize;
    final ArrayList<SelectableUserItem> items;

    private final int userViewType;
    /**
     * Left at 0 by default, distinct from the user type 1 and the footer type 2 set in the
     * constructor.
     */
    private int headerViewType;
    private final Context context;
    private final int footerViewType;
    /**
     * setSelectedItem only replaces this reference and changes no checked flags.
     */
    private SelectableUserItem selectedItem;
    private View header;
    private View footer;
    private List<? extends UserItem> users;
    private final SelectionListener listener;

    public UserSelectAdapter2(Context context, List<? extends UserItem> users, SelectionListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        userViewType = 1;
        footerViewType = 2;
        // An empty list is replaced by one holding only the current user, so items has an entry
        // for get(0) below.
        if (this.users.isEmpty()) {
            ControllersProvider controllers = ControllersProvider.getInstance();
            this.users = kotlin.collections.CollectionsKt.listOf(controllers.getUserController().getCurrentUser());
        }
        // Wrap every user into a selectable list item
        Iterable iterable = (Iterable) this.users;
        Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Object next : iterable) {
            arrayList.add(new SelectableUserItem((UserItem) next));
        }
        // items is a list of its own, so sorting it leaves the order of the users list unchanged.
        this.items = (ArrayList) kotlin.collections.CollectionsKt.toCollection((Iterable) (List) arrayList, (Collection) new ArrayList());
        kotlin.collections.CollectionsKt.sortWith((List) this.items, (Comparator) ownerFirstComparator);
        // After sorting, the first item is an owner when the list has one, and it starts out
        // checked.
        SelectableUserItem selectableUserItem = this.items.get(0);
        this.selectedItem = selectableUserItem;
        this.selectedItem.setChecked(true);
        this.iconSize = this.context.getResources().getDimensionPixelSize(R.dimen.chat_icon_user_image_size);
    }

    public final SelectableUserItem getSelectedItem() {
        return this.selectedItem;
    }

    public final void setSelectedItem(SelectableUserItem selectableUserItem) {
        this.selectedItem = selectableUserItem;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Header and footer holders wrap the stored views; any view type other than the three
        // known ones throws.
        if (i == this.userViewType) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.user_for_task_layout, viewGroup, false);
            return new UserIconViewHolder(this, inflate, this.listener);
        } else if (i == this.headerViewType) {
            return new HeaderViewHolder(this, this.header);
        } else {
            if (i != this.footerViewType) {
                throw new IllegalStateException("Unknown viewType ".concat(String.valueOf(i)));
            }
            return new FooterViewHolder(this, this.footer);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int itemViewType = getItemViewType(i);
        // Header and footer views need no binding
        if (itemViewType == this.userViewType) {
            UserIconViewHolder userIconViewHolder = (UserIconViewHolder) holder;
            if (this.header != null) {
                // With a header, adapter position 3 maps to items index 2, and the holder receives
                // this items index.
                i--;
            }
            SelectableUserItem selectableUserItem = (SelectableUserItem) this.items.get(i);
            userIconViewHolder.setItemPosition(i);
            userIconViewHolder.getNameView().setText((CharSequence) (selectableUserItem.getUser().isOwner() ? AppUtils.getResourceString(R.string.me) : selectableUserItem.getUser().getNickname()));
            // Every user must be a FriendItem, or this cast throws ClassCastException.
            userIconViewHolder.getAvatarView().bindItem((FriendItem) selectableUserItem.getUser(), selectableUserItem.isChecked());
            userIconViewHolder.getBackgroundView().setVisibility(selectableUserItem.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // For example, four items with both a header and a footer give 6.
        int size = this.items.size();
        if (this.header != null) {
            size++;
        }
        return this.footer != null ? size + 1 : size;
    }

    @Override
    public final int getItemViewType(int i) {
        // With four items, a header and a footer, position 0 is the header, positions 1 to 4 are
        // users and position 5 is the footer.
        if (i == 0 && this.header != null) {
            return this.headerViewType;
        }
        return (i != getItemCount() - 1 || this.footer == null) ? this.userViewType : this.footerViewType;
    }

    /**
     * Does nothing when the id already belongs to the selection. Otherwise it unchecks the old
     * item, takes the last item with that id, checks it and redraws the whole list. With no match,
     * the old item is checked again and stays selected.
     */
    public final void setSelectedUserId(long j) {
        CrashLogger.logDebug("setSelectedUserId");
        if (this.selectedItem.getUser().getNetworkId() != j) {
            this.selectedItem.setChecked(false);
            for (SelectableUserItem selectableUserItem : this.items) {
                if (selectableUserItem.getUser().getNetworkId() == j) {
                    this.selectedItem = selectableUserItem;
                }
            }
            this.selectedItem.setChecked(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first matching index within items, or -1 when none matches. The header offset is
     * not added, so with a header this is one less than the adapter position.
     */
    public final int getPositionByUserId(long j) {
        int i = 0;
        for (SelectableUserItem user : this.items) {
            if (user.getUser().getNetworkId() == j) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
