package com.calvoto.asreq.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.calvoto.asreq.database.notifications.NotificationDao;
import com.calvoto.asreq.database.notifications.NotificationEntity;
import com.calvoto.asreq.database.settings.SettingDao;
import com.calvoto.asreq.database.settings.SettingEntity;

/**
 * 앱 Room 데이터베이스 (알림, 사용자 설정). One instance is shared by the whole process.
 */
@Database(entities = {NotificationEntity.class, SettingEntity.class}, version = 1, exportSchema = false)
public abstract class CalvotoAppDB extends RoomDatabase {
    private static CalvotoAppDB INSTANCE;

    public abstract NotificationDao notificationDao();

    public abstract SettingDao settingDao();

    public static synchronized CalvotoAppDB getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), CalvotoAppDB.class, "calvoto_app_db").build();
        }
        return INSTANCE;
    }
}
