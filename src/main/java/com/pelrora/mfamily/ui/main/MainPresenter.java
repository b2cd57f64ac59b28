package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.ChangeMarker;
import com.pelrora.mfamily.chat.ChatSyncListener;
import com.pelrora.mfamily.chat.CircleItemListener;
import com.pelrora.mfamily.chat.CircleListener;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.CounterListener;
import com.pelrora.mfamily.chat.IdCallback;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.SyncMarker;
import com.pelrora.mfamily.chat.XmppChatController;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;

/**
 * Encapsulates listeners for asynchronous updates and tracks counter for chat notifications.
 */
public final class MainPresenter extends MainActivityBase
{
    /**
     * Each listener is kept as a field so that unregisterListeners removes the same instance that
     * registerListeners added.
     */
    final         ResultListener2     userDataListener    = new UserDataListener(this);
    final         CircleListener      circleEventListener = new CircleEventListener(this);
    final         CircleItemListener  circleChangeListener = new UserCache(this);
    final         ItemListener<LocationItem> locationListener          = new LocationListener(this);
    final         ItemListener<CircleItem>   circleListListener        = new CircleListListener(this);
    final         ItemListener<TaskItem>     taskListener              = new TaskListener(this);
    final         ItemListener<InvitationItem> invitationListener      = new InvitationListener(this);
    final         CircleListener      placeListener       = new ActiveCircleListener(this);
    final         ChatSyncListener    chatMessageListener = new ChatMessageListener(this);
    public        CircleListener      mapListener         = new MapChangeListener(this);
    final         IdCallback          pageListener        = new PageIdListener(this);
    final         CounterListener     chatListener        = new ChatCounterListener(this);

    protected final XmppChatController settings           = ControllersProvider.getInstance().getXmppChatController();

    long extraCount;
    long baseCount;

    public String getBadgeText()
        // Unread count as text, empty when there is nothing unread.
    {
        // Calls getTotalUnreadCount twice; the two results may differ if the count changes in
        // between.
        return settings.getTotalUnreadCount() > 0 ? String.valueOf(settings.getTotalUnreadCount()) : "";
    }

    /**
     * Sum of the base count and the chat counter, which ChatCounterListener writes.
     */
    public long getTotalCount()
    {
        return baseCount + extraCount;
    }

    /**
     * The listener may be null; when present it is told onShown or onHidden exactly once, possibly
     * from the database thread.
     */
    void selectCircle(long circleId, final FragmentVisibilityListener listener)
        // Select given circle if it exists and the user is a member of it.
    {
        if (circleId == 1L) {
            // Circle id 1 is ignored.
            return;
        }
        // Long.MIN_VALUE means no particular circle was requested.
        if (circleId == Long.MIN_VALUE || !userStore.getCurrentUser().getCircles().contains(circleId)) {
            // No single circle given or user is not a member of the given circle.
            if (listener != null) {
                listener.onHidden();
            }
            return;
        }
        CircleItem current = groupStore.getActiveCircle();
        if (current != null && current.getNetworkId() == circleId) {
            // Circle is selected already.
            if (listener != null) {
                listener.onShown();
            }
            return;
        }
        // The loading indicator is only set when an activity is attached, and nothing here clears
        // it.
        if (hasActivity()) {
            getActivity().showProgressBar();
        }
        // The circle is loaded off the UI thread; a circle missing from storage ends in onHidden.
        DatabaseThread.post(() ->
        {
            CircleItem circle = groupStore.getCircle(circleId);
            if (circle != null) {
                // Select circle.
                groupStore.setActiveCircle(circle);
                if (listener != null) {
                    listener.onShown();
                }
            }
            else if (listener != null) {
                listener.onHidden();
            }
        });
    }

    /**
     * Unlike selectCircle, this needs a non-null listener for the first two outcomes.
     */
    void selectUserCircle(final UserItem user, final FragmentVisibilityListener listener)
        // Select some of user's circle(s) if they exist and user is a member.
    {
        if (user == null) {
            listener.onHidden();
            return;
        }
        CircleItem current = groupStore.getActiveCircle();
        // Any circle shared with the given user counts, so the current circle is kept if it
        // qualifies.
        if (current != null && user.getCircles().contains(current.getNetworkId())) {
            // User's circle already selected.
            listener.onShown();
            return;
        }
        if (hasActivity()) {
            getActivity().showProgressBar();
        }
        DatabaseThread.post(() ->
        {
            UserItem user1 = userStore.getCurrentUser();
            // Picks the first of the user's circles that the signed-in user also belongs to and
            // that exists in storage.
            for (Long circleId : user.getCircles()) {
                if (user1.getCircles().contains(circleId)) {
                    CircleItem circle = groupStore.getCircle(circleId);
                    if (circle != null) {
                        // Select circle.
                        groupStore.setActiveCircle(circle);
                        if (listener != null) {
                            listener.onShown();
                        }
                        return;
                    }
                }
            }
            if (listener != null) {
                listener.onHidden();
            }
        });
    }

    /**
     * Must pair with unregisterListeners; the same eight listeners are added here and removed
     * there.
     */
    final void registerListeners()
        // Attach listeners handling asynchronous updates.
    {
        locationService.addItemListener(locationListener);
        settings.addChatListener(chatMessageListener);
        settings.addUnreadListener(chatListener);
        userStore.addUserListener(userDataListener);
        groupStore.addItemListener(circleListListener);
        groupStore.addActiveCircleListener(circleEventListener);
        groupStore.addCircleItemListener(circleChangeListener);
        taskStore.addItemListener(taskListener);
    }

    /**
     * Removes exactly the listeners added in registerListeners.
     */
    final void unregisterListeners()
        // Detach listeners handling asynchronous updates.
    {
        locationService.removeItemListener(locationListener);
        settings.removeChatListener(chatMessageListener);
        settings.removeUnreadListener(chatListener);
        userStore.removeUserListener(userDataListener);
        groupStore.removeItemListener(circleListListener);
        groupStore.removeActiveCircleListener(circleEventListener);
        groupStore.removeCircleItemListener(circleChangeListener);
        taskStore.removeItemListener(taskListener);
    }
}
