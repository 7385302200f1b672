/*
 * Carries out the notification DAO against a Room database. The constructor builds a reusable
 * insert adapter and a shared update statement. Each method binds its arguments, runs SQL on the
 * shared database handle, and maps rows back to NotificationEntity objects. Writes run inside a
 * transaction that is marked successful only after the statement finishes, so a thrown exception
 * rolls it back. Reads bind parameters into a pooled query, walk a cursor, and close the cursor
 * and return the query in a finally block. Because the entity constructor sets readYn to "N", the
 * readers overwrite seq and readYn after constructing each object.
 */
package com.calvoto.asreq.database.notifications;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
  // The database whose transactions, queries and statement pool every method here shares.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertNotification call; it compiles the
  // INSERT OR REPLACE below once and binds one entity per call.
  private final EntityInsertionAdapter __insertionAdapterOfNotificationEntity;

  // One compiled UPDATE shared across calls; each acquire must be paired with a release, as
  // updateNotificationRead does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationRead;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
      @Override
      public String createQuery() {
        // seq passes through nullif, so a value of 0 (which the entity constructor leaves in
        // place) becomes NULL and the database assigns a new key. A nonzero seq that matches an
        // existing row makes INSERT OR REPLACE overwrite that row. Example: a fresh entity with
        // seq 0 adds a row, while one read back with seq 5 replaces row 5.
        return "INSERT OR REPLACE INTO `notification`(`seq`,`noti_title`,`noti_content`,`push_type`,`user_id`,`as_status_code`,`as_number`,`read_yn`,`pushDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
        // seq is a primitive int, so it is always bound as a number; the zero case is handled by
        // nullif in the SQL.
        stmt.bindLong(1, value.seq);
        // Each String field maps to SQL NULL when null and to its text otherwise; positions 2
        // through 9 must stay in the same order as the column list in createQuery.
        if (value.notiTitle == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.notiTitle);
        }
        if (value.notiContent == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.notiContent);
        }
        if (value.pushType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pushType);
        }
        if (value.userId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userId);
        }
        if (value.asStatusCode == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.asStatusCode);
        }
        if (value.asNumber == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.asNumber);
        }
        if (value.readYn == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.readYn);
        }
        if (value.pushDate == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.pushDate);
        }
      }
    };
    this.__preparedStmtOfUpdateNotificationRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both user_id and seq must match, so a notification that belongs to another user is left
        // unchanged.
        return "UPDATE notification SET read_yn = 'Y' WHERE user_id = ? AND seq = ?";
      }
    };
  }

  @Override
  public void insertNotification(NotificationEntity notification) {
    // The single insert runs in its own transaction; if insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationEntity.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateNotificationRead(String userId, int seq) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationRead.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null userId is bound as NULL; in SQL, user_id = NULL is never true, so the update then
      // changes no rows.
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, seq);
      // Returns the count of changed rows: 0 when nothing matches, and at most 1 because seq is
      // the primary key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNotificationRead.release(_stmt);
    }
  }

  @Override
  public List<NotificationEntity> getAllNotifications(String userId) {
    // Rows come back highest seq first; a null userId matches nothing and yields an empty list,
    // not null.
    final String _sql = "SELECT * FROM notification WHERE user_id = ? ORDER BY seq DESC";
    // Takes a pooled query sized for one argument; the release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws
      // IllegalArgumentException rather than reading a wrong index.
      final int _cursorIndexOfSeq = _cursor.getColumnIndexOrThrow("seq");
      final int _cursorIndexOfNotiTitle = _cursor.getColumnIndexOrThrow("noti_title");
      final int _cursorIndexOfNotiContent = _cursor.getColumnIndexOrThrow("noti_content");
      final int _cursorIndexOfPushType = _cursor.getColumnIndexOrThrow("push_type");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfAsStatusCode = _cursor.getColumnIndexOrThrow("as_status_code");
      final int _cursorIndexOfAsNumber = _cursor.getColumnIndexOrThrow("as_number");
      final int _cursorIndexOfReadYn = _cursor.getColumnIndexOrThrow("read_yn");
      final int _cursorIndexOfPushDate = _cursor.getColumnIndexOrThrow("pushDate");
      // Capacity is set to the row count so the list does not grow while it is filled.
      final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationEntity _item;
        final String _tmpNotiTitle;
        _tmpNotiTitle = _cursor.getString(_cursorIndexOfNotiTitle);
        final String _tmpNotiContent;
        _tmpNotiContent = _cursor.getString(_cursorIndexOfNotiContent);
        final String _tmpPushType;
        _tmpPushType = _cursor.getString(_cursorIndexOfPushType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpAsStatusCode;
        _tmpAsStatusCode = _cursor.getString(_cursorIndexOfAsStatusCode);
        final String _tmpAsNumber;
        _tmpAsNumber = _cursor.getString(_cursorIndexOfAsNumber);
        final String _tmpPushDate;
        _tmpPushDate = _cursor.getString(_cursorIndexOfPushDate);
        // The constructor resets readYn to "N" and leaves seq at 0, so both are overwritten from
        // the row just after. Without that step, read notifications would come back unread and
        // could not be matched by seq.
        _item = new NotificationEntity(_tmpNotiTitle,_tmpNotiContent,_tmpPushType,_tmpUserId,_tmpAsStatusCode,_tmpAsNumber,_tmpPushDate);
        _item.seq = _cursor.getInt(_cursorIndexOfSeq);
        _item.readYn = _cursor.getString(_cursorIndexOfReadYn);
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
  public NotificationEntity getNotification(String userId, int seq) {
    // seq is the primary key, so at most one row matches.
    final String _sql = "SELECT * FROM notification WHERE user_id = ? AND seq = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, seq);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSeq = _cursor.getColumnIndexOrThrow("seq");
      final int _cursorIndexOfNotiTitle = _cursor.getColumnIndexOrThrow("noti_title");
      final int _cursorIndexOfNotiContent = _cursor.getColumnIndexOrThrow("noti_content");
      final int _cursorIndexOfPushType = _cursor.getColumnIndexOrThrow("push_type");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfAsStatusCode = _cursor.getColumnIndexOrThrow("as_status_code");
      final int _cursorIndexOfAsNumber = _cursor.getColumnIndexOrThrow("as_number");
      final int _cursorIndexOfReadYn = _cursor.getColumnIndexOrThrow("read_yn");
      final int _cursorIndexOfPushDate = _cursor.getColumnIndexOrThrow("pushDate");
      final NotificationEntity _result;
      // An empty cursor gives null rather than an exception, so callers must check for null; this
      // is also the result when userId is null.
      if(_cursor.moveToFirst()) {
        final String _tmpNotiTitle;
        _tmpNotiTitle = _cursor.getString(_cursorIndexOfNotiTitle);
        final String _tmpNotiContent;
        _tmpNotiContent = _cursor.getString(_cursorIndexOfNotiContent);
        final String _tmpPushType;
        _tmpPushType = _cursor.getString(_cursorIndexOfPushType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpAsStatusCode;
        _tmpAsStatusCode = _cursor.getString(_cursorIndexOfAsStatusCode);
        final String _tmpAsNumber;
        _tmpAsNumber = _cursor.getString(_cursorIndexOfAsNumber);
        final String _tmpPushDate;
        _tmpPushDate = _cursor.getString(_cursorIndexOfPushDate);
        _result = new NotificationEntity(_tmpNotiTitle,_tmpNotiContent,_tmpPushType,_tmpUserId,_tmpAsStatusCode,_tmpAsNumber,_tmpPushDate);
        // As in getAllNotifications, seq and readYn are set after the constructor, which would
        // otherwise leave them at 0 and "N".
        _result.seq = _cursor.getInt(_cursorIndexOfSeq);
        _result.readYn = _cursor.getString(_cursorIndexOfReadYn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
