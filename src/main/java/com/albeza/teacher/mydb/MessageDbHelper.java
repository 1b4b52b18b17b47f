/*
 * Opens message.db and creates its three tables. Both DAOs share one helper through get(), so they
 * read and write the same database.
 */
package com.albeza.teacher.mydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库: chat_record 每条聊天消息, chat_list 每个会话的最后一条消息, chat_bg 会话背景.
 */
class MessageDbHelper extends SQLiteOpenHelper {

    static final String TABLE_RECORD = "chat_record";
    static final String TABLE_LIST = "chat_list";
    static final String TABLE_BG = "chat_bg";

    /**
     * The single shared helper. get() guards it with the class lock.
     */
    private static MessageDbHelper instance;
    private final Context appContext;

    /** One helper per application (a new application, as in each test, gets its own). */
    static synchronized MessageDbHelper get(Context context) {
        Context app = context.getApplicationContext();
        // When a different application context arrives, the old helper is closed first, so its
        // open database is not left behind when it is replaced.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new MessageDbHelper(app);
        }
        return instance;
    }

    private MessageDbHelper(Context context) {
        super(context, "message.db", null, 1);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE(owner, messageid) is what makes the CONFLICT_IGNORE insert in saveMessage skip
        // duplicates. SQLite treats NULLs as distinct here, so rows with a null messageid are
        // never rejected.
        db.execSQL("CREATE TABLE " + TABLE_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " messageid TEXT, owner TEXT, other_id TEXT, is_group INTEGER, received TEXT,"
                + " from_id TEXT, head TEXT, nick TEXT, time TEXT, room_id TEXT, type INTEGER,"
                + " message TEXT, red_pocket_id TEXT, user_type INTEGER, chat_type INTEGER,"
                + " room_name TEXT, tohead TEXT, UNIQUE(owner, messageid))");
        // The key is (other_id, is_group) with no owner column. The same id can hold one
        // single-chat row and one group row, and every account shares the list.
        db.execSQL("CREATE TABLE " + TABLE_LIST + " (other_id TEXT, is_group INTEGER, name TEXT,"
                + " head_icon TEXT, type INTEGER, chat_type INTEGER, message TEXT, time TEXT,"
                + " PRIMARY KEY(other_id, is_group))");
        // The key is other_id alone, so a single chat and a group with the same id share one
        // background.
        db.execSQL("CREATE TABLE " + TABLE_BG + " (other_id TEXT PRIMARY KEY, bg BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
