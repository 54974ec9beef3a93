/*
 * Stores resolved DNS records in a per-key SQLite table and reads them back. Each public operation
 * opens the database through the helper, does its work and closes it again, so no connection is
 * held between calls. A row id of -1 marks a record not yet stored; upsert and saveAll use it to
 * choose between insert and update, then fill in the id SQLite assigned. IP lists pass through
 * HashUtils.joinIps when written and HashUtils.parseIps when read, so the two must agree on
 * format. loadAll marks every record it builds as coming from the database.
 */
package com.vivo.httpdns.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.util.HashUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HostDbHelper extends SQLiteOpenHelper {

  private static final String DB_NAME_PREFIX = "vhs_httpDns";
  private static final int DB_VERSION = 2;
  private static final String TAG = "HostDBHelper";
  /**
   * Used only in log messages; unlike the file name it has no underscore between prefix and key,
   * so key "abc" gives "vhs_httpDnsabc".
   */
  private final String dbSuffix;


  /**
   * Each non-empty part adds an underscore segment: key "abc" with domain "x" opens
   * "vhs_httpDns_abc_x.db", key "abc" alone opens "vhs_httpDns_abc.db", and both empty open
   * "vhs_httpDns.db". Different keys or domains therefore keep separate caches.
   */
  public HostDbHelper(Context context, String appKeySuffix, String otherSecondLevelDomain) {
    super(context, DB_NAME_PREFIX + (TextUtils.isEmpty(appKeySuffix) ? "" : "_" + appKeySuffix)
            + (!TextUtils.isEmpty(otherSecondLevelDomain) ? "_" + otherSecondLevelDomain : "")
            + ".db", null,
        DB_VERSION);
    dbSuffix = DB_NAME_PREFIX + appKeySuffix;
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    try {
      // A failure here is only logged, so the helper can be left without the table; later queries
      // then fail inside their own catch blocks.
      db.execSQL(HostTableColumns.CREATE_TABLE_SQL);
    } catch (Exception e) {
      if (HttpDnsLog.logEnabled) {
        HttpDnsLog.error(TAG, "create db failed! " + dbSuffix, e);
      }
    }
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // Any version change drops the table and rebuilds it from CREATE_TABLE_SQL, discarding all
    // cached records rather than migrating them.
    if (oldVersion != newVersion) {
      try {
        db.beginTransaction();
        db.execSQL("DROP TABLE IF EXISTS " + HostTableColumns.TABLE_NAME + ";");
        db.setTransactionSuccessful();
        db.endTransaction();
        onCreate(db);
      } catch (Exception e) {
        if (HttpDnsLog.logEnabled) {
          HttpDnsLog.error(TAG, "upgrade db failed! " + dbSuffix, e);
        }
      }
    }
  }

  /**
   * The empty override keeps the existing table when this DB_VERSION is older than the file's;
   * SQLiteOpenHelper's default would throw instead.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Reads every row, in no set order, into new records. An empty table or a failure before any row
   * yields an empty list, while a failure midway returns the records built so far. Cursor and
   * database are both closed before returning.
   */
  public List<DnsRecord> loadAll() {
    List<DnsRecord> recordList = new ArrayList<>();
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      db = getReadableDatabase();
      cursor = db.query(HostTableColumns.TABLE_NAME, null, null, null, null, null, null);
      // The do-while reads the first row before testing, so an empty cursor must be excluded here.
      if (cursor == null || cursor.getCount() <= 0) {
        return recordList;
      }
      cursor.moveToFirst();
      do {
        DnsRecord dnsRecord = new DnsRecord();
        dnsRecord.setId(cursor
            .getLong(cursor.getColumnIndex(HostTableColumns.COLUMN_ID)));
        dnsRecord.setHost(
            cursor.getString(cursor.getColumnIndex(HostTableColumns.COLUMN_HOST)));
        dnsRecord.setIps(HashUtils
            .parseIps(cursor.getString(cursor.getColumnIndex(HostTableColumns.COLUMN_IPS))));
        dnsRecord
            .setType(cursor.getInt(cursor.getColumnIndex(HostTableColumns.COLUMN_TYPE)));
        dnsRecord
            .setTtl(cursor.getInt(cursor.getColumnIndex(HostTableColumns.COLUMN_TTL)));
        dnsRecord
            .setTime(cursor.getLong(cursor.getColumnIndex(HostTableColumns.COLUMN_TIME)));
        dnsRecord
            .setMode(cursor.getInt(cursor.getColumnIndex(HostTableColumns.COLUMN_MODE)));
        dnsRecord.setCacheKey(
            cursor.getString(cursor.getColumnIndex(HostTableColumns.COLUMN_CACHE_KEY)));
        dnsRecord.setFromDb(true);
        recordList.add(dnsRecord);
      } while (cursor.moveToNext());
      return recordList;
    } catch (Exception e) {
      if (HttpDnsLog.logEnabled) {
        HttpDnsLog.error(TAG, "read from db failed! " + dbSuffix, e);
      }
    } finally {
      if (cursor != null) {
        closeCursor(cursor);
      }
      if (db != null) {
        closeDatabase(db);
      }
    }
    return recordList;
  }

  /**
   * Deletes rows whose time column is older than the cache window and returns how many were
   * removed, or -1 if the delete threw.
   */
  public int deleteExpired(Config config) {
    // Multiplying by TimeUnit.SECONDS.toSeconds(1), which is 1, leaves the configured value
    // unchanged, so it is taken as seconds.
    long cacheTime =
        config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1);
    long currentSeconds = System.currentTimeMillis() / 1000;
    // Example: cacheTime 3600 and now 1,000,000 s give a deadline of 996,400, so rows with time
    // below 996,400 are deleted; the column is compared as epoch seconds.
    long deadline = currentSeconds - cacheTime;

    SQLiteDatabase db = null;
    int count = 0;
    try {
      db = getWritableDatabase();
      count = db
          .delete(HostTableColumns.TABLE_NAME, HostTableColumns.COLUMN_TIME + " < ? ",
              new String[]{String.valueOf(deadline)});
    } catch (Exception e) {
      if (HttpDnsLog.logEnabled) {
        HttpDnsLog.error(TAG, "delete expired data failed! " + dbSuffix, e);
      }
      count = -1;
    } finally {
      if (null != db) {
        closeDatabase(db);
      }
    }
    return count;
  }


  /**
   * 这里不是针对host，而是针对一条记录批量删除
   */
  public void deleteAll(List<DnsRecord> recordList) {
    // All deletes run in one transaction: if any of them throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every delete. Record ids are not changed afterwards.
    SQLiteDatabase db = null;
    try {
      db = getWritableDatabase();
      db.beginTransaction();
      for (DnsRecord record : recordList) {
        db.delete(HostTableColumns.TABLE_NAME,
            HostTableColumns.COLUMN_ID + " = ? ", new String[]{String.valueOf(record.getId())});
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      if (HttpDnsLog.logEnabled) {
        HttpDnsLog.error(TAG, "delete record failed! " + dbSuffix, e);
      }
    } finally {
      if (null != db) {
        // endTransaction must run before close; it commits only if setTransactionSuccessful ran,
        // otherwise it rolls back.
        endTransactionQuietly(db);
        closeDatabase(db);
      }
    }
  }

  /**
   * Writes one record outside any explicit transaction. Errors are only logged, and the database
   * is closed in every case.
   */
  public void upsert(DnsRecord record) {

    SQLiteDatabase db = null;
    try {
      db = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put(HostTableColumns.COLUMN_HOST, record.getHost());
      values.put(HostTableColumns.COLUMN_IPS, HashUtils.joinIps(record.getIps()));
      values.put(HostTableColumns.COLUMN_CACHE_KEY, record.getCacheKey());
      values.put(HostTableColumns.COLUMN_TIME, record.getTime());
      values.put(HostTableColumns.COLUMN_TYPE, record.getType());
      values.put(HostTableColumns.COLUMN_TTL, record.getTtl());
      values.put(HostTableColumns.COLUMN_MODE, record.getMode());

      // A stored id updates that row; if no row has the id, nothing is written and no insert
      // follows.
      if (record.getId() != -1L) {
        db.update(HostTableColumns.TABLE_NAME, values,
            HostTableColumns.COLUMN_ID + " = ?",
            new String[]{String.valueOf(record.getId())});
      } else {
        // insert returns the new row id, which is the INTEGER PRIMARY KEY value, or -1 on failure,
        // so a failed insert leaves the record still marked as unsaved.
        long insertRecordId = db.insert(HostTableColumns.TABLE_NAME, null, values);
        record.setId(insertRecordId);
      }

    } catch (Exception e) {
      if (HttpDnsLog.logEnabled) {
        HttpDnsLog.error(TAG, "delete record failed! " + dbSuffix, e);
      }
    } finally {
      // closeDatabase skips a null handle, so this also runs when getWritableDatabase threw.
      closeDatabase(db);
    }
  }

  /**
   * Applies the same insert-or-update choice as upsert to each record of the list.
   */
  public void saveAll(List<DnsRecord> recordList) {
    SQLiteDatabase db = null;
    List<DnsRecord> inserted = new ArrayList<>();
    try {
      db = getWritableDatabase();
      // All inserts and updates are committed together, or none are if any step throws. The ids
      // already written into earlier records of the list are reset on rollback.
      db.beginTransaction();
      for (DnsRecord record : recordList) {
        ContentValues values = new ContentValues();
        values.put(HostTableColumns.COLUMN_HOST, record.getHost());
        values.put(HostTableColumns.COLUMN_IPS, HashUtils.joinIps(record.getIps()));
        values.put(HostTableColumns.COLUMN_CACHE_KEY, record.getCacheKey());
        values.put(HostTableColumns.COLUMN_TIME, record.getTime());
        values.put(HostTableColumns.COLUMN_TYPE, record.getType());
        values.put(HostTableColumns.COLUMN_TTL, record.getTtl());
        values.put(HostTableColumns.COLUMN_MODE, record.getMode());

        if (record.getId() != -1L) {
          db.update(HostTableColumns.TABLE_NAME, values,
              HostTableColumns.COLUMN_ID + " = ?",
              new String[]{String.valueOf(record.getId())});
        } else {
          long insertRecordId = db.insert(HostTableColumns.TABLE_NAME, null, values);
          record.setId(insertRecordId);
          // Only records that received a new id here are tracked, so the reset below touches just
          // those; updated records keep their ids.
          inserted.add(record);
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      // The transaction is rolled back in finally, so these ids name no rows; setting -1 makes the
      // next save insert them again.
      for (DnsRecord record : inserted) {
        record.setId(-1L);
      }
      if (HttpDnsLog.logEnabled) {
        HttpDnsLog.error(TAG, "delete record failed " + dbSuffix, e);
      }
    } finally {
      if (db != null) {
        endTransactionQuietly(db);
        closeDatabase(db);
      }
    }
  }

  /**
   * This and the two close helpers accept null and catch any Throwable, logging it, so a failure
   * inside a finally block does not replace the original exception.
   */
  public static void endTransactionQuietly(SQLiteDatabase db) {
    if (db != null) {
      try {
        db.endTransaction();
      } catch (Throwable t) {
        if (HttpDnsLog.logEnabled) {
          HttpDnsLog.error(TAG, "endTransaction db exception", t);
        }
      }
    }
  }

  public static void closeCursor(Cursor cursor) {
    if (cursor != null) {
      try {
        cursor.close();
      } catch (Throwable t) {
        if (HttpDnsLog.logEnabled) {
          HttpDnsLog.error(TAG, "close cursor exception", t);
        }
      }
    }
  }

  public static void closeDatabase(SQLiteDatabase db) {
    if (db != null) {
      try {
        db.close();
      } catch (Throwable t) {
        if (HttpDnsLog.logEnabled) {
          HttpDnsLog.error(TAG, "close db exception", t);
        }
      }
    }
  }

  /**
   * Column names and DDL for the dns_host table, shared by every query above.
   */
  static class HostTableColumns {

    static final String COLUMN_ID = "id";
    static final String COLUMN_HOST = "host";
    static final String COLUMN_IPS = "ips";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_TIME = "time";
    static final String COLUMN_TTL = "ttl";
    static final String COLUMN_MODE = "mode";
    static final String COLUMN_CACHE_KEY = "cache_key";
    static final String COLUMN_CLIENT_IP = "clientIp";

    static final String TABLE_NAME = "dns_host";
    /**
     * id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns it on insert when no
     * value is given, as upsert and saveAll do.
     */
    static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID
        + " INTEGER PRIMARY KEY," + COLUMN_HOST + " TEXT," + COLUMN_IPS + " TEXT," + COLUMN_TYPE
        + " INTEGER," + COLUMN_TIME + " INTEGER," + COLUMN_TTL + " INTEGER," + COLUMN_MODE
        + " INTEGER," + COLUMN_CACHE_KEY + " TEXT," + COLUMN_CLIENT_IP + " TEXT);";
  }
}
