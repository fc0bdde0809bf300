/*
 * Keeps the list of accounts used on this device in two SQLite copies of the mk_id_game table. One
 * is the app's own database from MkSQLiteOpenHelper, which holds passwords encrypted by
 * AESUtils.des. The other is a shared mk_sdk_user.db under external storage, which holds account
 * names with empty passwords. Every write and delete goes to the shared file first when storage is
 * usable, then to the app database. Reads merge both copies into one map keyed by account and
 * return it newest first, and attachDB copies rows in both directions. initDB is meant to run
 * first, though getMkSQLiteOpenHelper also opens the helper lazily.
 */
package com.mk.sdk.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.mk.sdk.common.MkConstant;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.AESUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.SdkUtils;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;

public class MkSdkDBHelper {

    /**
     * Created on first getInstance; the private constructor keeps every caller on this one object.
     */
    private static MkSdkDBHelper instance ;
    /**
     * Set by initDB or lazily by getMkSQLiteOpenHelper. insertOrUpdate and deleteAccountInfo skip
     * this field and call MkSQLiteOpenHelper.getInstance directly.
     */
    private MkSQLiteOpenHelper mMkSQLiteOpenHelper;

    private MkSdkDBHelper() {
    }

    public static MkSdkDBHelper getInstance() {
        if (instance == null) {
            instance = new MkSdkDBHelper();
        }
        return instance;
    }


    /**
     * 初始化数据库
     */
    public void initDB(Activity activity) {
        mMkSQLiteOpenHelper = MkSQLiteOpenHelper.getInstance(activity);
        // Opening the writable database creates the app table, if needed, before attachDB copies
        // rows into it.
        mMkSQLiteOpenHelper.getWritableDatabase();
        attachDB(activity);
    }

    public ArrayList<MkSdkLocalAccountInfo> getAllDBAccountInfos(Activity activity) {

        return getAccountInfoArrayList(activity);
    }

    public void attachDB(Activity activity) {

        // Declared outside the try so that finally can close the shared file; the app database is
        // left open.
        SQLiteDatabase attachSqliteDatabase = null;
        try {
            SQLiteDatabase mainSqliteDatabase;
            // Both checks must hold before external storage is touched: isHasAttachDB for legacy
            // storage or write access, and this one for read permission.
            if (isHasAttachDB(activity) && MkUtil.checkReadStoragePermission(activity)) {
                File sdCard = Environment.getExternalStorageDirectory();
                File userDBdir = new File(sdCard, MkConstant.PLATFORM_PATH);
                File userDBFile = new File(userDBdir, "mk_sdk_user.db");
                if (!userDBdir.exists()) {
                    userDBdir.mkdirs();
                }

                // A failed createNewFile is only logged; the exists check below then skips the
                // shared file.
                if (userDBdir.exists() && !userDBFile.exists()) {
                    try {
                        userDBFile.createNewFile();
                    } catch (IOException e) {
                        MkLog.e(e.getMessage(),e);
                    }
                }
                if (userDBFile.exists()) {
                    // A new empty file becomes a database here, and CREATE TABLE IF NOT EXISTS
                    // gives it the columns the queries rely on.
                    attachSqliteDatabase = SQLiteDatabase.openOrCreateDatabase(userDBFile.getPath(), null);
                    String sql = "CREATE TABLE IF NOT EXISTS mk_id_game(id INTEGER PRIMARY KEY AUTOINCREMENT,account text,game_id INTEGER,last_login_time text,game_pwd text,login_type INTEGER);";
                    attachSqliteDatabase.execSQL(sql);
                    MkSQLiteOpenHelper mkSQLiteOpenHelper = getMkSQLiteOpenHelper(activity);
                    SQLiteDatabase sqliteDatabase = mkSQLiteOpenHelper.getWritableDatabase();
                    // First pass: shared rows go into the app database with a null password, so
                    // app passwords stay untouched. If the shared file has account a and the app
                    // has b with a password, the app ends with a (no password) and b (unchanged).
                    insertDataToAttachDB(sqliteDatabase,attachSqliteDatabase, false);
                }
            }

            MkSQLiteOpenHelper mkSQLiteOpenHelper = getMkSQLiteOpenHelper(activity);
            mainSqliteDatabase = mkSQLiteOpenHelper.getWritableDatabase();
            // Reached when storage is unavailable, permission is missing or the file could not be
            // made; the app database is left as it is and no copying happens.
            if (attachSqliteDatabase == null) {
                MkLog.e("attach db 失败，设备没有SD卡或者没有存储权限");
                return;
            }

            // Second pass: every app row, including those just copied in, goes into the shared
            // file with an empty password. In the example, the shared file ends with both a and b.
            insertDataToAttachDB(attachSqliteDatabase, mainSqliteDatabase, true);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        } finally {
            // Only the shared file is closed, whether or not an exception was thrown.
            if (attachSqliteDatabase != null && attachSqliteDatabase.isOpen()) {
                attachSqliteDatabase.close();
            }
        }
    }

