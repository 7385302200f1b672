/*
 * Defines one per-user setting row for Room, keyed by the pair of user_id and setting_name, with a
 * text value and a millisecond timestamp. New instances are stamped with the current time, which
 * the insert stores as update_date.
 */
package com.calvoto.asreq.database.settings;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 사용자 설정
 */

@Entity(tableName = SettingEntity.TABLE_NAME, primaryKeys = {"user_id", "setting_name"})
public class SettingEntity implements Serializable {
    public static final String TABLE_NAME = "setting";

    // Not a column, so inserts and reads skip it; each instance starts with false.
    @Ignore
    Boolean isCheck = false;

    @ColumnInfo(name = "user_id")
    @NonNull
    public String userId;

    @ColumnInfo(name = "setting_name")
    @NonNull
    public String settingName;

    @ColumnInfo(name = "setting_value")
    public String settingValue;

    @ColumnInfo(name = "update_date")
    public Long updateDate;

    public SettingEntity(String userId, String settingName, String settingValue) {
        this.userId = userId;
        this.settingName = settingName;
        this.settingValue = settingValue;
        this.updateDate = Calendar.getInstance().getTimeInMillis();
    }
}
