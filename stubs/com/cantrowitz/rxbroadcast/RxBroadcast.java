// Stands in for RxBroadcast: com.cantrowitz.rxbroadcast.RxBroadcast. Each subscriber gets a broadcast
// receiver of its own, registered for the filter, which is unregistered when the subscriber unsubscribes.
package com.cantrowitz.rxbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import rx.Observable;
import rx.subscriptions.Subscriptions;

public final class RxBroadcast {
    private RxBroadcast() {
    }

    public static Observable<Intent> fromBroadcast(final Context context, final IntentFilter intentFilter) {
        return Observable.create(subscriber -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (!subscriber.isUnsubscribed()) subscriber.onNext(intent);
                }
            };
            context.registerReceiver(receiver, intentFilter);
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
        });
    }
}