    public void insertOrUpdate(Activity activity, String account, String pwd, int loginType) {
        try {
            // Encrypted once before both writes; a null result becomes an empty string, so rows
            // written here never store a null password.
            String encryptedPwd = AESUtils.des(pwd, "<DES_KEY>", Cipher.ENCRYPT_MODE);

            if (encryptedPwd == null) {
                encryptedPwd = "";
            }

            // One timestamp serves both copies, so their last_login_time values match and sort the
            // same way.
            long currentTimeMillis = System.currentTimeMillis();
            if (isHasAttachDB(activity) && MkUtil.checkReadStoragePermission(activity)) {
                File sdCard = Environment.getExternalStorageDirectory();
                File userDBdir = new File(sdCard, MkConstant.PLATFORM_PATH);
                File userDBFile = new File(userDBdir, "mk_sdk_user.db");
                if (userDBFile.exists()) {
                    SQLiteDatabase sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(userDBFile.getPath(), null);
                    // The shared external DB keeps account names only; passwords stay in the app's own DB
                    insertOrUpdateSub(sqliteDatabase, account, "", currentTimeMillis,loginType);
                    if (sqliteDatabase.isOpen()) {
                        sqliteDatabase.close();
                    }
                }
            }

            MkSQLiteOpenHelper mkSQLiteOpenHelper = MkSQLiteOpenHelper.getInstance(activity);
            SQLiteDatabase sqliteDatabase = mkSQLiteOpenHelper.getWritableDatabase();
            // The app copy gets the encrypted password; an existing row for the account is updated
            // in place rather than duplicated.
            insertOrUpdateSub(sqliteDatabase, account, encryptedPwd, currentTimeMillis,loginType);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }

    }

    public void deleteAccountInfo(Activity activity, String account) {

        try {
            // A null or empty account returns at once, so no query runs with a null bind argument.
            if (account==null || account.length()<=0) {
                return;
            }

            if (isHasAttachDB(activity) && MkUtil.checkReadStoragePermission(activity)) {
                File sdCard = Environment.getExternalStorageDirectory();
                File userDBdir = new File(sdCard, MkConstant.PLATFORM_PATH);
                File userDBFile = new File(userDBdir, "mk_sdk_user.db");
                if (userDBFile.exists()) {
                    SQLiteDatabase sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(userDBFile.getPath(), null);
                    // Also removed from the shared file, so the account is not copied back by the
                    // next attachDB or returned by a merged read.
                    deleteAccountInfo(sqliteDatabase, account);
                    if (sqliteDatabase.isOpen()) {
                        sqliteDatabase.close();
                    }
                }
            }

            MkSQLiteOpenHelper mkSQLiteOpenHelper = MkSQLiteOpenHelper.getInstance(activity);
            SQLiteDatabase sqliteDatabase = mkSQLiteOpenHelper.getWritableDatabase();
            deleteAccountInfo(sqliteDatabase, account);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }


    }


