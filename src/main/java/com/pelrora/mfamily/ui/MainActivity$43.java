package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.network.protos.TodoTaskProto;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.MenuViewItem;
import com.pelrora.mfamily.storage.model.PlaceItem;

// Lookup tables for switch statements over enums
final class MainActivity$43 {
   /**
    * This array is created in its own declaration, while the other four are created inside the
    * static block. Initializers run in textual order, so it already exists when the first store
    * runs. Sizing every table by values().length makes each ordinal a valid index.
    */
   static final int[] $SwitchMap$com$mteam$mfamily$storage$model$ChatMessage$Type = new int[ChatMessage.Type.values().length];
   static final int[] $SwitchMap$com$mteam$mfamily$network$protos$TodoTaskProto$TaskStatus;
   static final int[] $SwitchMap$com$mteam$mfamily$ui$ScreenType;
   static final int[] $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem;
   static final int[] $SwitchMap$com$mteam$mfamily$storage$model$PlaceItem$PlaceType;

   static {
      // Every store has its own try. A NoSuchFieldError for one constant, thrown when the enum
      // loaded at run time lacks it, then leaves only that slot at 0 while the remaining stores
      // and tables still fill. One shared try would skip everything after the first failure.
      try {
         // Numbers follow the order of the stores, not the ordinals: if TEXT were ordinal 2, slot
         // 2 would hold 1. Any constant not stored here reads 0, which matches no case and takes
         // the default branch. MainActivity$40 switches over these same four types and returns on
         // default.
         $SwitchMap$com$mteam$mfamily$storage$model$ChatMessage$Type[ChatMessage.Type.TEXT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$ChatMessage$Type[ChatMessage.Type.IMAGE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$ChatMessage$Type[ChatMessage.Type.VIDEO.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$ChatMessage$Type[ChatMessage.Type.LOCATION.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      // The six task statuses get 1 to 6; a status with no store here reads 0.
      $SwitchMap$com$mteam$mfamily$network$protos$TodoTaskProto$TaskStatus = new int[TodoTaskProto.TaskStatus.values().length];
      try {
         $SwitchMap$com$mteam$mfamily$network$protos$TodoTaskProto$TaskStatus[TodoTaskProto.TaskStatus.COMPLETED.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$network$protos$TodoTaskProto$TaskStatus[TodoTaskProto.TaskStatus.OPENED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$network$protos$TodoTaskProto$TaskStatus[TodoTaskProto.TaskStatus.DELETED.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$network$protos$TodoTaskProto$TaskStatus[TodoTaskProto.TaskStatus.REJECTED.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$network$protos$TodoTaskProto$TaskStatus[TodoTaskProto.TaskStatus.REASSIGNED.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$network$protos$TodoTaskProto$TaskStatus[TodoTaskProto.TaskStatus.REOPENED.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$com$mteam$mfamily$ui$ScreenType = new int[ScreenType.values().length];
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.MY_FAMILY.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.TODO_LIST.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.BATTERY_ALERTS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.LOCATION_ALERTS.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.NOTIFICATIONS.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.SETTINGS.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.DEBUG.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.CHAT.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.LOCATION_HISTORY.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$ui$ScreenType[ScreenType.WEARABLES.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }

      // Eleven menu entries are numbered. NOTIFICATIONS and CHAT, which MainActivity$38 and $41
      // pass to access$5300, are 6 and 4.
      $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem = new int[MenuViewItem.values().length];
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.MAP.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.MY_PLACES.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.TODO_LIST.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.CHAT.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.LOCATION_HISTORY.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.NOTIFICATIONS.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.BATTERY_ALERTS.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.WEARABLES.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.SETTINGS.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.EMERGENCY_ALERT.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$MenuViewItem[MenuViewItem.DEBUG.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }

      // Only AREA and POPULAR_PLACE are numbered, so any other place type reads 0 and takes a
      // switch's default branch.
      $SwitchMap$com$mteam$mfamily$storage$model$PlaceItem$PlaceType = new int[PlaceItem.PlaceType.values().length];
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$PlaceItem$PlaceType[PlaceItem.PlaceType.AREA.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$mteam$mfamily$storage$model$PlaceItem$PlaceType[PlaceItem.PlaceType.POPULAR_PLACE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
   }
}
