/*
 * An RxJava action that ignores whatever value it receives and, on each call, has the controller
 * send the alert item captured at construction.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.AlertItem;

import rx.functions.Action1;

final class AlertAction implements Action1 {

	private final AlertController alertController;
	private final AlertItem alertItem;

	AlertAction(AlertController alertController, AlertItem alertItem) {
		this.alertController = alertController;
		this.alertItem = alertItem;
	}

	@Override
	public final void call(Object anything) {
		alertController.sendAlert(alertItem);
	}
}
