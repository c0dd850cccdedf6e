package com.jalveren.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * One database with a table per given class, named after the class. The columns are the class's
 * own non-static fields: int and long as INTEGER, everything else as TEXT. An upgrade drops and
 * recreates the tables.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "pu_DBHelper";
    private static DBHelper helper;
    private final Class<?>[] tables;

    private DBHelper(Context context, String name, int version, Class<?>[] tables) {
        super(context, name, null, version);
        this.tables = tables;
    }

    /**
     * Opens the database for the given tables; a helper opened before is closed first.
     */
    public static void initHelper(String name, int version, Class[] tables, Context context) {
        if (helper != null) helper.close();
        helper = new DBHelper(context, name, version, tables);
        Log.i(TAG, "initHelper: " + name + " version " + version);
    }

    /**
     * The database opened by initHelper.
     */
    static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : tables) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table.getSimpleName()).append(" (");
            String sep = "";
            for (Field field : table.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                Class<?> type = field.getType();
                boolean integer = type == int.class || type == long.class || type == Integer.class || type == Long.class;
                sql.append(sep).append(field.getName()).append(integer ? " INTEGER" : " TEXT");
                sep = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table.getSimpleName());
        }
        onCreate(db);
    }
}
