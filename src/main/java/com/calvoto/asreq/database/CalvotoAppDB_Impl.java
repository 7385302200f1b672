package com.calvoto.asreq.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calvoto.asreq.database.notifications.NotificationDao;
import com.calvoto.asreq.database.notifications.NotificationDao_Impl;
import com.calvoto.asreq.database.settings.SettingDao;
import com.calvoto.asreq.database.settings.SettingDao_Impl;

/**
 * Implements CalvotoAppDB, which Room.databaseBuilder loads by name. The tables follow
 * NotificationEntity and SettingEntity column for column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CalvotoAppDB_Impl extends CalvotoAppDB {
  private volatile NotificationDao _notificationDao;

  private volatile SettingDao _settingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`seq` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noti_title` TEXT, `noti_content` TEXT, `push_type` TEXT, `user_id` TEXT, `as_status_code` TEXT, `as_number` TEXT, `read_yn` TEXT, `pushDate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`user_id` TEXT NOT NULL, `setting_name` TEXT NOT NULL, `setting_value` TEXT, `update_date` INTEGER, PRIMARY KEY(`user_id`, `setting_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c4bd1b0a3e6f7d8c9e0a1b2c3d4e5f6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notification`");
        _db.execSQL("DROP TABLE IF EXISTS `setting`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "5c4bd1b0a3e6f7d8c9e0a1b2c3d4e5f6", "5c4bd1b0a3e6f7d8c9e0a1b2c3d4e5f6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "notification","setting");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notification`");
      _db.execSQL("DELETE FROM `setting`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public SettingDao settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDao_Impl(this);
        }
        return _settingDao;
      }
    }
  }
}
