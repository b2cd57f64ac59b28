package com.pelrora.mfamily.ui.main;

/**
 * Reselects the circle shown in the action bar so newly added circles take effect.
 */
final class CurrentCircleRefresher implements Runnable
{
    private final CircleEventListener listener;

    CurrentCircleRefresher(CircleEventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // The circle list may still be loading; with no selection there is nothing to reselect.
        if (listener.presenter.hasActivity() && listener.presenter.getActivity().circlesAdapter.hasSelection()) {
            listener.presenter.getActivity().onCircleItemSelected(listener.presenter.getActivity().circlesAdapter.getSelection());
        }
    }
}
