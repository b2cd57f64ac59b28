/*
 * Delivers loaded settings to the view: the first item to onSettingLoaded and the second, when
 * present, to onSetting2Loaded. Items past the second are ignored, and nothing happens once the
 * view has detached.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import com.pelrora.mfamily.storage.model.ClassroomSettingItem;

import java.util.List;

import rx.functions.Action1;

final class LoadDataAction implements Action1 {

    private final ClassroomModePresenter presenter;


    LoadDataAction(ClassroomModePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public final void call(Object objects) {
        ClassroomModePresenter p = presenter;

        // Unchecked cast; the presenter's map step replaces an empty list, so get(0) has an
        // element.
        List<ClassroomSettingItem> settings = (List) objects;

        if (p.getView() != null) {
            p.getView().onSettingLoaded(settings.get(0));

            if (settings.size() > 1) {
                p.getView().onSetting2Loaded(settings.get(1));
            }
        }

    }
}
