/*
 * Keeps the app's SQLite store of a user profile, drink kinds, drink and weight history, alarms
 * and a per-day record of the daily water goal, and builds the lists and sums the screens read
 * from it. getInstance makes one shared object whose open() only builds the SQLiteOpenHelper, so
 * the tables are created on the first getReadableDatabase or getWritableDatabase call. Most
 * methods lock on Lock, put a fresh handle into the shared appDb field, run SQL assembled by
 * string concatenation, and close that handle in finally before returning. getRowCount works on
 * whatever appDb currently holds, so every caller assigns appDb before using it. Most failures are
 * caught and turned into -1, an empty list or a zero or default value.
 */
package com.dev.team.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.dev.team.util.DateUtil;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.ChartPoygonalLineData;
import com.dev.team.vo.DayInfo;
import com.dev.team.vo.MyInfoData;
import com.dev.team.vo.WaterAlarmData;
import com.dev.team.vo.WaterHistoryData;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppDB {
    /**
     * Primary key column of the info, kind, history and goal-day tables; the alarm table uses
     * alarmId as its key instead.
     */
    public static final String KEY_DBID = "dbid";//테이블 DB용(BASE DBID 값)-> 인덱스 역할

    public static final String KEY_WATER_KIND = "waterKind";//음료종류(물,술,커피,콜라...)
    public static final String KEY_WATER_ICON_CODE = "waterIconCode";  //아이콘위치코드
    public static final String KEY_WATER_VOLUME = "waterVolume";  //음료량
    /**
     * Kind rows are never removed: queries keep only isDelete = 1, and the non-"I" path of
     * iWaterKindT sets it to 0.
     */
    public static final String KEY_IS_DELETE = "isDelete";  //삭제 여부

    /**
     * Holds a waterKindT dbid; every join between history and kind matches on this column, so
     * history rows left at the default 0 match no kind row.
     */
    public static final String KEY_KIND_DBID = "kindDbid"; //음료종류 테이블의 DBID
    public static final String KEY_INFO_DBID = "infoDbid"; //사용자정보 테이블 DBID

    public static final String KEY_DAY_WEIGHT = "dayWeight";  //섭취 무게
    /**
     * Every day and month query takes substr(historyDate,1,8) as the day and
     * substr(historyDate,1,6) as the month, so stored values must begin with an eight-character
     * date; uDayWeightWaterHistoryT appends DateUtil.getTime() after it.
     */
    public static final String KEY_HISTORY_DATE = "historyDate";  //섭취 일시

    public static final String KEY_SEX = "sex";  //사용자 성별
    public static final String KEY_AGE = "age";  //사용자 나이
    public static final String KEY_HEIGHT = "height";  //사용자 키
    public static final String KEY_NOW_WEIGHT = "nowWeight";  //사용자 현재 몸무게
    public static final String KEY_GOAL_WEIGHT = "goalWeight";  //사용자 목표 몸무게
    /**
     * Stored as real in both the info table and the goal-day table; sMyInfoT reads it back with
     * getLong, which drops any fraction.
     */
    public static final String KEY_GOAL_DAY = "goalDay";  //사용자 적정 수분량

    public static final String KEY_ALARMID = "alarmId";//알람설정시 ID
    public static final String KEY_ON_OFF_STATE = "onOffState";//On/Off
    public static final String KEY_AM_PM_STATE = "amPmState";//AM_PM
    public static final String KEY_ALARM_TIME = "alarmTime";//alarm Time
    public static final String KEY_ALARM_DATE = "alarmDate";//alarm Date
    public static final String KEY_ALARM_DAY = "alarmDay";//alarm Day-일주일반복(AllRepeat, ONCE)
    //알람 설정 이미지 위치(소리/진동/아이콘 선택시)
    public static final String KEY_ALARM_SOUND_SELECT = "alarmSoundSelect";
    public static final String KEY_ALARM_SOUND = "alarmSound";//알람 사운드 (사운드/진동/진동&사운드)

    public static final String KEY_IS_CAFFEINE_SUGAR = "isCaffeineSugar";  //카페인 함유, 당류 여부
    /**
     * Written with DateUtil.getDateTime() by the upsert methods; the goal-day table has no such
     * column.
     */
    public static final String KEY_SAVEDATE = "saveDate";          //Base 생성 시간

    /**
     * The info, kind and history tables declare these columns, but no method here reads or writes
     * them.
     */
    public static final String KEY_TEMP1 = "temp1";          //Base TEMP 01
    public static final String KEY_TEMP2 = "temp2";          //Base TEMP 02
    /**
     * Same literals as KEY_TEMP1 and KEY_TEMP2, so the alarm table ends up with columns of the
     * same names.
     */
    public static final String KEY_ALARM_TEMP1 = "temp1";          //Alarm Table TEMP 01
    public static final String KEY_ALARM_TEMP2 = "temp2";          //Alarm Table TEMP 02

    private static final String TAG = "AppDB";
    private static final String WATER_INFO_TABLE_NAME = "waterInfoT";//사용자정보
    private static final String WATER_KIND_TABLE_NAME = "waterKindT";//음료종류
    private static final String WATER_HISTORY_TABLE_NAME = "waterHistoryT";//음료기록
    private static final String WATER_ALARM_TABLE_NAME = "waterAlarmT";//알람정보
    private static final String WATER_HISTORY_GOAL_DAY_TABLE_NAME =
            "waterHistoryGoalDayT";//목표 수분량
    private static String DATABASE_PATH;
    /**
     * The name is passed as is to SQLiteOpenHelper, which resolves it against the app's own
     * databases folder.
     */
    private static final String DATABASE_NAME = ".wateralarm.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade, which drops all five tables, so
     * any stored data is lost on that upgrade.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Shared by all methods: each one overwrites it with a new handle and most close it in
     * finally, so it is usually closed between calls.
     */
    private SQLiteDatabase appDb;
    /**
     * Built once by open(); close() closes it but does not clear it, so a later open() on the same
     * object reuses it.
     */
    private DatabaseHelper appDbHelper;

    /**
     * Set by getInstance and cleared by close(), so the next getInstance after close() builds a
     * fresh AppDB.
     */
    private static AppDB instance = null;
    /**
     * Most query and write methods synchronize on this String object, which serializes their use
     * of the shared appDb field.
     */
    public static String Lock = "dblock";


    /**
     * One logical profile: iWaterInfoT updates every row when any row exists, and sMyInfoT reads
     * the row with the highest dbid.
     */
    private static final String WATER_INFO_TABLE_CREATE =
            "create table " + WATER_INFO_TABLE_NAME + " (" +
                    KEY_DBID + " integer primary key autoincrement, " +//DBID
                    KEY_SEX + " text default '', " +//성별
                    KEY_AGE + " integer default 0, " +//나이
                    KEY_HEIGHT + " integer default 0, " +//키
                    KEY_NOW_WEIGHT + " real default 0, " +//현재 몸무게
                    KEY_GOAL_WEIGHT + " real default 0, " +//목표 몸무게
                    KEY_GOAL_DAY + " real default 0, " +//적정수분량(ml)
                    KEY_SAVEDATE + " text default '', " +
                    KEY_TEMP1 + " text default '', " +
                    KEY_TEMP2 + " text default '' " +
                    "); ";

    /**
     * Drink kinds the user can pick; initDefaultWaterKindSave fills it with nine rows when the
     * table holds no rows at all.
     */
    private static final String WATER_KIND_TABLE_CREATE =
            "create table " + WATER_KIND_TABLE_NAME + " (" +
                    KEY_DBID + " integer primary key autoincrement, " +//DBID
                    KEY_WATER_KIND + " text default '', " +//음료(커피/물...)
                    KEY_WATER_ICON_CODE + " text default '', " +//음료아이콘위치값
                    KEY_WATER_VOLUME + " real default 0, " +//음료수분량(ml)
                    KEY_IS_CAFFEINE_SUGAR + " integer default 0, " +//카페인 함유, 당류(커피, 콜라)
                    KEY_IS_DELETE + " integer default 1, " +//1-삭제아님 , 0-삭제
                    KEY_SAVEDATE + " text default '', " +
                    KEY_TEMP1 + " text default '', " +
                    KEY_TEMP2 + " text default '' " +
                    "); ";


    /**
     * Holds both drink entries, which carry a kindDbid, and weight-only rows inserted by
     * uDayWeightWaterHistoryT, which keep kindDbid at 0 and so fall out of the inner joins with
     * the kind table.
     */
    private static final String WATER_HISTORY_TABLE_CREATE =
            "create table " + WATER_HISTORY_TABLE_NAME + " (" +
                    KEY_DBID + " integer primary key autoincrement, " +//DBID
                    KEY_INFO_DBID + " integer default 0, " +//사용자정보 FK
                    KEY_KIND_DBID + " integer default 0, " +//음료 FK
                    KEY_DAY_WEIGHT + " real default 0, " +//섭취한 몸무게
                    KEY_HISTORY_DATE + " text default '', " +//섭취한 날짜
                    KEY_SAVEDATE + " text default '', " +//저장시 기준시간
                    KEY_TEMP1 + " text default '', " +
                    KEY_TEMP2 + " text default '' " +
                    "); ";

    /**
     * Unlike the other tables its key is alarmId, and alarmSound starts at 1 while every other
     * integer column starts at 0.
     */
    private static final String WATER_ALARM_TABLE_CREATE =
            "create table " + WATER_ALARM_TABLE_NAME + " (" +
                    KEY_ALARMID + " integer primary key autoincrement, " +
                    KEY_ON_OFF_STATE + " integer default 0, " +//on,off 상태값
                    KEY_AM_PM_STATE + " integer default 0, " +//오전,오후 상태값
                    KEY_ALARM_TIME + " integer default 0, " +//알람 시간 값
                    KEY_ALARM_DATE + " integer default 0, " +
                    KEY_ALARM_DAY + " integer default 0, " +
                    //알람 설정 이미지 위치(소리/진동/아이콘 선택시)
                    KEY_ALARM_SOUND_SELECT + " integer default 0, " +
                    KEY_ALARM_SOUND + " integer default 1, " +//알람 사운드
                    KEY_ALARM_TEMP1 + " text default '', " +
                    KEY_ALARM_TEMP2 + " text default '' " +
                    "); ";


    /**
     * One row per day, written by iwaterHistoryGoalDayT whenever the goal is saved and read by
     * sWaterHistoryGoalDayT for past days.
     */
    private static final String WATER_HISTORY_GOAL_DAY_TABLE_CREATE =
            "create table " + WATER_HISTORY_GOAL_DAY_TABLE_NAME + " (" +
                    KEY_DBID + " integer primary key autoincrement, " +//DBID
                    KEY_GOAL_DAY + " real default 0, " +//적정수분량(ml)
                    KEY_HISTORY_DATE + " text default '', " +
                    KEY_TEMP1 + " text default '', " +
                    KEY_TEMP2 + " text default '' " +
                    "); ";


    /**
     * Used to build the helper and to read the folder name resource in the constructor.
     */
    private final Context dbContext;

    /**
     * Creates or rebuilds the schema; SQLiteOpenHelper calls onCreate or onUpgrade on the first
     * database open after install or after a version change.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // A plain name keeps the database in the app's private databases folder
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs all five CREATE statements in one transaction, so the schema is written as a whole
         * at first open.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            db.execSQL(WATER_INFO_TABLE_CREATE);
            db.execSQL(WATER_KIND_TABLE_CREATE);
            db.execSQL(WATER_HISTORY_TABLE_CREATE);
            db.execSQL(WATER_ALARM_TABLE_CREATE);
            db.execSQL(WATER_HISTORY_GOAL_DAY_TABLE_CREATE);
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        /**
         * Ignores oldVersion and newVersion: every upgrade drops all five tables and then lets
         * onCreate build them again empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //Upgrade DB
            db.beginTransaction();
            // DROP TABLE IF EXISTS keeps the upgrade from failing when a table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + WATER_INFO_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + WATER_KIND_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + WATER_HISTORY_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + WATER_ALARM_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + WATER_HISTORY_GOAL_DAY_TABLE_NAME);
            db.setTransactionSuccessful();
            db.endTransaction();
            // Called after the drop transaction has ended, so the new tables are created in
            // onCreate's own transaction.
            onCreate(db);
        }
    }


    /**
     * The first call builds the object and runs open(), which only creates the helper; each method
     * opens and closes the database file itself.
     */
    public static AppDB getInstance(Context context) {
        if (instance == null) {
            instance = new AppDB(context);
            instance.open();
        }
        return instance;
    }


    /**
     * Makes sure the folder named by R.string.app_folder_name exists under
     * Environment.getExternalStorageDirectory(); this runs on every construction and does nothing
     * when the folder is there.
     */
    public AppDB(Context context) {
        this.dbContext = context;
        File dir = new File(Environment.getExternalStorageDirectory(),
                this.dbContext.getString(R.string.app_folder_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns this so construction and open() can be chained; calling it again keeps the existing
     * helper.
     */
    public AppDB open() throws SQLException {
        if (appDbHelper == null) {
            appDbHelper = new DatabaseHelper(dbContext);
        }
        return this;
    }

    /**
     * Closes the last handle and the helper, then clears the singleton so getInstance starts over.
     */
    public void close() {
        if (appDb != null) {
            appDb.close();
        }
        if (appDbHelper != null) {
            appDbHelper.close();
        }
        instance = null;
    }

    /**
     * Reports false until some method has assigned appDb, and since most methods close appDb
     * before returning, it is usually false between calls.
     */
    public boolean isOpen() {
        if (appDbHelper == null) {
            return false;
        }
        if (appDb == null) {
            return false;
        }

        return appDb.isOpen();
    }

    /**
     * Seeds ten alarms when the alarm table is empty, for example on a fresh install or after
     * initAllTableDB; any exception in the count or the inserts is swallowed.
     */
    public void initDefaultWaterAlarmSave() {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from " + WATER_ALARM_TABLE_NAME);

            // getRowCount queries appDb, so the handle must be assigned before the count; it is
            // closed again because each iWaterAlarmT call opens its own writable handle.
            appDb = appDbHelper.getReadableDatabase();
            int cnt = getRowCount(sql.toString());
            if (appDb != null && appDb.isOpen()) {
                appDb.close();
            }
            // Only a completely empty table is seeded; if even one alarm row exists, none of the
            // defaults are added back.
            if (cnt < 1) {
                iWaterAlarmT("I", new WaterAlarmData(1, 0, 0, 7, 0, 0, 0, 0));
                iWaterAlarmT("I", new WaterAlarmData(2, 0, 0, 8, 30, 0, 0, 0));
                iWaterAlarmT("I", new WaterAlarmData(3, 0, 0, 10, 0, 0, 0, 0));
                iWaterAlarmT("I", new WaterAlarmData(4, 0, 0, 11, 30, 0, 0, 0));

                iWaterAlarmT("I", new WaterAlarmData(5, 0, 1, 1, 30, 0, 0, 0));
                iWaterAlarmT("I", new WaterAlarmData(6, 0, 1, 3, 0, 0, 0, 0));
                iWaterAlarmT("I", new WaterAlarmData(7, 0, 1, 6, 0, 0, 0, 0));
                iWaterAlarmT("I", new WaterAlarmData(8, 0, 1, 7, 0, 0, 0, 0));
                iWaterAlarmT("I", new WaterAlarmData(9, 0, 1, 8, 0, 0, 0, 0));
                iWaterAlarmT("I", new WaterAlarmData(10, 0, 1, 10, 0, 0, 0, 0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns all alarm rows without an ORDER BY, so their order is whatever SQLite returns; an
     * error yields the rows read so far.
     */
    public ArrayList<WaterAlarmData> sALLWaterAlarmT() {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<WaterAlarmData> lstResult = new ArrayList<WaterAlarmData>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                sql.append("select * ");
                sql.append("from " + WATER_ALARM_TABLE_NAME);

                // rawQuery with no arguments; the statement has no placeholders.
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {

                        WaterAlarmData item = new WaterAlarmData();
                        item.setAlarmID(cursor.getInt(cursor.getColumnIndex(KEY_ALARMID)));
                        item.setOnOffState(cursor.getInt(cursor.getColumnIndex(KEY_ON_OFF_STATE)));
                        item.setAmPmState(cursor.getInt(cursor.getColumnIndex(KEY_AM_PM_STATE)));
                        item.setAlarmTime(cursor.getInt(cursor.getColumnIndex(KEY_ALARM_TIME)));
                        item.setAlarmDate(cursor.getInt(cursor.getColumnIndex(KEY_ALARM_DATE)));
                        item.setAlarmDay(cursor.getInt(cursor.getColumnIndex(KEY_ALARM_DAY)));
                        item.setAlarmSoundSelect(cursor.getInt(cursor.getColumnIndex
                                (KEY_ALARM_SOUND_SELECT)));
                        item.setAlarmSound(cursor.getInt(cursor.getColumnIndex(KEY_ALARM_SOUND)));
                        lstResult.add(item);
                    }
                }

            } catch (Exception e) {
                // Returning from catch still runs finally, so the cursor and the handle are closed
                // on this path too.
                return lstResult;
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }


    /**
     * Returns the onOffState of one alarm, or -1 when no row has that alarmId or the query fails.
     */
    public int sOnOffWaterAlarmT(int alarmID) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            int onOffState = -1;
            Cursor cursor = null;

            try {

                StringBuffer sql = new StringBuffer();

                sql.append("select * ");
                sql.append("from " + WATER_ALARM_TABLE_NAME);
                // alarmID is an int, so it is concatenated straight into the statement.
                sql.append(" where " + KEY_ALARMID + " = " + alarmID + " ");

                cursor = appDb.rawQuery(sql.toString(), null);

                // alarmId is the primary key, so the loop sees at most one row and onOffState
                // keeps that row's value.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        onOffState = cursor.getInt(cursor.getColumnIndex(KEY_ON_OFF_STATE));
                    }
                }

            } catch (Exception e) {

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return onOffState;
        }
    }

    /**
     * Chooses its write by insertType, compared ignoring case: "I" updates or inserts the row with
     * the item's alarm id, "S" and "A" set one column on every alarm row, "T" rewrites the time
     * fields of one row, and any other value deletes that row if present. Returns 0, or -1 after
     * an exception.
     */
    public int iWaterAlarmT(String insertType, WaterAlarmData item) {
        synchronized (Lock) {
            int result_code = 0;
            // Assigned before getRowCount, which runs the existence check on this same handle.
            appDb = appDbHelper.getWritableDatabase();
            String where = "";

            try {
                where = " where " + KEY_ALARMID + " = " + item.getAlarmID() + " ";

                // cnt is 0 or 1 because alarmId is the primary key; the "I" branch and the delete
                // branch both depend on it.
                int cnt = getRowCount("select * from " + WATER_ALARM_TABLE_NAME + where);
                StringBuilder sql = new StringBuilder();

                //전체변경
                if (insertType.equalsIgnoreCase("I")) {
                    if (cnt > 0) {
                        //기존에 자료가 있을 경우 이면 UPDATE
                        sql.append("update " + WATER_ALARM_TABLE_NAME);
                        sql.append(" set " + KEY_ON_OFF_STATE + " = "
                                + item.getOnOffState() + ", ");
                        sql.append(" " + KEY_AM_PM_STATE + " = "
                                + item.getAmPmState() + ", ");
                        sql.append(" " + KEY_ALARM_TIME + " = "
                                + item.getAlarmTime() + ", ");
                        sql.append(" " + KEY_ALARM_DATE + " = "
                                + item.getAlarmDate() + ", ");
                        sql.append(" " + KEY_ALARM_DAY + " = "
                                + item.getAlarmDay() + ", ");
                        sql.append(" " + KEY_ALARM_SOUND_SELECT + " = "
                                + item.getAlarmSoundSelect() + ", ");
                        sql.append(" " + KEY_ALARM_SOUND + " = "
                                + item.getAlarmSound());
                        sql.append(" where " + KEY_ALARMID + " = "
                                + item.getAlarmID() + ";");
                        // Rewrites all seven stored fields; alarmId itself is only used to find
                        // the row.
                        appDb.execSQL(sql.toString());

                    } else {
                        //기존에 자료가 없을 경우 이면 INSERT
                        ContentValues values = new ContentValues();

                        values.put(KEY_ON_OFF_STATE, item.getOnOffState());
                        values.put(KEY_AM_PM_STATE, item.getAmPmState());
                        values.put(KEY_ALARM_TIME, item.getAlarmTime());
                        values.put(KEY_ALARM_DATE, item.getAlarmDate());
                        values.put(KEY_ALARM_DAY, item.getAlarmDay());
                        values.put(KEY_ALARM_SOUND_SELECT, item.getAlarmSoundSelect());
                        values.put(KEY_ALARM_SOUND, item.getAlarmSound());
                        // alarmId is not put, so SQLite AUTOINCREMENT assigns it; ids continue
                        // after the highest id the table has ever used, even after its rows were
                        // deleted, so the new row may not get the id carried by item.
                        appDb.insert(WATER_ALARM_TABLE_NAME, null, values);
                    }

                } else {

                    //아이콘 세팅값 변경
                    if (insertType.equalsIgnoreCase("S")) {
                        // No WHERE clause: the new alarmSoundSelect is written to every alarm row,
                        // not only the item's.
                        sql.append("update " + WATER_ALARM_TABLE_NAME);
                        sql.append(" set " + KEY_ALARM_SOUND_SELECT + " = "
                                + item.getAlarmSoundSelect());
                        appDb.execSQL(sql.toString());
                        sql.setLength(0);
                    }
                    //사운드&진동 세팅값 변경
                    else if (insertType.equalsIgnoreCase("A")) {
                        // No WHERE clause here either, so every alarm row receives the same
                        // alarmSound.
                        sql.append("update " + WATER_ALARM_TABLE_NAME);
                        sql.append(" set " + KEY_ALARM_SOUND + " = "
                                + item.getAlarmSound());
                        appDb.execSQL(sql.toString());
                        sql.setLength(0);

                    }
                    //시간데이터 변경
                    else if (insertType.equalsIgnoreCase("T")) {
                        // Leaves onOffState, alarmSoundSelect and alarmSound as they are and
                        // rewrites only amPmState, alarmTime, alarmDate and alarmDay.
                        sql.append("update " + WATER_ALARM_TABLE_NAME);
                        sql.append(" set " + KEY_AM_PM_STATE + " = "
                                + item.getAmPmState() + ",");
                        sql.append(" " + KEY_ALARM_TIME + " = "
                                + item.getAlarmTime() + ",");
                        sql.append(" " + KEY_ALARM_DATE + " = "
                                + item.getAlarmDate() + ",");
                        sql.append(" " + KEY_ALARM_DAY + " = "
                                + item.getAlarmDay());
                        // This update is limited to the item's alarm id; when no row has that id
                        // it changes nothing and still returns 0.
                        sql.append(" where " + KEY_ALARMID + " = " + item.getAlarmID() + " ");
                        appDb.execSQL(sql.toString());
                    } else {
                        //알람삭제
                        if (cnt > 0) {
                            // The delete runs only when the existence check found the row; a
                            // missing id is not an error and returns 0.
                            sql.append("delete from " + WATER_ALARM_TABLE_NAME);
                            sql.append(" where " + KEY_ALARMID + " = " + item.getAlarmID() + " ");
                            appDb.execSQL(sql.toString());
                        }
                    }
                }
            } catch (Exception e) {
                // Only this write method prints the stack trace; result -1 is returned after
                // finally closes the handle.
                e.printStackTrace();
                result_code = -1;
                return result_code;
            } finally {
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return result_code;
        }
    }

    /**
     * "I" saves the profile, updating every existing row or inserting the first one, then records
     * its goalDay for today in the goal-day table; any other insertType deletes all profile rows.
     * Returns 0, or -1 after an exception.
     */
    public int iWaterInfoT(String insertType, MyInfoData item) {
        synchronized (Lock) {
            appDb = appDbHelper.getWritableDatabase();
            long result = 0;

            try {


                // Counts every profile row, not one dbid, because the profile is kept as a single
                // logical record.
                int cnt = getRowCount("select * from " + WATER_INFO_TABLE_NAME);
                StringBuilder sql = new StringBuilder();

                //전체변경(사용자데이터 변경)
                if (insertType.equalsIgnoreCase("I")) {
                    // Whichever branch runs, the iwaterHistoryGoalDayT call after it reopens the
                    // database and closes the shared appDb in its own finally, so any work added
                    // after that call must open a new handle; its nested synchronized block does
                    // not block because Java monitors are reentrant for the thread that holds
                    // them.
                    if (cnt > 0) {
                        //기존에 자료가 있을경우 UPDATE
                        sql.append("update " + WATER_INFO_TABLE_NAME);
                        // The UPDATE has no WHERE clause, so all profile rows get the same values;
                        // sex is bound through the ? placeholder while the numbers are
                        // concatenated.
                        sql.append(" set " + KEY_SEX + " = ?, ");
                        sql.append(" " + KEY_AGE + " = "
                                + item.getAge() + ", ");
                        sql.append(" " + KEY_HEIGHT + " = "
                                + item.getHeight() + ", ");
                        sql.append(" " + KEY_NOW_WEIGHT + " = "
                                + item.getNowWeight() + ", ");
                        sql.append(" " + KEY_GOAL_WEIGHT + " = "
                                + item.getGoalWeight() + ", ");
                        sql.append(" " + KEY_GOAL_DAY + " = "
                                + item.getGoalDay() + ", ");

                        sql.append(" " + KEY_SAVEDATE + " = '" + DateUtil.getDateTime() + "' ");
                        appDb.beginTransaction();
                        // The single bound argument fills the one ? placeholder, the one for sex.
                        appDb.execSQL(sql.toString(), new Object[]{item.getSex()});
                        appDb.setTransactionSuccessful();
                        appDb.endTransaction();

                    } else {
                        //기존에 자료가없을 경우 INSERT
                        ContentValues values = new ContentValues();

                        values.put(KEY_SEX, item.getSex());
                        values.put(KEY_AGE, item.getAge());
                        values.put(KEY_HEIGHT, item.getHeight());
                        values.put(KEY_NOW_WEIGHT, item.getNowWeight());
                        values.put(KEY_GOAL_WEIGHT, item.getGoalWeight());
                        values.put(KEY_GOAL_DAY, item.getGoalDay());
                        values.put(KEY_SAVEDATE, DateUtil.getDateTime());
                        // Only the first save of a profile takes this path, because later saves
                        // find cnt > 0 and update instead.
                        appDb.insert(WATER_INFO_TABLE_NAME, null, values);
                    }

                    //적정수분량 히스토리 기록
                    iwaterHistoryGoalDayT(item.getGoalDay());

                    //기타(데이터 삭제)
                } else {
                    // Removes all profile rows but leaves the goal-day history untouched.
                    if (cnt > 0) {
                        sql.append("delete from " + WATER_INFO_TABLE_NAME);
                        appDb.execSQL(sql.toString());
                    }
                }
            } catch (Exception e) {
                result = -1;
                return (int) result;
            } finally {
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return (int) result;
        }
    }

    /**
     * Returns the profile row with the highest dbid, or an empty MyInfoData when the table has no
     * rows or the query fails.
     */
    public MyInfoData sMyInfoT() {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            MyInfoData item = new MyInfoData();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();

            try {
                sql.append("select * ");
                sql.append(" from " + WATER_INFO_TABLE_NAME);
                sql.append(" where 1 = 1");
                sql.append(" order by dbid desc");
                cursor = appDb.rawQuery(sql.toString(), null);

                //가장 최근 등록된 값만 사용
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    item.setDbid(cursor.getInt(cursor.getColumnIndex(KEY_DBID)));
                    item.setSex(cursor.getString(cursor.getColumnIndex(KEY_SEX)));
                    item.setAge(cursor.getInt(cursor.getColumnIndex(KEY_AGE)));
                    item.setHeight(cursor.getInt(cursor.getColumnIndex(KEY_HEIGHT)));
                    item.setNowWeight(cursor.getFloat(cursor.getColumnIndex(KEY_NOW_WEIGHT)));
                    item.setGoalWeight(cursor.getFloat(cursor.getColumnIndex(KEY_GOAL_WEIGHT)));
                    // getLong truncates the stored real, so a goal of 2150.7 is returned as 2150.
                    item.setGoalDay(cursor.getLong(cursor.getColumnIndex(KEY_GOAL_DAY)));
                    item.setSaveDate(cursor.getString(cursor.getColumnIndex(KEY_SAVEDATE)));
                }

            } catch (Exception e) {
                return item;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return item;
        }
    }

    /**
     * Keeps one goal-day row for the date returned by DateUtil.getDate(): it updates that row if
     * present and inserts it otherwise, so a goal saved twice in one day keeps only the last
     * value. Returns 0 or -1.
     */
    public int iwaterHistoryGoalDayT(double goalDay) {
        synchronized (Lock) {
            appDb = appDbHelper.getWritableDatabase();
            long result = 0;
            String where = "";

            try {
                where = " where " + KEY_HISTORY_DATE + " = '"
                        + DateUtil.getDate() + "' ";
                // The key is always today's date, so a goal can only be recorded for the day on
                // which it is saved.
                int cnt = getRowCount("select * from " + WATER_HISTORY_GOAL_DAY_TABLE_NAME +
                        where);
                StringBuilder sql = new StringBuilder();

                // The UPDATE repeats today's date in its WHERE, so rows of earlier days are never
                // touched.
                if (cnt > 0) {
                    sql.append("update " + WATER_HISTORY_GOAL_DAY_TABLE_NAME);
                    sql.append(" set " + KEY_GOAL_DAY + " = "
                            + goalDay + " ");
                    sql.append(" where " + KEY_HISTORY_DATE + " = '" + DateUtil.getDate() + "' ");
                    appDb.beginTransaction();
                    appDb.execSQL(sql.toString());
                    appDb.setTransactionSuccessful();
                    appDb.endTransaction();
                } else {
                    ContentValues values = new ContentValues();
                    values.put(KEY_GOAL_DAY, goalDay);
                    values.put(KEY_HISTORY_DATE, DateUtil.getDate());
                    appDb.insert(WATER_HISTORY_GOAL_DAY_TABLE_NAME, null, values);
                }
            } catch (Exception e) {
                result = -1;
                return (int) result;
            } finally {
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return (int) result;
        }
    }

    /**
     * Resolves the goal for one day in order: that day's own goal-day row; else, when
     * DateUtil.diffOfDate(historyDate) is negative, the newest profile's goalDay; else the latest
     * goal-day row dated before today; else the newest profile's goalDay. Returns 0.0 when nothing
     * is found or on error.
     */
    public double sWaterHistoryGoalDayT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            double goalDay = 0.0;
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                // The same text is used twice, first for the count and then for the query that
                // reads the value.
                sql.append("select * from " + WATER_HISTORY_GOAL_DAY_TABLE_NAME);
                sql.append(" where " + KEY_HISTORY_DATE + " = '"
                        + historyDate + "' ");
                //데이터 존재하면 그대로 넘김
                if (getRowCount(sql.toString()) > 0) {
                    // historyDate must match the stored text exactly, since the comparison uses =
                    // with no substr.
                    cursor = appDb.rawQuery(sql.toString(), null);
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        goalDay = cursor.getDouble(cursor.getColumnIndex(KEY_GOAL_DAY));
                    }

                } else {
                    // Only the sign of diff is tested; its size does not matter.
                    long diff = DateUtil.diffOfDate(historyDate);
                    //IF 데이터가 없는데 BEFORE_SELECT 일때 예, 5월14데이터 조회인데 5/14일에 데이터가 없고
                    // 5/15 일에 적정수분량이 변경되었다면 5/14에 적용해야 하니까
                    // 맨마지막에 등록된걸 넘기는것이 맞다.(적정수분량치 기록은 변경시에만 DB에 INSERT한다.)
                    if (diff < 0) {
                        // In this branch the goal-day table is not consulted at all; the current
                        // profile goal stands for the requested day.
                        sql = new StringBuffer();
                        sql.append("select * from " + WATER_INFO_TABLE_NAME);
                        sql.append(" order by dbid desc");
                        cursor = appDb.rawQuery(sql.toString(), null);
                        if (cursor.getCount() > 0 && cursor.moveToNext()) {
                            goalDay = cursor.getDouble(cursor.getColumnIndex(KEY_GOAL_DAY));
                        }

                    } else if (getRowCount("select * from " + WATER_HISTORY_GOAL_DAY_TABLE_NAME +
                            " where " + KEY_HISTORY_DATE + " < '" + DateUtil.getDate() + "' ") > 0) {
                        //오늘 날짜 이전에 데이터가 있을경우!
                        sql = new StringBuffer();
                        // Rows are filtered by today's date, not by historyDate, so any day that
                        // reaches this branch gets the same latest earlier goal.
                        sql.append("select * from " + WATER_HISTORY_GOAL_DAY_TABLE_NAME);
                        // yyyyMMdd text sorts as the dates do
                        sql.append(" where " + KEY_HISTORY_DATE + " < '" + DateUtil.getDate() + "' ");
                        sql.append(" order by historyDate desc");

                        //오늘 날짜 이전의 가장 최근 DATA를 넘긴다.
                        cursor = appDb.rawQuery(sql.toString(), null);
                        if (cursor.getCount() > 0 && cursor.moveToNext()) {
                            goalDay = cursor.getDouble(cursor.getColumnIndex(KEY_GOAL_DAY));
                        }

                    } else {
                        //마지막 등록된 값으로 처리한다.
                        sql = new StringBuffer();
                        // Reached only when the goal-day table has no row for the requested day
                        // and none dated before today.
                        sql.append("select * from " + WATER_INFO_TABLE_NAME);
                        sql.append(" order by dbid desc");
                        cursor = appDb.rawQuery(sql.toString(), null);
                        if (cursor.getCount() > 0 && cursor.moveToNext()) {
                            goalDay = cursor.getDouble(cursor.getColumnIndex(KEY_GOAL_DAY));
                        }
                    }
                }


            } catch (Exception e) {
                // Returning here still closes the cursor and handle in finally; goalDay keeps any
                // value read before the failure.
                return goalDay;
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return goalDay;
        }
    }

    /**
     * "I" (any case) updates the kind with the item's dbid or inserts a new one when no row has
     * that dbid; any other insertType marks the row deleted by setting isDelete to 0. Returns 0 or
     * -1.
     */
    public int iWaterKindT(String insertType, WaterKindData item) {
        synchronized (Lock) {
            appDb = appDbHelper.getWritableDatabase();
            long result = 0;
            String where = "";

            try {
                where = " where " + KEY_DBID + " = " + item.getDbid() + " ";
                // Assigned appDb is reused here by getRowCount to test whether the item's dbid
                // already exists.
                int cnt = getRowCount("select * from " + WATER_KIND_TABLE_NAME + where);
                StringBuilder sql = new StringBuilder();

                if (insertType.equalsIgnoreCase("I")) {
                    // The UPDATE leaves isDelete alone, so editing a kind that was marked deleted
                    // keeps it hidden from sALLWaterKindT.
                    if (cnt > 0) {
                        sql.append("update " + WATER_KIND_TABLE_NAME);
                        sql.append(" set " + KEY_WATER_KIND + " = ?, ");
                        sql.append(" " + KEY_WATER_ICON_CODE + " = ?, ");
                        sql.append(" " + KEY_WATER_VOLUME + " = "
                                + item.getWaterVolume() + ", ");
                        // The boolean is stored as 1 or 0, and the readers map only the value 1
                        // back to true.
                        sql.append(" " + KEY_IS_CAFFEINE_SUGAR + " = "
                                + (item.isCaffeineSugar() == true ? 1 : 0) + ", ");
                        sql.append(" " + KEY_SAVEDATE + " = '" + DateUtil.getDateTime() + "' ");
                        sql.append(" where " + KEY_DBID + " = " + item.getDbid() + " ");
                        appDb.beginTransaction();
                        // The two bound values fill the two ? placeholders in order: waterKind,
                        // then waterIconCode.
                        appDb.execSQL(sql.toString(),
                                new Object[]{item.getWaterKind(), item.getWaterIconCode()});
                        appDb.setTransactionSuccessful();
                        appDb.endTransaction();
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(KEY_WATER_KIND, item.getWaterKind());
                        values.put(KEY_WATER_ICON_CODE, item.getWaterIconCode());
                        values.put(KEY_WATER_VOLUME, item.getWaterVolume());
                        // New kinds start visible; the dbid comes from AUTOINCREMENT, not from the
                        // item.
                        values.put(KEY_IS_DELETE, 1);
                        values.put(KEY_IS_CAFFEINE_SUGAR, item.isCaffeineSugar() == true ? 1 : 0);
                        values.put(KEY_SAVEDATE, DateUtil.getDateTime());
                        appDb.insert(WATER_KIND_TABLE_NAME, null, values);
                    }
                } else {
                    // The row stays in the table so history entries that point at it still join
                    // and still count in the day and month sums.
                    if (cnt > 0) {
                        sql.append("update " + WATER_KIND_TABLE_NAME);
                        sql.append(" set " + KEY_IS_DELETE + " = 0, ");
                        sql.append(" " + KEY_SAVEDATE + " = '" + DateUtil.getDateTime() + "' ");
                        sql.append(" where " + KEY_DBID + " = " + item.getDbid() + " ");
                        appDb.beginTransaction();
                        appDb.execSQL(sql.toString());
                        appDb.setTransactionSuccessful();
                        appDb.endTransaction();
                    }
                }
            } catch (Exception e) {
                result = -1;
                return (int) result;
            } finally {
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return (int) result;
        }
    }

    /**
     * Lists only kinds with isDelete = 1, highest dbid first, so the most recently inserted kind
     * comes first.
     */
    public ArrayList<WaterKindData> sALLWaterKindT() {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<WaterKindData> lstResult = new ArrayList<WaterKindData>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                sql.append("select * ");
                sql.append(" from " + WATER_KIND_TABLE_NAME);
                // Kinds marked deleted are excluded here, though the history joins still include
                // them.
                sql.append(" where " + KEY_IS_DELETE + " = 1");
                sql.append(" order by dbid desc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {

                        WaterKindData item = new WaterKindData();
                        item.setDbid(cursor.getInt(cursor.getColumnIndex(KEY_DBID)));
                        item.setWaterKind(cursor.getString(cursor.getColumnIndex(KEY_WATER_KIND)));
                        item.setWaterIconCode((cursor.getString(cursor.getColumnIndex(KEY_WATER_ICON_CODE))));
                        item.setWaterVolume(cursor.getDouble(cursor.getColumnIndex(KEY_WATER_VOLUME)));
                        item.setCaffeineSugar(cursor.getInt(cursor.getColumnIndex(KEY_IS_CAFFEINE_SUGAR)) == 1 ? true : false);
                        item.setSaveDate(cursor.getString(cursor.getColumnIndex(KEY_SAVEDATE)));
                        lstResult.add(item);
                    }
                }

            } catch (Exception e) {
                return lstResult;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }

    /**
     * Counts only visible kinds; it does not lock on Lock, and an exception from opening the
     * database reaches the caller.
     */
    public int sWaterKindCount() {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from " + WATER_KIND_TABLE_NAME);
        sql.append(" where " + KEY_IS_DELETE + " = 1");
        appDb = appDbHelper.getReadableDatabase();
        int cnt = getRowCount(sql.toString());
        if (appDb != null && appDb.isOpen()) {
            appDb.close();
        }
        return cnt;
    }

    /**
     * Seeds nine default kinds when the kind table has no rows at all; because rows marked deleted
     * still count, hiding every kind does not bring the defaults back.
     */
    public void initDefaultWaterKindSave() {
        StringBuilder sql = new StringBuilder();

        sql.append("select * from " + WATER_KIND_TABLE_NAME);


        appDb = appDbHelper.getReadableDatabase();
        // appDb must be set before getRowCount; it is closed again because each iWaterKindT call
        // opens its own writable handle.
        int cnt = getRowCount(sql.toString());
        if (appDb != null && appDb.isOpen()) {
            appDb.close();
        }

        // Not synchronized itself; each iWaterKindT call takes Lock, and when this runs inside
        // initAllTableDB the lock is already held by the same thread.
        if (cnt < 1) {
            // "i" matches "I" through equalsIgnoreCase; the insertion order sets the dbids, and
            // since sALLWaterKindT sorts by dbid descending, the last kind seeded here is listed
            // first.
            iWaterKindT("i", new WaterKindData("W", "ICON_BOTTLE", 700.0, false));
            iWaterKindT("i", new WaterKindData("S", "ICON_PET", 500.0, false));
            iWaterKindT("i", new WaterKindData("B", "ICON_BEER", 500.0, false));
            iWaterKindT("i", new WaterKindData("C", "ICON_TUMBLER", 450.0, false));
            iWaterKindT("i", new WaterKindData("W", "ICON_MUGCUP", 350.0, false));
            iWaterKindT("i", new WaterKindData("S", "ICON_CAN", 250.0, false));
            iWaterKindT("i", new WaterKindData("C", "ICON_COFFEE", 250.0, false));
            iWaterKindT("i", new WaterKindData("M", "ICON_MILK", 200.0, false));
            iWaterKindT("i", new WaterKindData("W", "ICON_WATER", 180.0, false));
        }
    }

    /**
     * "I" (any case) updates the history row with the item's dbid or inserts a new one; any other
     * insertType deletes that row when it exists. Returns 0 or -1.
     */
    public int iWaterHistoryT(String insertType, WaterHistoryData item) {
        synchronized (Lock) {
            appDb = appDbHelper.getWritableDatabase();
            int result = 0;
            String where = "";

            try {
                where = " where " + KEY_DBID + " = " + item.getDbid() + " ";
                // appDb was set just above; getRowCount relies on it for this existence check.
                int cnt = getRowCount("select * from " + WATER_HISTORY_TABLE_NAME +
                        where);
                StringBuilder sql = new StringBuilder();
                if (insertType.equalsIgnoreCase("I")) {
                    // The update rewrites infoDbid, kindDbid, dayWeight and historyDate and stamps
                    // a new saveDate.
                    if (cnt > 0) {
                        //UPDATE
                        sql.append("update " + WATER_HISTORY_TABLE_NAME);
                        sql.append(" set " + KEY_INFO_DBID + " = "
                                + item.getInfoDbid() + ", ");
                        sql.append(" " + KEY_KIND_DBID + " = "
                                + item.getKindDbid() + ", ");
                        sql.append(" " + KEY_DAY_WEIGHT + " = "
                                + item.getDayWeight() + ", ");
                        sql.append(" " + KEY_HISTORY_DATE + " = ?, ");
                        sql.append(" " + KEY_SAVEDATE + " = '" + DateUtil.getDateTime() + "' ");
                        sql.append(" where " + KEY_DBID + " = " + item.getDbid() + " ");
                        appDb.beginTransaction();
                        // The only placeholder is historyDate, so it is bound while the numeric
                        // fields are concatenated.
                        appDb.execSQL(sql.toString(), new Object[]{item.getHistoryDate()});
                        appDb.setTransactionSuccessful();
                        appDb.endTransaction();

                    } else {
                        //INSERT
                        ContentValues values = new ContentValues();
                        values.put(KEY_INFO_DBID, item.getInfoDbid());
                        values.put(KEY_KIND_DBID, item.getKindDbid());
                        values.put(KEY_DAY_WEIGHT, item.getDayWeight());
                        values.put(KEY_HISTORY_DATE, item.getHistoryDate());
                        values.put(KEY_SAVEDATE, DateUtil.getDateTime());

                        // The new dbid comes from AUTOINCREMENT, not from item.getDbid().
                        appDb.insert(WATER_HISTORY_TABLE_NAME, null, values);

                    }
                } else { //Delete

                    // Deleting a dbid that does not exist is skipped and still returns 0.
                    if (cnt > 0) {
                        sql.append("delete from " + WATER_HISTORY_TABLE_NAME);
                        sql.append(" where " + KEY_DBID + " = " + item.getDbid() + " ");

                        appDb.execSQL(sql.toString());
                    }
                }
            } catch (Exception e) {
                result = -1;
                return result;
            } finally {
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return result;
        }
    }

    /**
     * Returns every history row, weight-only rows included, ordered by dbid, which is insertion
     * order.
     */
    public ArrayList<WaterHistoryData> sALLWaterHistoryT() {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<WaterHistoryData> lstResult = new ArrayList<WaterHistoryData>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                sql.append("select * ");
                sql.append(" from " + WATER_HISTORY_TABLE_NAME);
                // Ascending dbid gives oldest-first order regardless of the historyDate values.
                sql.append(" order by " + KEY_DBID + " asc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        WaterHistoryData item = new WaterHistoryData();
                        item.setDbid(cursor.getInt(cursor.getColumnIndex(KEY_DBID)));
                        item.setInfoDbid(cursor.getInt(cursor.getColumnIndex(KEY_INFO_DBID)));
                        item.setKindDbid(cursor.getInt(cursor.getColumnIndex(KEY_KIND_DBID)));
                        item.setDayWeight(cursor.getFloat(cursor.getColumnIndex(KEY_DAY_WEIGHT)));
                        item.setHistoryDate(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATE)));
                        item.setSaveDate(cursor.getString(cursor.getColumnIndex(KEY_SAVEDATE)));
                        lstResult.add(item);
                    }
                }

            } catch (Exception e) {
                return lstResult;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }

    /**
     * Returns the drink entries of one day with each entry's kind data attached; historyDate is
     * the eight-character day prefix, and entries whose kindDbid matches no kind row, such as
     * weight-only rows, are left out by the inner join.
     */
    public ArrayList<WaterHistoryData> sDayWaterHistoryT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<WaterHistoryData> lstResult = new ArrayList<WaterHistoryData>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                // Each column is aliased to its plain key name so getColumnIndex can find it by
                // the unqualified constant.
                sql.append(
                        "select " + WATER_HISTORY_TABLE_NAME + "." + KEY_DBID + " as " + KEY_DBID
                                + ", " + WATER_HISTORY_TABLE_NAME + "." + KEY_KIND_DBID +
                                " as " + KEY_KIND_DBID + ", "
                                + WATER_KIND_TABLE_NAME + "." + KEY_WATER_KIND + " as " +
                                KEY_WATER_KIND + ", "
                                + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + " as " +
                                KEY_WATER_VOLUME + ", "
                                + WATER_KIND_TABLE_NAME + "." + KEY_IS_CAFFEINE_SUGAR + " as " +
                                KEY_IS_CAFFEINE_SUGAR + ", "
                                + WATER_HISTORY_TABLE_NAME + "." + KEY_DAY_WEIGHT + " as " +
                                KEY_DAY_WEIGHT + ", "
                                + WATER_HISTORY_TABLE_NAME + "." + KEY_HISTORY_DATE + " as " +
                                KEY_HISTORY_DATE + " ");
                // There is no isDelete filter, so entries of kinds marked deleted still appear.
                sql.append(" from " + WATER_HISTORY_TABLE_NAME + " inner join " +
                        WATER_KIND_TABLE_NAME
                        + " on " + WATER_HISTORY_TABLE_NAME + "." + KEY_KIND_DBID + " = "
                        + WATER_KIND_TABLE_NAME + "." + KEY_DBID + " ");
                sql.append(" where 1 = 1");
                // historyDate exists only in the history table, so the unqualified name is not
                // ambiguous in the join.
                sql.append(" and substr(" + KEY_HISTORY_DATE + "," + "1,8) =" +
                        " '" + historyDate + "' ");
                // Sorts by the full stored text, so entries of the day come out in the order of
                // any time suffix after the date.
                sql.append(" order by " + KEY_HISTORY_DATE + " asc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        WaterHistoryData historyItem = new WaterHistoryData();
                        historyItem.setDbid(cursor.getInt(cursor.getColumnIndex(KEY_DBID)));
                        historyItem.setKindDbid(cursor.getInt(cursor.getColumnIndex(KEY_KIND_DBID)));
                        WaterKindData item = new WaterKindData();
                        item.setWaterKind((cursor.getString(cursor.getColumnIndex(KEY_WATER_KIND))));
                        item.setWaterVolume(cursor.getDouble(cursor.getColumnIndex(KEY_WATER_VOLUME)));
                        item.setCaffeineSugar(cursor.getInt(cursor.getColumnIndex(KEY_IS_CAFFEINE_SUGAR)) == 1 ? true : false);
                        historyItem.setKindData(item);
                        historyItem.setDayWeight(cursor.getFloat(cursor.getColumnIndex(KEY_DAY_WEIGHT)));
                        historyItem.setHistoryDate(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATE)));
                        lstResult.add(historyItem);
                    }
                }

            } catch (Exception e) {
                return lstResult;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }

    /**
     * Returns one item per waterKind and caffeine flag for one day, with the summed volume,
     * largest total first.
     */
    public ArrayList<WaterKindData> sDayGroupWaterHistoryT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<WaterKindData> lstResult = new ArrayList<WaterKindData>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                // Each entry adds its kind's current waterVolume: two entries of a 250 ml kind and
                // one of a 500 ml kind with the same waterKind and flag give one item of 1000, and
                // editing a kind's volume changes past totals.
                sql.append(
                    "select " + WATER_KIND_TABLE_NAME + "." + KEY_WATER_KIND + " as " +
                            KEY_WATER_KIND + ", "
                            + " sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") as " +
                            "'" + KEY_WATER_VOLUME + "', "
                            + WATER_KIND_TABLE_NAME + "." + KEY_IS_CAFFEINE_SUGAR + " as " +
                            KEY_IS_CAFFEINE_SUGAR + " ");
                sql.append(" from " + WATER_HISTORY_TABLE_NAME + " inner join " +
                        WATER_KIND_TABLE_NAME
                        + " on " + WATER_HISTORY_TABLE_NAME + "." + KEY_KIND_DBID + " = "
                        + WATER_KIND_TABLE_NAME + "." + KEY_DBID + " ");
                sql.append(" where 1 = 1");
                sql.append(" and substr(" + KEY_HISTORY_DATE + "," + "1,8) =" +
                        " '" + historyDate + "' ");
                // Grouping by both columns means one waterKind value with and without the flag
                // produces two separate items.
                sql.append(" group by " + WATER_KIND_TABLE_NAME + "." + KEY_WATER_KIND+", " + WATER_KIND_TABLE_NAME + "." + KEY_IS_CAFFEINE_SUGAR + " ");
                // The sort uses the sum itself, so the kind with the largest total comes first.
                sql.append(" order by sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") desc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        WaterKindData item = new WaterKindData();
                        item.setWaterKind((cursor.getString(cursor.getColumnIndex(KEY_WATER_KIND))));
                        item.setWaterVolume(cursor.getDouble(cursor.getColumnIndex(KEY_WATER_VOLUME)));
                        item.setCaffeineSugar(cursor.getInt(cursor.getColumnIndex(KEY_IS_CAFFEINE_SUGAR)) == 1 ? true : false);
                        lstResult.add(item);
                    }
                }

            } catch (Exception e) {
                return lstResult;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }

    /**
     * Like sDayGroupWaterHistoryT but over a month, matched on the first six characters of
     * historyDate, and grouped by waterKind alone.
     */
    public ArrayList<WaterKindData> sMonthGroupWaterHistoryT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<WaterKindData> lstResult = new ArrayList<WaterKindData>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                sql.append(
                        "select " + WATER_KIND_TABLE_NAME + "." + KEY_WATER_KIND + " as " + KEY_WATER_KIND + ", "
                                + " sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") as " + "'" + KEY_WATER_VOLUME + "' ");
                sql.append(" from " + WATER_HISTORY_TABLE_NAME + " inner join " + WATER_KIND_TABLE_NAME
                        + " on " + WATER_HISTORY_TABLE_NAME + "." + KEY_KIND_DBID + " = "
                        + WATER_KIND_TABLE_NAME + "." + KEY_DBID + " ");
                sql.append(" where 1 = 1");
                // historyDate here is the six-character month prefix, not a full day.
                sql.append(" and substr(" + KEY_HISTORY_DATE + "," + "1,6) =" +
                        " '" + historyDate + "' ");
                // Without the flag in the group, one waterKind yields a single item whatever its
                // caffeine flag.
                sql.append(" group by " + WATER_KIND_TABLE_NAME + "." + KEY_WATER_KIND + " ");
                sql.append(" order by sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") desc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        WaterKindData item = new WaterKindData();
                        item.setWaterKind((cursor.getString(cursor.getColumnIndex(KEY_WATER_KIND))));
                        item.setWaterVolume(cursor.getDouble(cursor.getColumnIndex(KEY_WATER_VOLUME)));
                        lstResult.add(item);
                    }
                }

            } catch (Exception e) {
                return lstResult;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }
    /**
     * Returns the total volume of all drink entries in one month, matched on the first six
     * characters of historyDate.
     */
    public int sMonthVolumeGroupWaterHistoryT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            int monthVolume = 0;
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {

                // No GROUP BY, so the aggregate produces a single row for the whole month; the
                // ORDER BY has nothing to reorder.
                sql.append(
                        "select sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") as " + "'" + KEY_WATER_VOLUME + "' ");
                sql.append(" from " + WATER_HISTORY_TABLE_NAME + " inner join " + WATER_KIND_TABLE_NAME
                        + " on " + WATER_HISTORY_TABLE_NAME + "." + KEY_KIND_DBID + " = "
                        + WATER_KIND_TABLE_NAME + "." + KEY_DBID + " ");
                sql.append(" where 1 = 1");
                sql.append(" and substr(" + KEY_HISTORY_DATE + "," + "1,6) =" +
                        " '" + historyDate + "' ");
                sql.append(" order by sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") desc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // The compound assignment narrows the double to int, so a total of 1250.5
                        // ml is returned as 1250.
                        monthVolume += cursor.getDouble(cursor.getColumnIndex(KEY_WATER_VOLUME));
                    }
                }

            } catch (Exception e) {
                return monthVolume;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return monthVolume;
        }
    }

    /**
     * Returns one item per waterKind and caffeine flag for one month, with the summed volume,
     * largest total first.
     */
    public ArrayList<WaterKindData> sMonthGroupWaterHistoryListT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<WaterKindData> lstResult = new ArrayList<WaterKindData>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                sql.append(
                        "select " + WATER_KIND_TABLE_NAME + "." + KEY_WATER_KIND + " as " + KEY_WATER_KIND + ", "
                                + " sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") as " + "'" + KEY_WATER_VOLUME + "', "
                                + WATER_KIND_TABLE_NAME + "." + KEY_IS_CAFFEINE_SUGAR + " as "+KEY_IS_CAFFEINE_SUGAR+" ");
                sql.append(" from " + WATER_HISTORY_TABLE_NAME + " inner join " + WATER_KIND_TABLE_NAME
                        + " on " + WATER_HISTORY_TABLE_NAME + "." + KEY_KIND_DBID + " = "
                        + WATER_KIND_TABLE_NAME + "." + KEY_DBID + " ");
                sql.append(" where 1 = 1");
                sql.append(" and substr(" + KEY_HISTORY_DATE + "," + "1,6) =" +
                        " '" + historyDate + "' ");
                // Two flags under one waterKind give two rows, matching the day-level grouping of
                // sDayGroupWaterHistoryT.
                sql.append(" group by " + WATER_KIND_TABLE_NAME + "." + KEY_WATER_KIND+" , " + WATER_KIND_TABLE_NAME
                        + "." + KEY_IS_CAFFEINE_SUGAR+" ");
                sql.append(" order by sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") desc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        WaterKindData item = new WaterKindData();
                        item.setWaterKind((cursor.getString(cursor.getColumnIndex(KEY_WATER_KIND))));
                        item.setWaterVolume(cursor.getDouble(cursor.getColumnIndex(KEY_WATER_VOLUME)));
                        item.setCaffeineSugar(cursor.getInt(cursor.getColumnIndex(KEY_IS_CAFFEINE_SUGAR)) == 1 ? true : false);
                        lstResult.add(item);
                    }
                }

            } catch (Exception e) {
                return lstResult;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }

    /**
     * Returns the total drink volume for each day of one month that has entries, ordered by
     * historyDate; days without entries are absent rather than zero.
     */
    public ArrayList<DayInfo> sStatistcWaterHistoryT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<DayInfo> lstResult = new ArrayList<DayInfo>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                // historyDate is not in the GROUP BY, so SQLite fills it from one of the day's
                // rows, and the returned text can include that row's time suffix.
                sql.append(
                        "select " + WATER_HISTORY_TABLE_NAME + "." + KEY_HISTORY_DATE + " as "
                                + KEY_HISTORY_DATE + ", "
                                + " sum(" + WATER_KIND_TABLE_NAME + "." + KEY_WATER_VOLUME + ") as "
                                + "'" + KEY_WATER_VOLUME + "' ");
                sql.append(" from " + WATER_HISTORY_TABLE_NAME + " inner join " +
                        WATER_KIND_TABLE_NAME
                        + " on " + WATER_HISTORY_TABLE_NAME + "." + KEY_KIND_DBID + " = "
                        + WATER_KIND_TABLE_NAME + "." + KEY_DBID + " ");
                sql.append(" where 1 = 1");
                sql.append(" and substr(" + KEY_HISTORY_DATE + "," + "1,6) =" +
                        " '" + historyDate + "' ");
                // Grouping on the eight-character prefix merges all entries of a day whatever
                // follows the date.
                sql.append(" group by substr(" + KEY_HISTORY_DATE + ",1,8) ");
                // Days are ordered by their date text, which follows date order for same-length
                // strings.
                sql.append(" order by " + KEY_HISTORY_DATE + " asc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DayInfo item = new DayInfo();
                        item.setHistoryDate((cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATE))));
                        item.setTotalWaterVolume(cursor.getDouble(cursor.getColumnIndex(KEY_WATER_VOLUME)));
                        lstResult.add(item);
                    }
                }

            } catch (Exception e) {
                return lstResult;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }


    /**
     * Returns the dayWeight of the first row found for one day, or 0 when the day has no rows or
     * the query fails.
     */
    public float sDayWeightHistoryT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            float dayWeight = 0;
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {

                sql.append(
                        "select " + KEY_DAY_WEIGHT);
                sql.append(" from " + WATER_HISTORY_TABLE_NAME);
                sql.append(" where 1 = 1");
                sql.append(" and substr(" + KEY_HISTORY_DATE + "," + "1,8) =" +
                        " '" + historyDate + "' ");

                cursor = appDb.rawQuery(sql.toString(), null);

                // No ORDER BY: uDayWeightWaterHistoryT writes the same value to every row of the
                // day, but rows written later through iWaterHistoryT carry whatever dayWeight
                // their item had.
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    dayWeight = cursor.getFloat(cursor.getColumnIndex(KEY_DAY_WEIGHT));
                }

            } catch (Exception e) {
                return dayWeight;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return dayWeight;
        }
    }

    /**
     * Saves a weight for one day: when the day already has history rows it sets dayWeight on all
     * of them, otherwise it inserts a weight-only row with no kind. Returns 0 or -1.
     */
    public int uDayWeightWaterHistoryT(float dayWeight, String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getWritableDatabase();
            long result = 0;

            try {
                // historyDate의 앞 8자리(날짜)로 비교한다.
                StringBuilder sql = new StringBuilder();
                sql.append("select * from " + WATER_HISTORY_TABLE_NAME);
                sql.append(" where substr(" + KEY_HISTORY_DATE + ",1,8) = "
                        + "'" + historyDate + "' ");
                // Counts every row of that day, drink entries and weight-only rows alike.
                int cnt = getRowCount(sql.toString());
                LogUtil.e("uDayWeightWaterHistoryT sql = " + sql);
                LogUtil.e("cnt = " + cnt);
                sql = new StringBuilder();
                // The builder is replaced so the UPDATE does not inherit the text of the SELECT.
                if (cnt > 0) {
                    //UPDATE
                    sql.append("update " + WATER_HISTORY_TABLE_NAME);
                    // The weight is written to every row of the day, so whichever row
                    // sDayWeightHistoryT reads afterwards sees the same value.
                    sql.append(" set " + KEY_DAY_WEIGHT + " = "
                            + dayWeight + " ");
                    sql.append(" where substr(" + KEY_HISTORY_DATE + ",1,8) = "
                            + "'" + historyDate + "' ");
                    LogUtil.e("uDayWeightWaterHistoryT sql = " + sql);
                    appDb.execSQL(sql.toString());

                } else {
                    ContentValues values = new ContentValues();
                    values.put(KEY_DAY_WEIGHT, dayWeight);
                    // kindDbid is not set and stays 0, so this row never joins a kind row and
                    // stays out of the volume queries.
                    values.put(KEY_HISTORY_DATE, historyDate + DateUtil.getTime());
                    values.put(KEY_SAVEDATE, DateUtil.getDateTime());

                    LogUtil.e("weight = " + dayWeight);

                    appDb.insert(WATER_HISTORY_TABLE_NAME, null, values);
                }

            } catch (Exception e) {
                result = -1;
                return (int) result;
            } finally {
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return (int) result;
        }
    }

    /**
     * Returns one point per day of a month with a positive weight; the day is the seventh and
     * eighth characters of historyDate.
     */
    public ArrayList<ChartPoygonalLineData> sStatistcWeightHistoryT(String historyDate) {
        synchronized (Lock) {
            appDb = appDbHelper.getReadableDatabase();
            ArrayList<ChartPoygonalLineData> lstResult = new ArrayList<ChartPoygonalLineData>();
            Cursor cursor = null;
            StringBuffer sql = new StringBuffer();
            try {
                // The alias reuses the name historyDate, so the cursor lookup below gets the
                // two-digit day rather than the full date.
                sql.append(
                        "select substr(" + KEY_HISTORY_DATE + ",7,2) as " + KEY_HISTORY_DATE + ", "
                                + KEY_DAY_WEIGHT + " ");
                sql.append(" from " + WATER_HISTORY_TABLE_NAME);
                sql.append(" where 1 = 1");
                sql.append(" and substr(" + KEY_HISTORY_DATE + "," + "1,6) =" +
                        " '" + historyDate + "' ");
                // Rows with dayWeight 0, the column default, are skipped, so days without a weight
                // produce no point.
                sql.append(" and " + KEY_DAY_WEIGHT + " > 0 ");
                // dayWeight is not in the GROUP BY, so SQLite takes it from one of the day's rows;
                // after uDayWeightWaterHistoryT those rows share a value.
                sql.append(" group by substr(" + KEY_HISTORY_DATE + ",1,8) ");
                // In ORDER BY, historyDate names the two-digit alias, and its text order is day
                // order within the month.
                sql.append(" order by " + KEY_HISTORY_DATE + " asc");
                cursor = appDb.rawQuery(sql.toString(), null);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        ChartPoygonalLineData item = new ChartPoygonalLineData();
                        // Integer.valueOf turns a two-digit day such as "07" into 7; text that is
                        // not a number throws, and the catch returns the points built so far.
                        item.setDay(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_DATE))));
                        item.setValues(cursor.getFloat(cursor.getColumnIndex(KEY_DAY_WEIGHT)));
                        lstResult.add(item);
                    }
                }

            } catch (Exception e) {
                return lstResult;

            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return lstResult;
        }
    }

    //데이터 초기화
    public int initAllTableDB() {
        // Empties all five tables, each delete in its own transaction, then seeds the default
        // kinds and alarms again; returns 0, or -1 when an exception reaches the catch.
        synchronized (Lock) {
            appDb = appDbHelper.getWritableDatabase();
            long result = 0;

            try {
                // DELETE leaves sqlite_sequence as it is, so rows added afterwards get ids above
                // every id used before the reset.
                StringBuffer delInfoT = new StringBuffer();
                delInfoT.append("delete from " + WATER_INFO_TABLE_NAME);
                appDb.beginTransaction();
                appDb.execSQL(delInfoT.toString());
                appDb.setTransactionSuccessful();
                appDb.endTransaction();

                StringBuffer delHYT = new StringBuffer();
                appDb.beginTransaction();
                delHYT.append("delete from " + WATER_HISTORY_TABLE_NAME);
                appDb.execSQL(delHYT.toString());
                appDb.setTransactionSuccessful();
                appDb.endTransaction();


                StringBuffer delKT = new StringBuffer();
                appDb.beginTransaction();
                delKT.append("delete from " + WATER_KIND_TABLE_NAME);
                appDb.execSQL(delKT.toString());
                appDb.setTransactionSuccessful();
                appDb.endTransaction();


                StringBuffer delAlramT = new StringBuffer();
                appDb.beginTransaction();
                delAlramT.append("delete from " + WATER_ALARM_TABLE_NAME);
                appDb.execSQL(delAlramT.toString());
                appDb.setTransactionSuccessful();
                appDb.endTransaction();


                StringBuffer delHGT = new StringBuffer();
                appDb.beginTransaction();
                delHGT.append("delete from " + WATER_HISTORY_GOAL_DAY_TABLE_NAME);
                appDb.execSQL(delHGT.toString());
                appDb.setTransactionSuccessful();
                appDb.endTransaction();


                // Both seeders open and close appDb themselves, so the finally below usually finds
                // the handle already closed; their nested use of Lock is reentrant on this thread.
                initDefaultWaterKindSave();
                initDefaultWaterAlarmSave();

            } catch (Exception e) {
                result = -1;
                return (int) result;

            } finally {

                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }

            return (int) result;
        }
    }

    /**
     * AutoIncrement 항목 조회
     */
    public String printAutoIncrements(String tableNm) {
        // Reads the last AUTOINCREMENT value SQLite recorded in sqlite_sequence for the named
        // table; returns null when that table has never had a row inserted or the query fails.
        synchronized (Lock) {
            String result = null;
            Cursor cursor = null;
            appDb = appDbHelper.getReadableDatabase();
            try {
                StringBuffer sql = new StringBuffer();

                sql.append("SELECT * FROM SQLITE_SEQUENCE ");
                sql.append(" where name = '" + tableNm + "' ");
                cursor = appDb.rawQuery(sql.toString(), null);
                // sqlite_sequence holds one row per table name, so the loop ends with that row's
                // seq.
                if (cursor.moveToFirst()) {

                    do {
                        result = cursor.getString(cursor.getColumnIndex("seq"));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (appDb != null && appDb.isOpen()) {
                    appDb.close();
                }
            }
            return result;
        }
    }

    /**
     * Counts the rows a SELECT returns on the current appDb; it neither opens nor closes the
     * handle, so the caller must have assigned an open one.
     */
    public int getRowCount(String sql) {
        int count = 0;
        Cursor cursor = null;
        try {
            // Any failure, such as a closed handle or bad SQL, lands in the empty catch and leaves
            // count at 0, so an error looks the same as zero rows.
            cursor = appDb.rawQuery(sql, null);
            count = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        // The count comes from the cursor's getCount, which walks the whole result set, so rows
        // are counted rather than summed.
        return count;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss.SSS" string to second precision, so a value ending in
     * "12:30:45.123" becomes one ending in "12:30:45"; input that does not parse is returned
     * unchanged.
     */
    public String dateForm(String date) {
        try {
            //밀리초 삭제!
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(date);
            // A new SimpleDateFormat is made on each call, so nothing is shared between threads.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parsed);
        } catch (ParseException e) {
        }
        return date;
    }
}
