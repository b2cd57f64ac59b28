/*
 * Labels the kinds of area schedule events and groups an area item's schedule settings into a set
 * of these kinds per user id. groupScheduleEvents walks the settings in order and maps each action
 * onto that user's set. An ARRIVE and a LEAVE for one user end as ARRIVELEAVE, whichever of the
 * two comes first.
 */
package com.pelrora.mfamily;

import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum AreaScheduleEvent {
    ARRIVE("Arrive"),
    LEAVE("Leave"),
    ARRIVELEAVE("ArriveLeave"),
    NO_ARRIVE_BY("Didn’t Arrive By"),
    NO_LEAVE_BETWEEN("Didn’t Leave Between");

    /**
     * Display text passed to the constructor and returned unchanged by getLabel.
     */
    String label;

    AreaScheduleEvent(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Groups schedule settings by user id, collecting the events seen for each
     * key.
     */
    public static Map<Long, Set<AreaScheduleEvent>> groupScheduleEvents(AreaItem item) {
        Map<Long, Set<AreaScheduleEvent>> map = new HashMap();

        for (ScheduleSetting s : item.getScheduleSettings()) {
            // The set is created on a user's first setting, so the get below never returns null.
            if (!map.containsKey(s.getUserId())) {
                map.put(s.getUserId(), new HashSet<AreaScheduleEvent>());
            }

            Set<AreaScheduleEvent> set = map.get(s.getUserId());
            // Example for user 7: ARRIVE gives {ARRIVE}, then LEAVE gives {ARRIVELEAVE}. A third
            // ARRIVE finds no LEAVE, so the set becomes {ARRIVELEAVE, ARRIVE}.
            switch (s.getAction()) {
                case ARRIVE:
                    // an arrive and a leave on the same key merge into one event
                    if (set.contains(LEAVE)) {
                        set.remove(LEAVE);
                        set.add(ARRIVELEAVE);
                    } else {
                        set.add(ARRIVE);
                    }
                    break;
                case LEAVE:
                    if (set.contains(ARRIVE)) {
                        set.remove(ARRIVE);
                        set.add(ARRIVELEAVE);
                    } else {
                        set.add(LEAVE);
                    }
                    break;
                case IN:
                    set.add(NO_ARRIVE_BY);
                    break;
                case OUT:
                    set.add(NO_LEAVE_BETWEEN);
                    break;
                // Any other action adds nothing, but the user keeps the empty set created above.
                default:
                    break;
            }
        }

        new StringBuffer();
        return map;
    }
}
