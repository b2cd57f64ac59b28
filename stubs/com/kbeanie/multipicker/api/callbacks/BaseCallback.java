// Stands in for a class of a later multipicker than 1.1.31: com.kbeanie.multipicker.api.callbacks.BaseCallback,
// the common super-interface of the tree's ImageCallback and VideoCallback.
package com.kbeanie.multipicker.api.callbacks;

public interface BaseCallback {
}
