/*
 * On a circle selection callback, posts CircleRemovalTask for that circle to the UI thread, which
 * takes it out of the adapter list. A null selection is ignored.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.CircleItemListener;
import com.pelrora.mfamily.storage.model.CircleItem;

final class UserCache implements CircleItemListener
{
    private final MainPresenter presenter;

    @Override
    public void onCircleSelected(CircleItem selectedCircle)
    {
        MainPresenter presenter = this.presenter;

        if (selectedCircle == null) {
            return;
        }

        presenter.runOnUi(new CircleRemovalTask(presenter, selectedCircle));
    }

    UserCache(MainPresenter presenter)
    {
        this.presenter = presenter;
    }
}
