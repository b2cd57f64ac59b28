/*
 * Converts tasks and their location rules between the server's RemoteTask and GeoRuleRemote and
 * the stored TaskItem and LocationReminder. toTaskItem reads the current user from
 * ControllersProvider to decide ownership and marks the result as synced. toLocationReminder maps
 * a geo rule on its own. toTaskRemote rebuilds the remote task and stamps the update time with the
 * current clock in seconds. It attaches a timed reminder only when one is set and a geo rule only
 * when a reminder object is passed.
 */
package com.pelrora.mfamily.mapper;

import android.support.annotation.NonNull;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.remote.GeoRuleRemote;
import com.pelrora.mfamily.network.remote.RemoteTask;
import com.pelrora.mfamily.network.remote.TaskReminderRemote;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;

public final class TaskConverter {

    private TaskConverter() {
    }

    public static TaskItem toTaskItem(@NonNull RemoteTask remote) {
        TaskItem item = new TaskItem();
        Long id = remote.getId();
        item.setNetworkId(id != null ? id : 0);
        UserManager manager = ControllersProvider.getInstance().getUserController();
        UserItem owner = manager.getCurrentUser();
        Long authorId = remote.getAuthorId();
        // Ownership is true only when the author id equals the current user's network id; a null
        // author gives false, and a missing current user would throw here.
        item.setOwner((authorId != null && authorId == owner.getNetworkId()));
        String name = remote.getName();
        item.setName(name != null ? name : "");

        TaskReminderRemote reminderRemote = remote.getReminder();
        if (reminderRemote != null) {
            // A missing reminder or reminder time is stored as 0, and toTaskRemote treats 0 as "no
            // reminder" and leaves it out.
            Integer timeReminder = reminderRemote.getTimeReminder();
            item.setTimeReminder(timeReminder != null ? timeReminder : 0);
        } else {
            item.setTimeReminder(0);
        }
        Long assigneeId = remote.getAssigneeId();
        item.setAssignee(assigneeId != null ? assigneeId : 0);
        Long authorId2 = remote.getAuthorId();
        item.setAuthor(authorId2 != null ? authorId2 : 0);
        // The status indexes TaskStatus.values(): null picks the first constant, and a value at or
        // past the number of constants throws ArrayIndexOutOfBoundsException.
        item.setTaskStatus(TaskItem.TaskStatus.values()[remote.getStatus() != null ?
                remote.getStatus() : 0]);
        Integer cr = remote.getCreationTimestamp();
        item.setCreationTimestamp(cr != null ? cr : 0);
        Integer update = remote.getUpdateTimestamp();
        item.setUpdateTimestamp(update != null ? update : 0);
        Long actionId = remote.getActionUserId();
        item.setActionUserId(actionId != null ? actionId : 0);
        // Every task built here is marked as synced.
        item.setSynced(true);
        return item;
    }

    public static LocationReminder toLocationReminder(@NonNull GeoRuleRemote remote) {
        LocationReminder reminder = new LocationReminder();
        reminder.setPlaceName(remote.getAddress());
        Double latitude = remote.getLatitude();
        reminder.setLatitude(latitude != null ? latitude : 0.0);
        Double longitude = remote.getLongitude();
        reminder.setLongitude(longitude != null ? longitude : 0.0);
        Integer radius = remote.getRadius();
        reminder.setRadius(radius != null ? radius : 0);
        // Only code 1 means ARRIVE; null or any other code, such as 0 or 2, becomes LEAVE.
        reminder.setType(remote.getType() != null && remote.getType() == 1 ? LocationReminder.Type.ARRIVE :
                LocationReminder.Type.LEAVE);
        return reminder;
    }

    /**
     * reminder may be null, in which case no location rule is attached.
     */
    public static RemoteTask toTaskRemote(@NonNull TaskItem task, LocationReminder reminder) {
        // Integer division turns milliseconds into whole seconds, so 5,999 ms becomes 5.
        int now = (int) (System.currentTimeMillis() / 1000);
        Long authorId = task.getAuthor();
        Long assigneeId = task.getAssignee();
        String taskName = task.getName();
        Integer taskStatus = task.getTaskStatus().ordinal();
        // The update time is always the current clock, whatever the task stored.
        Integer taskUpdateTimestamp = (int) (System.currentTimeMillis() / 1000);
        // A stored creation time of 0 or less is replaced with the current time, so a new task
        // gets one on its first send.
        Integer taskCreateTimestamp = task.getCreationTimestamp() > 0 ?
                task.getCreationTimestamp() : now;

        RemoteTask remote = new RemoteTask(authorId, assigneeId, taskName, taskStatus, taskCreateTimestamp, taskUpdateTimestamp);
        // Only a positive reminder time is sent; 0 leaves the reminder unset.
        if (task.getTimeReminder() > 0) {
            Integer timeReminder = task.getTimeReminder();
            remote.setTimeReminder(new TaskReminderRemote(timeReminder));
        }
        if (reminder != null) {
            Double latitude = reminder.getLatitude();
            Double longitude = reminder.getLongitude();
            Integer radius = reminder.getRadius();
            String PlaceName = reminder.getPlaceName();
            // The rule type goes out as an ordinal, while toLocationReminder reads 1 as ARRIVE and
            // anything else as LEAVE, so the round trip depends on the constant order in
            // LocationReminder.Type.
            Integer ruleType = reminder.getType().ordinal();
            remote.setLocationRule(new GeoRuleRemote(ruleType, latitude, longitude, radius,
                    PlaceName));
        }
        return remote;
    }
}
