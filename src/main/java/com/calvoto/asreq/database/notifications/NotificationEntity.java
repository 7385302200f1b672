/*
 * Defines one stored notification row for Room, mapping its public fields to columns of the
 * notification table, with seq as the database-assigned key. Instances built by the constructor
 * start with seq 0 and readYn "N", which the insert turns into a new row marked unread.
 */
package com.calvoto.asreq.database.notifications;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 알림 엔터티
 */

@Entity(tableName = NotificationEntity.TABLE_NAME)
public class NotificationEntity implements Serializable {
    public static final String TABLE_NAME = "notification";

    /**
     * Not a column, so the DAO neither writes nor reads it; every instance, including those read
     * back from the database, starts with false.
     */
    @Ignore
    Boolean isCheck = false;

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "seq")
    public int seq;

    @ColumnInfo(name = "noti_title")
    public String notiTitle;

    @ColumnInfo(name = "noti_content")
    public String notiContent;

    @ColumnInfo(name = "push_type")
    public String pushType;

    @ColumnInfo(name = "user_id")
    public String userId;

    @ColumnInfo(name = "as_status_code")
    public String asStatusCode;

    @ColumnInfo(name = "as_number")
    public String asNumber;

    @ColumnInfo(name = "read_yn")
    public String readYn;

    @ColumnInfo(name = "pushDate")
    public String pushDate;

    public NotificationEntity(String notiTitle, String notiContent, String pushType, String userId, String asStatusCode, String asNumber, String pushDate) {
        this.notiTitle = notiTitle;
        this.notiContent = notiContent;
        this.pushType = pushType;
        this.userId = userId;
        this.asStatusCode = asStatusCode;
        this.asNumber = asNumber;
        // Every new notification starts unread; updateNotificationRead later sets the stored value
        // to 'Y'.
        this.readYn = "N";
        this.pushDate = pushDate;
    }
}
