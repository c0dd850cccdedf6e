/*
 * Reads, replaces and clears one cached login user in the UserToken table. Each method gets the
 * database from DBHelper.getDatabase, so DBHelper.initHelper must have run first with UserToken
 * among its tables.
 */
package com.jalveren.platform.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps at most one UserToken row in the database opened by DBHelper.initHelper.
 */
public class UserDataCache {

    /**
     * The cached token, null when none is stored.
     */
    public static UserToken getUserToken() {
        // The four columns are selected in a fixed order, so indexes 0 to 3 below match them;
        // try-with-resources closes the cursor on every return.
        try (Cursor cursor = DBHelper.getDatabase().rawQuery(
                "SELECT userId, md5PWD, nickname, accountName FROM UserToken LIMIT 1", null)) {
            if (!cursor.moveToFirst()) return null;
            UserToken token = new UserToken();
            token.setUserId(cursor.getInt(0));
            token.setMd5PWD(cursor.getString(1));
            token.setNickname(cursor.getString(2));
            token.setAccountName(cursor.getString(3));
            return token;
        }
    }

    /**
     * Replaces the stored token.
     */
    public static void saveUserToken(UserToken token) {
        SQLiteDatabase db = DBHelper.getDatabase();
        // The delete and insert share one transaction: if the insert throws, endTransaction rolls
        // back without setTransactionSuccessful, and the old row survives instead of leaving an
        // empty table.
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM UserToken");
            // Values are bound as arguments, so quotes in a nickname or account name need no
            // escaping.
            db.execSQL("INSERT INTO UserToken (userId, md5PWD, nickname, accountName) VALUES (?, ?, ?, ?)",
                    new Object[]{token.getUserId(), token.getMd5PWD(), token.getNickname(), token.getAccountName()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Afterwards getUserToken returns null until the next save.
     */
    public static void clearUserToken() {
        DBHelper.getDatabase().execSQL("DELETE FROM UserToken");
    }
}
