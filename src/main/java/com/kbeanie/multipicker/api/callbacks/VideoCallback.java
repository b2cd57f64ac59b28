/*
 * Callback that receives the processed list of ChosenVideo entries through onVideosChosen.
 */
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenVideo;

import java.util.List;

public interface VideoCallback
    extends BaseCallback
{

    public abstract void onVideosChosen(List<ChosenVideo> list);
}
