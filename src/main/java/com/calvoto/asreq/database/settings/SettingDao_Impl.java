/*
 * Carries out the settings DAO against a Room database. An insert adapter built in the constructor
 * writes one setting per call inside a transaction. Three read methods bind their arguments into
 * pooled queries and map cursor rows back to SettingEntity objects. Because the table's key is
 * user_id plus setting_name, an insert with an existing pair replaces that row. The entity
 * constructor stamps the current time into updateDate, so the readers overwrite it with the stored
 * value, or null, after construction.
 */
package com.calvoto.asreq.database.settings;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingDao_Impl implements SettingDao {
  // The database whose transactions and queries every method here shares.
  private final RoomDatabase __db;

  // Reused by every insertSetting call; it compiles the INSERT OR REPLACE once and binds one
  // entity per call.
  private final EntityInsertionAdapter __insertionAdapterOfSettingEntity;

  public SettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettingEntity = new EntityInsertionAdapter<SettingEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE on the (user_id, setting_name) key means saving a setting twice keeps
        // one row. Example: saving "on" and then "off" for the same user and name leaves only
        // "off", with the later updateDate.
        return "INSERT OR REPLACE INTO `setting`(`user_id`,`setting_name`,`setting_value`,`update_date`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.settingName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.settingName);
        }
        if (value.settingValue == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.settingValue);
        }
        // updateDate is a boxed Long, so null becomes SQL NULL and any other value is unboxed and
        // bound as an integer.
        if (value.updateDate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.updateDate);
        }
      }
    };
  }

  @Override
  public void insertSetting(SettingEntity setting) {
    // If the insert throws, the transaction is never marked successful and endTransaction rolls it
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSettingEntity.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SettingEntity> getAllSettings(String userId) {
    // Most recently saved settings come first. SQLite sorts NULL update_date values last under
    // DESC. A null userId matches nothing and yields an empty list.
    final String _sql = "SELECT * FROM setting WHERE user_id = ? ORDER BY update_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSettingName = _cursor.getColumnIndexOrThrow("setting_name");
      final int _cursorIndexOfSettingValue = _cursor.getColumnIndexOrThrow("setting_value");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
      final List<SettingEntity> _result = new ArrayList<SettingEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SettingEntity _item;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpSettingName;
        _tmpSettingName = _cursor.getString(_cursorIndexOfSettingName);
        final String _tmpSettingValue;
        _tmpSettingValue = _cursor.getString(_cursorIndexOfSettingValue);
        // The constructor sets updateDate to the current time, so it is replaced right after with
        // the stored value; checking isNull keeps a NULL column as null instead of reading it as a
        // number.
        _item = new SettingEntity(_tmpUserId,_tmpSettingName,_tmpSettingValue);
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _item.updateDate = null;
        } else {
          _item.updateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SettingEntity getSetting(String userId, String settingName) {
    // Both parts of the primary key are bound, so at most one row matches; a null for either
    // argument matches nothing.
    final String _sql = "SELECT * FROM setting WHERE user_id = ? AND setting_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (settingName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, settingName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSettingName = _cursor.getColumnIndexOrThrow("setting_name");
      final int _cursorIndexOfSettingValue = _cursor.getColumnIndexOrThrow("setting_value");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
      final SettingEntity _result;
      // With no matching row the method returns null, so callers must check for it.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpSettingName;
        _tmpSettingName = _cursor.getString(_cursorIndexOfSettingName);
        final String _tmpSettingValue;
        _tmpSettingValue = _cursor.getString(_cursorIndexOfSettingValue);
        _result = new SettingEntity(_tmpUserId,_tmpSettingName,_tmpSettingValue);
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _result.updateDate = null;
        } else {
          _result.updateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SettingEntity> getSettingBySettingName(String settingName) {
    // Filters on setting_name alone, so it returns that setting for every user, with no declared
    // order.
    final String _sql = "SELECT * FROM setting WHERE setting_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (settingName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, settingName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSettingName = _cursor.getColumnIndexOrThrow("setting_name");
      final int _cursorIndexOfSettingValue = _cursor.getColumnIndexOrThrow("setting_value");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
      final List<SettingEntity> _result = new ArrayList<SettingEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SettingEntity _item;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpSettingName;
        _tmpSettingName = _cursor.getString(_cursorIndexOfSettingName);
        final String _tmpSettingValue;
        _tmpSettingValue = _cursor.getString(_cursorIndexOfSettingValue);
        // As in the other readers, updateDate is overwritten after construction so the stored
        // timestamp, not the current time, is returned.
        _item = new SettingEntity(_tmpUserId,_tmpSettingName,_tmpSettingValue);
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _item.updateDate = null;
        } else {
          _item.updateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
