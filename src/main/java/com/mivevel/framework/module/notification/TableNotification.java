/*
 * Declares the self_notification table that NotificationService reads: entity_id, type, timestamp
 * in epoch seconds and text for each scheduled notification.
 */
package com.mivevel.framework.module.notification;

import ds.framework.v4.db.Table;

public class TableNotification extends Table {

    public TableNotification() {
        super("self_notification", true,
                new Table.Column("entity_id", 1025),
                new Table.Column("type", 1026),
                new Table.Column("timestamp", 1),
                new Table.Column("text", 2)
        );
    }

}
