package com.albeza.teacher.school.yunclassroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralberex.engine.RoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

/**
 * Logging in to the classroom through the engine stand-in (stubs/native): the front server must
 * accept the connection, and a room needs a logged-in user and a room id; the result goes out as
 * the room_login broadcast that CloudEnterFragment listens for.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudEngineTest {

    private static int lastRoomLoginResult() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(EngineAgent.ACTION_ROOM_LOGIN, last.getAction());
        return last.getIntExtra("result", -1);
    }

    @Test
    public void loginToServerThenRoom() throws Exception {
        EngineAgent agent = EngineAgent.getInstance();
        assertEquals(0, agent.startEngine(RuntimeEnvironment.getApplication()));
        LoginHelper helper = LoginHelper.getInstance();
        helper.mUserName = "t1";
        helper.mUserPwd = "pw";
        try (ServerSocket front = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            assertFalse(helper.loginMcuServer("127.0.0.1:1")); // nobody listens there
            assertFalse(helper.loginMcuServer(""));
            assertTrue(helper.loginMcuServer("127.0.0.1:" + front.getLocalPort()));

            RoomInfo noRoom = new RoomInfo();
            agent.loginRoom(noRoom);
            assertNotEquals(0, lastRoomLoginResult());

            RoomInfo room = new RoomInfo();
            room.setRoomID(9);
            room.setRoomName("三年级一班");
            agent.loginRoom(room);
            assertEquals(0, lastRoomLoginResult());
            assertEquals("三年级一班", agent.getCurrentRoom().getRoomName());
            assertEquals("t1", agent.getEngine().GetUserName());

            agent.logoutRoom();
            assertNull(agent.getCurrentRoom());
            agent.loginRoom(room); // logged out of the front server as well
            assertNotEquals(0, lastRoomLoginResult());
        }
    }
}
