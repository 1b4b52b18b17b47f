/*
 * Stores and reads the chat messages of each conversation in chat_record through the shared
 * MessageDbHelper. Each row is tagged with the owner, the conversation id and a 0/1 group flag
 * passed in by the caller. Reads and the single-chat delete filter on all three of these, but the
 * group delete ignores owner.
 */
package com.albeza.teacher.mydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录(chat_record 表). 单聊以对方 id, 群聊以房间 id 归档, owner 为当前登录用户.
 */
public class MyMessageDao {

    private final MessageDbHelper helper;

    public MyMessageDao(Context context) {
        helper = MessageDbHelper.get(context);
    }

    /**
     * 存入一条消息; 同一用户已存过同一 messageid 时不再存, 返回 false.
     */
    public boolean saveMessage(MessageBean bean, String owner, String otherId, boolean isGroup) {
        // Each bean field goes to the column of the same meaning. The three caller arguments fill
        // the columns the bean does not carry.
        ContentValues values = new ContentValues();
        values.put("messageid", bean.getMessageid());
        values.put("owner", owner);
        values.put("other_id", otherId);
        values.put("is_group", isGroup ? 1 : 0);
        values.put("received", bean.getReceived());
        values.put("from_id", bean.getFrom());
        values.put("head", bean.getHead());
        values.put("nick", bean.getNick());
        values.put("time", bean.getTime());
        values.put("room_id", bean.getRoomId());
        values.put("type", bean.getType());
        values.put("message", bean.getMessage());
        values.put("red_pocket_id", bean.getRedPocketId());
        values.put("user_type", bean.getUserType());
        values.put("chat_type", bean.getChatType());
        values.put("room_name", bean.getRoomName());
        values.put("tohead", bean.getTohead());
        // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when the UNIQUE(owner, messageid)
        // rule rejects the row. For example, saving "m1" for owner "u" twice gives true and then
        // false, while owner "v" can still store "m1".
        return helper.getWritableDatabase().insertWithOnConflict(MessageDbHelper.TABLE_RECORD,
                null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * 某个会话的聊天记录, 按存入先后.
     */
    public List<MessageBean> getChatRecord(String owner, String otherId, boolean isGroup) {
        List<MessageBean> list = new ArrayList<MessageBean>();
        // is_group is passed as the text "1" or "0". The column's integer affinity makes it
        // compare equal to the stored 1 or 0. Sorting by the autoincrement _id gives the order of
        // saving, not of the time field.
        Cursor c = helper.getReadableDatabase().query(MessageDbHelper.TABLE_RECORD, null,
                "owner=? AND other_id=? AND is_group=?",
                new String[]{owner, otherId, isGroup ? "1" : "0"}, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                MessageBean bean = new MessageBean();
                bean.setMessageid(c.getString(c.getColumnIndexOrThrow("messageid")));
                bean.setReceived(c.getString(c.getColumnIndexOrThrow("received")));
                bean.setFrom(c.getString(c.getColumnIndexOrThrow("from_id")));
                bean.setHead(c.getString(c.getColumnIndexOrThrow("head")));
                bean.setNick(c.getString(c.getColumnIndexOrThrow("nick")));
                bean.setTime(c.getString(c.getColumnIndexOrThrow("time")));
                bean.setRoomId(c.getString(c.getColumnIndexOrThrow("room_id")));
                bean.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                bean.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
                bean.setRedPocketId(c.getString(c.getColumnIndexOrThrow("red_pocket_id")));
                bean.setUserType(c.getInt(c.getColumnIndexOrThrow("user_type")));
                bean.setChatType(c.getInt(c.getColumnIndexOrThrow("chat_type")));
                bean.setRoomName(c.getString(c.getColumnIndexOrThrow("room_name")));
                bean.setTohead(c.getString(c.getColumnIndexOrThrow("tohead")));
                list.add(bean);
            }
        } finally {
            // Closing in finally also releases the cursor when getColumnIndexOrThrow throws for a
            // missing column.
            c.close();
        }
        return list;
    }

    /**
     * 删除群聊记录
     */
    public void deleteQunLiaoChatRecord(String roomId) {
        // Deletes matching group rows of every owner, not only the current user.
        helper.getWritableDatabase().delete(MessageDbHelper.TABLE_RECORD,
                "other_id=? AND is_group=1", new String[]{roomId});
    }

    /**
     * 删除单聊记录
     */
    public void deleteDanLiaoChatRecord(String otherId, String myUid) {
        // Removes only this owner's rows with that person. The conversation-list row in chat_list
        // is left untouched.
        helper.getWritableDatabase().delete(MessageDbHelper.TABLE_RECORD,
                "owner=? AND other_id=? AND is_group=0", new String[]{myUid, otherId});
    }
}
