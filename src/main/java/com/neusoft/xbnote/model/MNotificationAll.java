/*
 * Wraps a list of MNotification items; the setter stores the caller's list by reference without
 * copying it.
 */
package com.neusoft.xbnote.model;

import java.util.List;

public class MNotificationAll {
    private List<MNotification> notifications;

    public List<MNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<MNotification> notifications) {
        this.notifications = notifications;
    }

    
}
