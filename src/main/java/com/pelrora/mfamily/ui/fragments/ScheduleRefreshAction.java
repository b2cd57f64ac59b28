/*
 * Event action that ignores the event value and calls refreshSchedule on the schedule fragment
 * each time it fires.
 */
package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

final class ScheduleRefreshAction implements Action1<Object> {
  private final AbstractUserScheduleFragment fragment;

  ScheduleRefreshAction(AbstractUserScheduleFragment fragment) {

    this.fragment = fragment;
  }

  @Override
  public void call(Object event) {
    fragment.refreshSchedule();
  }
}
