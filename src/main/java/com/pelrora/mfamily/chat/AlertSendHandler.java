/*
 * Sends a batch of alerts to the alert service. The whole batch is first marked pending sync on
 * the controller, then each alert goes out as its own request subscribed on the io scheduler.
 * AlertAction handles each success and onSendError handles each failure, one alert at a time.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.mapper.AlertMapper;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.model.AlertItem;

import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

final class AlertSendHandler implements Action1<List<AlertItem>> {

    private final AlertController alertController;

    @Override
    public final void call(List<AlertItem> alerts) {
        AlertController controller = alertController;
        // An empty batch does nothing, so no alert is marked pending.
        if (!alerts.isEmpty()) {
            controller.markPendingSync(alerts);
            for (final AlertItem item : alerts) {
                ApiServices.getAlertService()
                        .send(AlertMapper.toRemote(item))
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                        subscribe(new AlertAction(controller, item),
                                e -> controller.onSendError(item, e));
            }
        }
    }

    AlertSendHandler(AlertController alertController) {
        this.alertController = alertController;
    }
}
