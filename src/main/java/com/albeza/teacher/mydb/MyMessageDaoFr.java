/*
 * Keeps the conversation list (chat_list, one row per conversation id and group flag) and
 * per-conversation background images (chat_bg). Rows are written whole by replace-on-conflict
 * inserts and changed in part by the update methods. getChatListRecord reads the list newest
 * first, and getGroupIds reads the group ids out of it. deleteAll empties both tables but leaves
 * chat_record alone.
 */
package com.albeza.teacher.mydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表(chat_list 表, 每个会话一行, 群聊 type 为 7)和会话背景(chat_bg 表).
 */
public class MyMessageDaoFr {

    private final MessageDbHelper helper;

    public MyMessageDaoFr(Context context) {
        helper = MessageDbHelper.get(context);
    }

    /**
     * 新消息到来或发出后, 写入(或替换)该会话的一行.
     */
    public void saveChatListRecord(MessageBeanFr bean) {
        ContentValues values = new ContentValues();
        values.put("other_id", bean.getOtherId());
        // The group flag is derived, not passed. For example, type 7 with id "r1" keys the row as
        // ("r1", 1), while any other type with "r1" keys a separate row ("r1", 0).
        values.put("is_group", bean.getType() == 7 ? 1 : 0);
        values.put("name", bean.getName());
        values.put("head_icon", bean.getHeadIcon());
        values.put("type", bean.getType());
        values.put("chat_type", bean.getChatType());
        values.put("message", bean.getMessage());
        values.put("time", bean.getTime());
        // CONFLICT_REPLACE deletes the old row and inserts this one, so every column is rewritten.
        // A null field in the bean clears the stored value.
        helper.getWritableDatabase().insertWithOnConflict(MessageDbHelper.TABLE_LIST, null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 会话列表, 最近的在前.
     */
    public List<MessageBeanFr> getChatListRecord() {
        List<MessageBeanFr> list = new ArrayList<MessageBeanFr>();
        // time is a TEXT column, so this is a text sort. Newest first holds only when time strings
        // sort like their values; "9" sorts after "10".
        Cursor c = helper.getReadableDatabase().query(MessageDbHelper.TABLE_LIST, null, null,
                null, null, null, "time DESC");
        try {
            while (c.moveToNext()) {
                MessageBeanFr bean = new MessageBeanFr();
                bean.setOtherId(c.getString(c.getColumnIndexOrThrow("other_id")));
                bean.setName(c.getString(c.getColumnIndexOrThrow("name")));
                bean.setHeadIcon(c.getString(c.getColumnIndexOrThrow("head_icon")));
                bean.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                bean.setChatType(c.getInt(c.getColumnIndexOrThrow("chat_type")));
                bean.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
                bean.setTime(c.getString(c.getColumnIndexOrThrow("time")));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 群聊的房间 id (会话列表中的群), 登录后用来进入这些房间.
     */
    public List<String> getGroupIds() {
        List<String> ids = new ArrayList<String>();
        Cursor c = helper.getReadableDatabase().query(MessageDbHelper.TABLE_LIST,
                new String[]{"other_id"}, "is_group=1", null, null, null, null);
        try {
            while (c.moveToNext()) {
                // Index 0 is other_id, the only column projected.
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    public void deleteQunLiaoChat(String roomId) {
        helper.getWritableDatabase().delete(MessageDbHelper.TABLE_LIST,
                "other_id=? AND is_group=1", new String[]{roomId});
    }

    public void deleteDanliaoChat(String otherId) {
        helper.getWritableDatabase().delete(MessageDbHelper.TABLE_LIST,
                "other_id=? AND is_group=0", new String[]{otherId});
    }

    /**
     * 清空单聊记录后, 该会话从列表中去掉.
     */
    public void deleteClearedDanliaoChat(String otherId) {
        // Clearing the messages and removing the list row are separate steps; this does only the
        // list row, through the same delete as deleteDanliaoChat.
        deleteDanliaoChat(otherId);
    }

    public void updateRoomName(String roomId, String roomName) {
        ContentValues values = new ContentValues();
        values.put("name", roomName);
        // Updates only an existing group row. If the group is not in the list, no row changes and
        // none is created.
        helper.getWritableDatabase().update(MessageDbHelper.TABLE_LIST, values,
                "other_id=? AND is_group=1", new String[]{roomId});
    }

    public void updateRoomInfo(String roomId, String roomName, String roomHead) {
        ContentValues values = new ContentValues();
        values.put("name", roomName);
        values.put("head_icon", roomHead);
        helper.getWritableDatabase().update(MessageDbHelper.TABLE_LIST, values,
                "other_id=? AND is_group=1", new String[]{roomId});
    }

    public void updateChatBg(String otherId, byte[] bg) {
        ContentValues values = new ContentValues();
        values.put("other_id", otherId);
        values.put("bg", bg);
        // Replaces the whole row, so setting a new image drops the old one. The image applies to
        // both single and group chats with this id.
        helper.getWritableDatabase().insertWithOnConflict(MessageDbHelper.TABLE_BG, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 会话背景图, 未设置时为 null.
     */
    public byte[] getChatBg(String otherId) {
        Cursor c = helper.getReadableDatabase().query(MessageDbHelper.TABLE_BG,
                new String[]{"bg"}, "other_id=?", new String[]{otherId}, null, null, null);
        try {
            // When no row exists, moveToFirst is false and null is returned. The cursor is closed
            // after the return value is read.
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 换帐号登录时清空会话列表和背景.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only the list and backgrounds are cleared. Messages in chat_record stay, keyed by their
        // owner.
        db.delete(MessageDbHelper.TABLE_LIST, null, null);
        db.delete(MessageDbHelper.TABLE_BG, null, null);
    }
}
