/*
 * Shows UserSwitcher rows in a RecyclerView, each with an avatar, a nickname and a status area.
 * The status area depends on whether the user is a child of the current user. updateItems replaces
 * the list, puts dependent users first, orders by nickname through NonDependentFilter and
 * NicknameSelector, and then refreshes the view. The user manager is fetched once at construction
 * and is used both when binding rows and, through getController, inside the sort key.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.ui.adapters.listitem.UserSwitcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class CircleUserSwitcherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final CircleSwitchListener listener;
    private final UserManager controller;
    private ArrayList<UserSwitcher> items;
    private final int padding;

    /**
     * These static accessors expose private fields to helper classes in this package;
     * NonDependentFilter reaches the user manager through getController.
     */
    public static final ArrayList getItems(CircleUserSwitcherAdapter adapter) {
        return adapter.items;
    }

    public static final CircleSwitchListener getListener(CircleUserSwitcherAdapter adapter) {
        return adapter.listener;
    }

    public static final UserManager getController(CircleUserSwitcherAdapter adapter) {
        return adapter.controller;
    }

    /**
     * Reads the user manager from ControllersProvider only once, so the provider must be ready
     * before the adapter is built; the adapter starts with an empty list.
     */
    public CircleUserSwitcherAdapter(Context context, CircleSwitchListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        ControllersProvider controllersProvider = ControllersProvider.getInstance();
        this.controller = controllersProvider.getUserController();
        this.items = new ArrayList();
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.switcher_padding);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(R.layout.circle_user_with_switcher, parent, false);
        return new UserViewHolder3(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder3 holder2 = (UserViewHolder3) holder;
        Object item = this.items.get(position);
        UserSwitcher userSwitcher = (UserSwitcher) item;
        holder2.getAvatarView().setUser(userSwitcher.getUser());
        holder2.getNameView().setText((CharSequence)userSwitcher.getUser().getNickname());
        boolean checked = userSwitcher.isChecked();
        // Children of the current user always show the dependent label and the action and never
        // the check. isResend only switches the action between a plain added label and an
        // accented, upper-case add.
        if (controller.isChildOfCurrentUser(userSwitcher.getUser())) {
            holder2.getPendingView().setText(R.string.dependent_user);
            holder2.getPendingView().setVisibility(View.VISIBLE);
            holder2.getActionView().setVisibility(View.VISIBLE);
            holder2.getCheckView().setVisibility(View.GONE);
            if (userSwitcher.isResend()) {
                holder2.getActionView().setText(R.string.added);
                holder2.getActionView().setTextColor(context.getResources().getColor(R.color.general2));
                holder2.getActionView().setAllCaps(false);
            }
            else {
                holder2.getActionView().setText(R.string.add);
                holder2.getActionView().setAllCaps(true);
                holder2.getActionView().setTextColor(context.getResources().getColor(R.color.accent));
            }
        }
        else {
            // For other users the check follows isChecked and the invitation-sent label follows
            // isResend. The action shows only when resend is set and the row is unchecked: checked
            // false with resend true shows the label and add, while checked true hides the action.
            holder2.getPendingView().setText(R.string.invitation_sent);
            holder2.getCheckView().setVisibility(userSwitcher.isChecked() ? View.VISIBLE : View.GONE);
            holder2.getPendingView().setVisibility(userSwitcher.isResend() ? View.VISIBLE : View.GONE);
            holder2.getActionView().setVisibility(userSwitcher.isChecked() || !userSwitcher.isResend() ? View.GONE : View.VISIBLE);
            holder2.getActionView().setText(R.string.add);
            holder2.getActionView().setAllCaps(true);
            holder2.getActionView().setTextColor(context.getResources().getColor(R.color.accent));
            holder2.getCheckView().setVisibility(checked ? View.VISIBLE : View.GONE);
            holder2.getPendingView().setVisibility(userSwitcher.isResend() ? View.VISIBLE : View.GONE);
            holder2.getActionView().setVisibility(checked || !userSwitcher.isResend() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final void updateItems(Collection<UserSwitcher> items) {
        // The new contents replace the old ones completely before sorting.
        this.items.clear();
        this.items.addAll(items);
        // dependent users first, then ordered by nickname
        List userSwitchers = CollectionsKt.sortedWith((Iterable) this.items,
                ComparisonsKt.compareBy((Function1) new NonDependentFilter(this), (Function1) NicknameSelector.INSTANCE));
        // The sort keys are (not dependent, nickname), and false sorts before true. Bob (not
        // dependent) with dependents Ann and Cal ends up as Ann, Cal, Bob. The sorted result goes
        // into a fresh ArrayList that replaces items before the full refresh.
        this.items = (ArrayList<UserSwitcher>) CollectionsKt.toCollection((Iterable) userSwitchers, (Collection) (new ArrayList()));
		notifyDataSetChanged();
    }
}
