// Stands in for a class of a later multipicker than 1.1.31: com.kbeanie.multipicker.api.callbacks.ImageListener,
// told of the processed images by the tree's ImageProcessingTask.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;
import java.util.List;

public interface ImageListener {
    void onImagesChosen(List<ChosenImage> images);
}