    /**
     * Copies every row of sourceDatabase into targetDatabase. Into the shared DB a row goes with an empty
     * password; from it, a row leaves the target's password as it is (a new row has none).
     */
    private void insertDataToAttachDB(SQLiteDatabase targetDatabase, SQLiteDatabase sourceDatabase, boolean toSharedDB) {
        if (sourceDatabase.isOpen()) {
            // Rows are read newest first, and each one is upserted by account. An account present
            // in both copies therefore takes the source's time and login type.
            Cursor cursor = sourceDatabase.query("mk_id_game", null, null, null, null, null, "last_login_time DESC");
            while (cursor.moveToNext()) {
                String account = cursor.getString(cursor.getColumnIndex("account"));
                String lastLoginTime = cursor.getString(cursor.getColumnIndex("last_login_time"));
                int loginType = cursor.getInt(cursor.getColumnIndex("login_type"));
                // last_login_time is stored as millisecond text; a non-numeric value makes
                // Long.parseLong throw, which ends the copy in attachDB's catch.
                insertOrUpdateSub(targetDatabase, account, toSharedDB ? "" : null, Long.parseLong(lastLoginTime),loginType);
            }
            cursor.close();
        }
    }

    private ArrayList<MkSdkLocalAccountInfo> getAccountInfoArrayList(Activity activity) {

        ArrayList<MkSdkLocalAccountInfo> mkSdkLocalAccountInfos = new ArrayList<>();
        // The map removes duplicate accounts. The app database is read second, so its row, with
        // its decrypted password, replaces the shared file's row for the same account.
        HashMap<String, MkSdkLocalAccountInfo> mkSdkLocalAccountInfoMap = new HashMap<>();

        try {
            if (isHasAttachDB(activity) && MkUtil.checkReadStoragePermission(activity)) {
                File sdCard = Environment.getExternalStorageDirectory();
                File userDBdir = new File(sdCard, MkConstant.PLATFORM_PATH);
                File userDBFile = new File(userDBdir, "mk_sdk_user.db");
                if (userDBFile.exists()) {
                    SQLiteDatabase sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(userDBFile.getPath(), null);
                    if (sqliteDatabase.isOpen()) {
                        queryAccountInfo4DB(mkSdkLocalAccountInfoMap, sqliteDatabase);
                        sqliteDatabase.close();
                    }
                }

            }

            MkSQLiteOpenHelper mkSQLiteOpenHelper = getMkSQLiteOpenHelper(activity);
            SQLiteDatabase sqliteDatabase = mkSQLiteOpenHelper.getWritableDatabase();
            if (sqliteDatabase.isOpen()) {
                queryAccountInfo4DB(mkSdkLocalAccountInfoMap, sqliteDatabase);
            }

            Set<String> accountKeyPool = mkSdkLocalAccountInfoMap.keySet();
            Iterator<String> iterator = accountKeyPool.iterator();
            mkSdkLocalAccountInfos.clear();

            while (iterator.hasNext()) {
                mkSdkLocalAccountInfos.add(mkSdkLocalAccountInfoMap.get(iterator.next()));
            }
            // Newest first: a later time makes o1 compare as smaller. For example, "20000" against
            // "10000" gives -1, so 20000 comes first. Any pair in which either time is shorter
            // than five characters returns -1 without a numeric compare.
            Collections.sort(mkSdkLocalAccountInfos, new Comparator<MkSdkLocalAccountInfo>() {
                @Override
                public int compare(MkSdkLocalAccountInfo o1, MkSdkLocalAccountInfo o2) {
                    String loginTime1 = o1.getLastLoginTime();
                    String loginTime2 = o2.getLastLoginTime();
                    if (loginTime1.length() >= 5 && loginTime2.length() >= 5) {
                        return Long.valueOf(loginTime1) <= Long.valueOf(loginTime2) ? 1 : -1;
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            // On an exception the list is returned as built so far, possibly empty, instead of
            // failing the caller.
            MkLog.e(e.getMessage(),e);
        }


        return mkSdkLocalAccountInfos;
    }

    private void queryAccountInfo4DB(HashMap<String, MkSdkLocalAccountInfo> mkSdkLocalAccountInfoMap, SQLiteDatabase sqliteDatabase) {
        Cursor cursor = sqliteDatabase.query("mk_id_game", null, null, null, null, null, "last_login_time DESC");
        while (cursor.moveToNext()) {
            String account = cursor.getString(cursor.getColumnIndex("account"));
            int gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
            String lastLoginTime = cursor.getString(cursor.getColumnIndex("last_login_time"));
            String pwd = cursor.getString(cursor.getColumnIndex("game_pwd"));
            int loginType = cursor.getInt(cursor.getColumnIndex("login_type"));
            // Passwords are decrypted per row, so MkSdkLocalAccountInfo holds the plain value; a
            // later row with the same account overwrites the earlier map entry.
            mkSdkLocalAccountInfoMap.put(account, getAccountInfoInstance(account, gameId, AESUtils.des(pwd, "<DES_KEY>", Cipher.DECRYPT_MODE), lastLoginTime,loginType));
        }
        cursor.close();
    }

    private MkSdkLocalAccountInfo getAccountInfoInstance(String account, int gameId, String password, String lastLoginTime,int loginType) {
        MkSdkLocalAccountInfo accountInfo = new MkSdkLocalAccountInfo();
        accountInfo.setGameId(gameId);
        accountInfo.setAccount(account);
        accountInfo.setPassword(password);
        accountInfo.setLastLoginTime(lastLoginTime);
        accountInfo.setLoginType(loginType);
        return accountInfo;
    }

    private void insertOrUpdateSub(SQLiteDatabase sqliteDatabase, String account, String pwd, long lastLoginTime, int loginType) {
        if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
            Cursor cursor;
            // Matches on the exact account text; the update rewrites every row carrying that
            // account.
            cursor = sqliteDatabase.query("mk_id_game", null, "account=?", new String[]{account}, null, null, null);
            // 先查出来有没记录，没有则写入，有则更新
            if (cursor.moveToNext()) {
                ContentValues contentValues = getContentValues(account, pwd, lastLoginTime, loginType);
                sqliteDatabase.update("mk_id_game", contentValues, "account=?", new String[]{account});
            } else {
                ContentValues contentValues = getContentValues(account, pwd, lastLoginTime, loginType);
                sqliteDatabase.insert("mk_id_game", null, contentValues);
            }
            cursor.close();
        }
    }

    @NonNull
    private ContentValues getContentValues(String account, String pwd, long lastLoginTime, int loginType) {
        ContentValues contentValues = new ContentValues();
        // game_id comes from the id that mkInit saved, not from the caller or the source row, so a
        // copied row is re-tagged with the running game.
        contentValues.put("game_id", UsLocalSaveHelper.getInstance().getSdkParamGameId());
        contentValues.put("last_login_time", lastLoginTime);
        contentValues.put("account", account);
        if (pwd != null) { // null leaves the stored password as it is
            contentValues.put("game_pwd", pwd);
        }
        contentValues.put("login_type", loginType);
        return contentValues;
    }

    private void deleteAccountInfo(SQLiteDatabase sqliteDatabase, String account) {
        if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
            Cursor cursor = sqliteDatabase.query("mk_id_game", null, "account=?", new String[]{account}, null, null, null);
            // 先查出来有没记录，有则删除
            if (cursor.moveToNext()) {
                sqliteDatabase.delete("mk_id_game",  "account=?", new String[]{ account});
            }
            cursor.close();
        }
    }

    private MkSQLiteOpenHelper getMkSQLiteOpenHelper(Activity activity) {

        if (mMkSQLiteOpenHelper == null) {
            // Opened lazily, so the read and attach paths also work if initDB was never called.
            mMkSQLiteOpenHelper = MkSQLiteOpenHelper.getInstance(activity);
        }
        return mMkSQLiteOpenHelper;
    }

    private boolean isHasAttachDB(Activity activity) {
        // On Android 10 and later the shared file is used only while the app has legacy external
        // storage. On older versions it needs write permission and a mounted SD card.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?Environment.isExternalStorageLegacy() :
                (MkUtil.checkWriteStoragePermission(activity) && SdkUtils.isSDMOUNTED());
    }
}
