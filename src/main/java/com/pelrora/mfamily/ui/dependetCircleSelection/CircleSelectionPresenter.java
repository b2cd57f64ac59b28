package com.pelrora.mfamily.ui.dependetCircleSelection;

import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;

/**
 * Holds the user and circle controllers the fragment reads directly.
 */
public final class CircleSelectionPresenter extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<CircleSelectionView> {
    UserManager userManager = ControllersProvider.getInstance().getUserController();
    CircleManager circleManager = ControllersProvider.getInstance().getCircleController();

    public CircleSelectionPresenter() {
        super();
    }
}
