/*
 * Mutable pair of a name and a selected flag.
 */
package com.pelrora.mfamily.ui.circles;

public final class SelectableItem {
   public String name;
   public boolean selected;

   public SelectableItem(String name, boolean selected) {
      this.name = name;
      this.selected = selected;
   }
}
