/*
 * Keeps link invites, which are invite links sent to an email address or phone number, in a
 * database table with a per-circle in-memory list on top. Writes and match-based deletions run on
 * the database thread through small OnSubscribe classes, while a cancel goes to the server and
 * finishes on the main thread. InviteCache calls matchLinkInvites after loading invites, so a link
 * is deleted once a real invite reaches the same person, and addCircle does the same for people
 * who have become circle members. Listeners hear onChanged after links are added, matched away or
 * cancelled.
 */
package com.pelrora.mfamily.chat;

import rx.subjects.Subject;

import rx.subjects.PublishSubject;

import rx.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public final class LinkInviteManager {

    /**
     * Table of link invites, used on a cache miss and by getAllLinkInvites.
     */
    private ItemDao<LinkInviteItem> linkInviteStorage;
    /**
     * Per-circle lists, loaded lazily by getLinkInvitesForCircle. Callers receive the cached list
     * itself, so later removals made here also change the lists they hold.
     */
    private Map<Long, List<LinkInviteItem>> linkInvitesByCircle;
    private List<LinkChangeListener> listeners;
    private Subject<List<LinkInviteItem>, List<LinkInviteItem>> linkInviteSubject;

    public LinkInviteManager() {
        this.linkInviteStorage = AppDatabaseHelper.getInstance().getDao(LinkInviteItem.class);
        this.linkInvitesByCircle = new HashMap<Long, List<LinkInviteItem>>();
        this.listeners = new ArrayList<LinkChangeListener>();
        this.linkInviteSubject = PublishSubject.create();
    }

    /**
     * Skips an empty list; otherwise cacheLinkInvites runs on the database thread's looper and
     * this call returns at once.
     */
    public final void saveLinkInvites(List<LinkInviteItem> list) {
        if(!list.isEmpty()) {
            Observable.create(new LinkCacheAction(this, list))
            .subscribeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper()))
            .subscribe();
        }
    }

    /**
     * Compares the incoming links with everything in storage using the items' equals method, so
     * links already stored are skipped entirely. Each new link goes into its circle's cached list,
     * either replacing an equal entry or being appended; then only the new links are saved and
     * listeners are told once. Example: for incoming A and B with A already stored, only B is
     * cached and saved.
     */
    final void cacheLinkInvites(List<LinkInviteItem> list) {
        List newLinks = new ArrayList();
        List existedLinks = this.linkInviteStorage.getAll();
        Iterator i = list.iterator();
        while(i.hasNext()) {
            LinkInviteItem link = (LinkInviteItem)i.next();
            if(!existedLinks.contains(link)) {
                newLinks.add(link);
                long circleId = link.getCircleId();
                List existedCircleLinks = this.linkInvitesByCircle.get(Long.valueOf(circleId));
                // A circle with no cached list gets a fresh list holding just this link.
                if(existedCircleLinks == null) {
                    ArrayList circleLinks = new ArrayList();
                    circleLinks.add(link);
                    this.linkInvitesByCircle.put(Long.valueOf(circleId), circleLinks);
                }
                else if(existedCircleLinks.contains(link)) {
                    existedCircleLinks.set(existedCircleLinks.indexOf(link), link);
                }
                else {
                    existedCircleLinks.add(link);
                }
            }
        }
        if(!newLinks.isEmpty()) {
            this.linkInviteStorage.saveList(newLinks, true);
            this.notifyListeners();
        }
    }

    /**
     * Loads the circle's invite link, stores it on the item and saves the item, then opens a way
     * to send it: an email app when the item has an email, otherwise an SMS app when it has a
     * phone number, otherwise an error notice. If no suitable app exists, a five-second error
     * notice is shown instead.
     */
    public final void shareLink(final Activity context, final LinkInviteItem item) {
        ControllersProvider.getInstance().getCircleController().loadInviteLink(Long.valueOf(item.getCircleId()), false, new NameListener() {
            @Override
            public void onNameChanged(String name) {
                item.setBranchLink(name);
                // Saved on the database thread; the message below is sent without waiting for the
                // save.
                saveLinkInvites(Collections.singletonList(item));
                if (!TextUtils.isEmpty(item.getEmail())) {
                    String link = item.getBranchLink();
                    String userName = ControllersProvider.getInstance().getUserController().getCurrentUser().getName();
                    String subject = context.getString(R.string.geozilla_email);
                    String text = context.getString(R.string.i_want_you_to_join_me_format, link, userName);
                    List<String> to = Collections.singletonList(item.getEmail());
                    boolean result = AppUtils.sendEmail(context, to, subject, text);
                    if(!result) {
                        SnackbarHelper.showNotice(context, context.getString(R.string.you_have_no_app_to_send_email), 5000, NoticeType.ERROR);
                    }
                } else  if (!TextUtils.isEmpty(item.getPhoneNumber())) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("sms:" + item.getPhoneNumber()));
                    intent.putExtra("sms_body", context.getString(R.string.invite_via_sms_format, item.getBranchLink()));
                    // Checks that some activity can handle the sms: intent before starting one,
                    // because starting an intent with no handler throws ActivityNotFoundException.
                    if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                        context.startActivityForResult(intent, 0);
                    } else {
                        SnackbarHelper.showNotice(context, context.getString(R.string.you_have_no_app_to_send_sms), 5000, NoticeType.ERROR);
                    }
                } else {
                    SnackbarHelper.showNotice(context, context.getString(R.string.unknown_error_occurred), 5000, NoticeType.ERROR);
                }
            }
        });
    }

    /**
     * Empties both the in-memory lists and the table; listeners are not told.
     */
    public final void clearCache() {
        this.linkInvitesByCircle.clear();
        this.linkInviteStorage.clearAll();
    }

    public final Subject<List<LinkInviteItem>, List<LinkInviteItem>> getSubject() {
        return this.linkInviteSubject;
    }

    /**
     * Returns the cached list. On the first request for a circle it queries the table by circle_id
     * and caches the result, even an empty one, so later calls skip the query.
     */
    public final List<LinkInviteItem> getLinkInvitesForCircle(long circleId) {
        if(this.linkInvitesByCircle.containsKey(Long.valueOf(circleId))) {
            return this.linkInvitesByCircle.get(Long.valueOf(circleId));
        }
        List circleLinks = this.linkInviteStorage.queryByFields(new String[] { "circle_id" }, new String[] { String.valueOf(circleId) }, null, false);
        this.linkInvitesByCircle.put(Long.valueOf(circleId), circleLinks);
        return circleLinks;
    }

    public final List<LinkInviteItem> getAllLinkInvites() {
        return this.linkInviteStorage.getAll();
    }

    /**
     * Deletes the circle's links from storage and memory without notifying listeners.
     */
    public final void removeLinkInvitesForCircle(long circleId) {
        List<LinkInviteItem> links = this.getLinkInvitesForCircle(circleId);
        this.deleteLinkInvites(links);

        for (LinkInviteItem link : links) {
            this.removeLinkInviteFromCache(link.getNetworkId());
        }
    }

    /**
     * Iterates over a copy because links may be the cached list itself, which
     * removeLinkInviteFromCache edits while the loop runs.
     */
    private void deleteLinkInvites(List<LinkInviteItem> links){
        this.linkInviteStorage.deleteAll(links);
        for (LinkInviteItem link : new ArrayList<>(links)) {
            this.removeLinkInviteFromCache(link.getNetworkId());
        }
    }

    /**
     * For each loaded invite, scans that invite's circle links and marks at most one link: first
     * by user id, otherwise by email when both sides have an email, otherwise by phone when both
     * sides have a phone. Example: if the emails differ but the phones match, the email branch is
     * taken and the link is kept. Marked links are deleted and the subscriber gets one
     * onNext(null), which InviteCache uses to refresh the link listeners.
     */
    final void matchLinkInvites(List<InviteItem> list, Subscriber subscriber) {
        List<LinkInviteItem> markedForDeletion = new ArrayList<>();
        for (InviteItem invite : list) {
            List<LinkInviteItem> linkInviteItems = this.getLinkInvitesForCircle(invite.getCircleId());
            for(LinkInviteItem linkItem : linkInviteItems) {
                // Compares the invite's user id with the link's recipient id; a missing id is 0 on
                // both sides and matches nothing.
                if(invite.getUserId() != 0 && invite.getUserId() == linkItem.getRecipientId()) {
                    markedForDeletion.add(linkItem);
                    break;
                } else if(!TextUtils.isEmpty(invite.getEmail()) && !TextUtils.isEmpty(linkItem.getEmail())) {
                    if (invite.getEmail().equals(linkItem.getEmail())) {
                        markedForDeletion.add(linkItem);
                        break;
                    }
                } else {
                    if(TextUtils.isEmpty(invite.getPhone()) || TextUtils.isEmpty(linkItem.getPhoneNumber()) ||
                            !invite.getPhone().equals(linkItem.getPhoneNumber())) {
                        continue;
                    }
                    markedForDeletion.add(linkItem);
                    break;
                }
            }
        }
        if(!markedForDeletion.isEmpty()) {
            this.deleteLinkInvites(markedForDeletion);
            subscriber.onNext(null);
        }
    }

    /**
     * Called from LinkSyncAction on the main thread after matching has deleted links.
     */
    final void onDataRefresh() {
        this.notifyListeners();
    }

    /**
     * Sends the cancel request on the IO scheduler; LinkCancelAction or LinkCancelErrorAction
     * handles the result on the main thread.
     */
    public final void cancelLinkInvite(long networkId, LinkInviteCallback callback) {
        ApiServices instance = ApiServices.instance;
        ApiServices.getInviteService().cancelLinkInvite(networkId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LinkCancelAction(this, networkId, callback), new LinkCancelErrorAction(callback));
    }

    /**
     * Deletes the link from storage first, then from memory, then notifies listeners, so a
     * listener that reloads sees both updated. The callback is optional.
     */
    final void onLinkInviteCancelled(long networkId, LinkInviteCallback callback) {
        this.linkInviteStorage.deleteByNetworkId(networkId);
        this.removeLinkInviteFromCache(networkId);
        this.notifyListeners();
        if(callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Scans every circle's list because only the id is known. Every entry with that id is removed,
     * and lists left empty stay in the map.
     */
    private void removeLinkInviteFromCache(long networkId) {
        Iterator cacheIterator = this.linkInvitesByCircle.values().iterator();
        while(cacheIterator.hasNext()) {
            for(Iterator inviteIterator = ((List<LinkInviteItem>)cacheIterator.next()).iterator(); inviteIterator.hasNext(); ) {
                LinkInviteItem link = (LinkInviteItem)inviteIterator.next();
                if(link.getNetworkId() == networkId) {
                    inviteIterator.remove();
                }
            }
        }
    }

    /**
     * A circle was added: the links sent to people who are its members now are dropped.
     */
    public final void addCircle(CircleItem circleItem) {
        Observable.create(new CircleLinkAction(this, circleItem))
        .subscribeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper()))
        .subscribe();
    }

    /**
     * Deletes links whose email or phone matches a circle member, ignoring case. A member without
     * an email or phone matches on the other one only.
     */
    final void removeLinkInvitesForUsers(CircleItem circleItem) {
        // Looks up users by the circle's member ids; null entries in the result are skipped below.
        List circleLinks = this.getLinkInvitesForCircle(circleItem.getNetworkId());
        Set<UserItem> usersInfo = ControllersProvider.getInstance().getUserController().getUsersByIds((Collection) circleItem.getUsersIds());

        List result = new ArrayList();
        for (UserItem userItem : usersInfo) {
            if(userItem != null) {
                for(Object l : circleLinks) {
                    LinkInviteItem linkItem = (LinkInviteItem)l;
                    // equalsIgnoreCase returns false for a null argument, so a link with neither
                    // an email nor a phone is never removed here.
                    if (userItem.getEmail() != null && userItem.getEmail().equalsIgnoreCase(linkItem.getEmail()) || 
                            userItem.getPhone() != null && userItem.getPhone().equalsIgnoreCase(linkItem.getPhoneNumber())) {
                        result.add(linkItem);
                    }
                }
            }
        }
        if(!result.isEmpty()) {
            // Deletes from storage and from the cached list for the circle.
            this.deleteLinkInvites(result);
            this.notifyListeners();
        }
    }

    /**
     * Plain list: a listener added twice hears each change twice.
     */
    public final void addListener(LinkChangeListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(LinkChangeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread: the database thread for caching and match deletions, the main
     * thread for cancels and data refreshes.
     */
    private void notifyListeners() {
        for(LinkChangeListener listener : this.listeners) {
            listener.onChanged();
        }
    }
}
