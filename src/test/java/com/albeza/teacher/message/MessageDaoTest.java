/*
 * Checks the two chat stores on the test application's database: MyMessageDaoFr for the
 * conversation list and MyMessageDao for chat records. The list test treats a conversation as
 * identified by other id and type together, newest first. It then checks renames, the two kinds of
 * delete, the per-chat background and deleteAll. The records test relies on saveMessage's boolean
 * result to show that a repeated message id is refused.
 */
package com.albeza.teacher.message;

import com.albeza.teacher.mydb.MessageBean;
import com.albeza.teacher.mydb.MessageBeanFr;
import com.albeza.teacher.mydb.MyMessageDao;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The chat database: conversation rows (one per chat, groups apart from users with the same id),
 * records kept once per message id, deletes, renames and the chat background.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

    /**
     * Fills only id, type, name, text and time; in these tests type 1 is a one-to-one chat and 7
     * is a group.
     */
    private static MessageBeanFr row(String id, int type, String name, String msg, String time) {
        MessageBeanFr r = new MessageBeanFr();
        r.setOtherId(id);
        r.setType(type);
        r.setName(name);
        r.setMessage(msg);
        r.setTime(time);
        return r;
    }

    /**
     * Sets only the message id and text; which chat a record belongs to comes from the ids passed
     * to saveMessage.
     */
    private static MessageBean msg(String mid, String text) {
        MessageBean m = new MessageBean();
        m.setMessageid(mid);
        m.setMessage(text);
        return m;
    }

    @Test
    public void conversationList() {
        Context c = RuntimeEnvironment.getApplication();
        MyMessageDaoFr fr = new MyMessageDaoFr(c);
        // Other id "5" with type 1 is a one-to-one conversation.
        fr.saveChatListRecord(row("5", 1, "Li", "hi", "2026-12-17 10:00:00"));
        // Same other id "5" but type 7, so this becomes a second row rather than replacing the
        // first.
        fr.saveChatListRecord(row("5", 7, "Group five", "1,hello", "2026-12-17 11:00:00"));
        // Saving "5" with type 1 again updates the existing user row. The list stays at two rows,
        // and this row, having the latest time, comes first.
        fr.saveChatListRecord(row("5", 1, "Li", "later", "2026-12-17 12:00:00"));
        List<MessageBeanFr> list = fr.getChatListRecord();
        assertEquals(2, list.size());
        assertEquals("later", list.get(0).getMessage());
        assertEquals(7, list.get(1).getType());

        // Both room updates change only the type 7 row; the user row with the same id keeps its
        // name.
        fr.updateRoomName("5", "Renamed");
        fr.updateRoomInfo("5", "Renamed again", "room.png");
        list = fr.getChatListRecord();
        assertEquals("Li", list.get(0).getName());
        assertEquals("Renamed again", list.get(1).getName());
        assertEquals("room.png", list.get(1).getHeadIcon());
        // getGroupIds counts only group rows, here the single room.
        assertEquals(1, fr.getGroupIds().size());

        // deleteQunLiaoChat removes only the group row for "5", leaving the user row.
        fr.deleteQunLiaoChat("5");
        assertEquals(1, fr.getChatListRecord().size());
        // deleteClearedDanliaoChat then removes the user row, emptying the list.
        fr.deleteClearedDanliaoChat("5");
        assertTrue(fr.getChatListRecord().isEmpty());

        // A background can be stored for an id that has no conversation row. It reads back as the
        // same bytes, and null when none is set.
        assertNull(fr.getChatBg("5"));
        fr.updateChatBg("5", new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, fr.getChatBg("5"));
        fr.saveChatListRecord(row("6", 1, "Wang", "x", "2026-12-17 12:00:00"));
        // deleteAll clears the conversation rows and the stored backgrounds too.
        fr.deleteAll();
        assertTrue(fr.getChatListRecord().isEmpty());
        assertNull(fr.getChatBg("5"));
    }

    @Test
    public void records() {
        Context c = RuntimeEnvironment.getApplication();
        MyMessageDao dao = new MyMessageDao(c);
        // The last argument keeps group records apart from one-to-one records. The result is true
        // when a new message id is stored.
        assertTrue(dao.saveMessage(msg("a", "one"), "1", "2", false));
        // Same message id "a" with new text is refused, and the stored text stays "one".
        assertFalse(dao.saveMessage(msg("a", "one again"), "1", "2", false));
        assertTrue(dao.saveMessage(msg("b", "two"), "1", "2", false));
        assertTrue(dao.saveMessage(msg("c", "group"), "1", "2", true));
        // Records come back in saving order, so "one" is at index 0, and only the one-to-one
        // records of chat ("1", "2") are counted.
        List<MessageBean> single = dao.getChatRecord("1", "2", false);
        assertEquals(2, single.size());
        assertEquals("one", single.get(0).getMessage());
        assertEquals(1, dao.getChatRecord("1", "2", true).size());
        // A different own id ("9") finds nothing for the same other id.
        assertTrue(dao.getChatRecord("9", "2", false).isEmpty());

        // deleteDanLiaoChatRecord takes the other id first and the own id second, the reverse of
        // getChatRecord. It leaves group records with the same id.
        dao.deleteDanLiaoChatRecord("2", "1");
        assertTrue(dao.getChatRecord("1", "2", false).isEmpty());
        assertEquals(1, dao.getChatRecord("1", "2", true).size());
        // deleteQunLiaoChatRecord needs only the room id.
        dao.deleteQunLiaoChatRecord("2");
        assertTrue(dao.getChatRecord("1", "2", true).isEmpty());
    }
}
