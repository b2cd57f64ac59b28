package com.pelrora.mfamily.ui.fragments;

import rx.c.b_2;

/**
 * Refreshes the schedule on any event; the event value itself is ignored.
 */
final class ScheduleRefreshAction implements b_2<Object> {
  private final AbstractUserScheduleFragment fragment;

  ScheduleRefreshAction(AbstractUserScheduleFragment fragment) {

    this.fragment = fragment;
  }

  @Override
  public void call(Object event) {
    fragment.refreshSchedule();
  }
}
