/*
 * Stores and reads notification rows in the SQLite table `notification` through Room, exposing
 * every operation as an RxJava Completable or Single that does nothing until subscribed. Writes go
 * through one insertion adapter or one of three reusable delete statements, each run inside a
 * transaction on the shared RoomDatabase. Reads build a RoomSQLiteQuery when the method is called,
 * and on subscription they run it, turn each cursor row into a NotificationEntity (or a Long id)
 * and close the cursor. The isHot flag is stored as integer 1 or 0, and the hot/non-hot deletes
 * and queries filter on exactly those two values.
 */
package com.renbefen.android.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renbefen.android.data.db.entity.NotificationEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NotificationDaoImpl implements NotificationDao {
  /**
   * Every transaction, shared statement and query in this class runs against this one database
   * instance.
   */
  private final RoomDatabase db;

  /**
   * Built once in the constructor and reused for every insert call, binding a fresh entity into
   * the same INSERT each time.
   */
  private final EntityInsertionAdapter<NotificationEntity> insertionAdapter;

  /**
   * Shared statements are acquired before use and must be released afterwards so the compiled
   * statement can be reused by later calls.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteHotStatement;

  private final SharedSQLiteStatement deleteNonHotStatement;

  /**
   * Only wires up statement objects; no SQL runs here, each query text is supplied through a
   * createQuery override.
   */
  public NotificationDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<NotificationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the insert with an exception instead of
        // replacing the row. nullif turns a dbId of 0 into NULL, so an entity with dbId 0 is
        // inserted with dbId NULL, while a dbId of 7 is stored as 7.
        return "INSERT OR ABORT INTO `notification` (`dbId`,`id`,`tmpFreeAppId`,`packageName`,`name`,`devName`,`regularPrice`,`currency`,`iconUrl`,`isHot`,`categoryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
        // Bind positions 1 to 11 follow the column list of the INSERT above, so adding or
        // reordering a column means changing both together.
        stmt.bindLong(1, value.getDbId());
        stmt.bindLong(2, value.getNotificationId());
        stmt.bindLong(3, value.getTmpFreeAppId());
        // bindString does not accept null, so each nullable string column is bound with bindNull
        // when the getter returns null.
        if (value.getPackageName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPackageName());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getDevName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDevName());
        }
        // Primitive double and long values need no null check and are bound directly.
        stmt.bindDouble(7, value.getRegularPrice());
        if (value.getCurrency() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCurrency());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIconUrl());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, the exact values that the isHot = 1 and isHot = 0
        // filters in the delete and select statements compare against.
        _tmp = value.isHot() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindLong(11, value.getCategoryId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM notification";
        return _query;
      }
    };
    this.deleteHotStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows whose isHot column equals exactly 1.
        final String _query = "DELETE FROM notification WHERE isHot = 1";
        return _query;
      }
    };
    this.deleteNonHotStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows whose isHot column equals exactly 0.
        final String _query = "DELETE FROM notification WHERE isHot = 0";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final NotificationEntity entities) {
    // fromCallable defers the work until subscription and completes when the callable returns
    // null.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          insertionAdapter.insert(entities);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction begins so that the finally block can
        // always hand it back.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          // Released after endTransaction, whether or not the delete succeeded, so later calls can
          // reuse the statement.
          deleteAllStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteHot() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteHotStatement.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          deleteHotStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteNonHot() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteNonHotStatement.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          deleteNonHotStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<Long>> getNonHotIds() {
    final String _sql = "SELECT id FROM notification WHERE isHot = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      @SuppressWarnings("unchecked")
      public List<Long> call() throws Exception {
        // The query runs on each subscription, and the cursor is closed in the finally block even
        // if reading a row throws.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Presized to the row count; an empty table yields an empty list rather than an error.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL id becomes a null element instead of 0, which is why the list holds boxed
            // Long values.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object goes back to its pool only when this callable is garbage-collected, so it
      // stays usable for repeated subscriptions to the same Single.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<NotificationEntity>> getAllByDbIdDesc() {
    final String _sql = "SELECT * FROM notification order by dbId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<NotificationEntity>>() {
      @Override
      @SuppressWarnings("unchecked")
      public List<NotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop; a missing column throws and
          // fails the Single.
          final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTmpFreeAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "tmpFreeAppId");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDevName = CursorUtil.getColumnIndexOrThrow(_cursor, "devName");
          final int _cursorIndexOfRegularPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "regularPrice");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          // An empty table produces an empty list.
          final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationEntity _item;
            final long _tmpDbId;
            _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
            final long _tmpNotificationId;
            _tmpNotificationId = _cursor.getLong(_cursorIndexOfNotificationId);
            final long _tmpTmpFreeAppId;
            _tmpTmpFreeAppId = _cursor.getLong(_cursorIndexOfTmpFreeAppId);
            final String _tmpPackageName;
            // getString yields null for a NULL column, the counterpart of the bindNull calls in
            // the insertion adapter.
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDevName;
            _tmpDevName = _cursor.getString(_cursorIndexOfDevName);
            final double _tmpRegularPrice;
            _tmpRegularPrice = _cursor.getDouble(_cursorIndexOfRegularPrice);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            final boolean _tmpIsHot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHot);
            // Any nonzero value maps to true, so a stored 2 would read as hot here even though the
            // isHot = 1 filters would not match it.
            _tmpIsHot = _tmp != 0;
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            // Arguments are passed in the same order as the table's columns: dbId, id,
            // tmpFreeAppId, the three name strings, price, currency, icon, isHot, categoryId.
            _item = new NotificationEntity(_tmpDbId,_tmpNotificationId,_tmpTmpFreeAppId,_tmpPackageName,_tmpName,_tmpDevName,_tmpRegularPrice,_tmpCurrency,_tmpIconUrl,_tmpIsHot,_tmpCategoryId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query object when the callable is collected, as in getNonHotIds.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<NotificationEntity>> getHot() {
    final String _sql = "SELECT * FROM notification WHERE isHot = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<NotificationEntity>>() {
      @Override
      @SuppressWarnings("unchecked")
      public List<NotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Row mapping is identical to getAllByDbIdDesc; a change to the columns has to be made
          // in all three mapping blocks.
          final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTmpFreeAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "tmpFreeAppId");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDevName = CursorUtil.getColumnIndexOrThrow(_cursor, "devName");
          final int _cursorIndexOfRegularPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "regularPrice");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationEntity _item;
            final long _tmpDbId;
            _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
            final long _tmpNotificationId;
            _tmpNotificationId = _cursor.getLong(_cursorIndexOfNotificationId);
            final long _tmpTmpFreeAppId;
            _tmpTmpFreeAppId = _cursor.getLong(_cursorIndexOfTmpFreeAppId);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDevName;
            _tmpDevName = _cursor.getString(_cursorIndexOfDevName);
            final double _tmpRegularPrice;
            _tmpRegularPrice = _cursor.getDouble(_cursorIndexOfRegularPrice);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            final boolean _tmpIsHot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHot);
            // Nonzero reads as true; every row here matched isHot = 1, so each entity comes back
            // hot.
            _tmpIsHot = _tmp != 0;
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            _item = new NotificationEntity(_tmpDbId,_tmpNotificationId,_tmpTmpFreeAppId,_tmpPackageName,_tmpName,_tmpDevName,_tmpRegularPrice,_tmpCurrency,_tmpIconUrl,_tmpIsHot,_tmpCategoryId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Query object released when the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<NotificationEntity>> getNonHot() {
    final String _sql = "SELECT * FROM notification WHERE isHot = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<NotificationEntity>>() {
      @Override
      @SuppressWarnings("unchecked")
      public List<NotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTmpFreeAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "tmpFreeAppId");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDevName = CursorUtil.getColumnIndexOrThrow(_cursor, "devName");
          final int _cursorIndexOfRegularPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "regularPrice");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationEntity _item;
            final long _tmpDbId;
            _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
            final long _tmpNotificationId;
            _tmpNotificationId = _cursor.getLong(_cursorIndexOfNotificationId);
            final long _tmpTmpFreeAppId;
            _tmpTmpFreeAppId = _cursor.getLong(_cursorIndexOfTmpFreeAppId);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDevName;
            _tmpDevName = _cursor.getString(_cursorIndexOfDevName);
            final double _tmpRegularPrice;
            _tmpRegularPrice = _cursor.getDouble(_cursorIndexOfRegularPrice);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            final boolean _tmpIsHot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHot);
            // Every row matched isHot = 0, so each entity here comes back with isHot false.
            _tmpIsHot = _tmp != 0;
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            _item = new NotificationEntity(_tmpDbId,_tmpNotificationId,_tmpTmpFreeAppId,_tmpPackageName,_tmpName,_tmpDevName,_tmpRegularPrice,_tmpCurrency,_tmpIconUrl,_tmpIsHot,_tmpCategoryId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Query object released when the callable is garbage-collected, as in the other read
        // methods.
        _statement.release();
      }
    });
  }
}
