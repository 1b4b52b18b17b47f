/*
 * Runs the cloud classroom flow from login. A teacher opens the class list from the school tab,
 * opens a class's schedule and enters the interactive room. The room's intent is taken off the
 * started-activity queue and built with a Robolectric controller, so the test drives its lifecycle
 * by hand. The backend data reached through data() is shared state that the tests read and change:
 * a counter of open room connections, and the demo-account pool, where each account holds the id
 * of its user and 0 means free. The third test takes every demo account and restores the pool in a
 * finally block.
 */
package com.albeza.teacher.school.yunclassroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.SchoolFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.CloudApi;

/**
 * The cloud classroom from the app's start: the teacher's cloud classes, a
 * class's schedule for today, entering the room through the front server of the backend stand-in
 * (the engine stand-in connects to it) and leaving it; demo rooms with a demo account.
 */
public class CloudClassroomTest extends AppTest {

    /**
     * Reads the backend data anew on each call, so counters and demo accounts reflect the app's
     * latest writes.
     */
    private static CloudApi.Data data() {
        return CloudApi.data(backend.store());
    }

    /**
     * Waits only for at least one row, not for an exact count, so callers can tap rows without
     * racing the load.
     */
    private static ClassListForCloudActivity cloudClasses(String mobile) {
        MainActivity main = startAndLogin(mobile, "123456");
        SchoolFragment school = (SchoolFragment) main.getSupportFragmentManager().findFragmentByTag("a");
        ClassListForCloudActivity list = tap(school, R.id.tv_yunclass, ClassListForCloudActivity.class);
        ListView lv = list.findViewById(R.id.lv_cloud_class);
        waitFor("cloud classes", () -> lv.getAdapter().getCount() > 0);
        return list;
    }

    private static String rowText(ListView lv, int i) {
        // Inflates a fresh row with a null convertView and reads its class name.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_class_name)).getText().toString();
    }

    /** Taps the row and builds the CloudListActivity it opens. */
    private static CloudListActivity openClass(ClassListForCloudActivity list, int row) {
        ListView lv = list.findViewById(R.id.lv_cloud_class);
        // The row index serves as both the position and the id passed to performItemClick.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return next(list, CloudListActivity.class);
    }

    /** Taps 进入课堂 and waits until the classroom is started; builds it with a controller. */
    private static ActivityController<InteractiveClassroomActivity> enter(CloudListActivity cloud) {
        cloud.findViewById(R.id.iv_enter_cloud_class).performClick();
        // Peeking leaves the intent queued until the room is started. getNextStartedActivity then
        // removes it, and setup builds the room from that same intent with its extras, running
        // create, start and resume.
        waitFor("the classroom", () -> shadowOf(cloud).peekNextStartedActivity() != null);
        Intent intent = shadowOf(cloud).getNextStartedActivity();
        assertEquals(InteractiveClassroomActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InteractiveClassroomActivity.class, intent).setup();
    }

    /** Whether the classroom was among the activities started (the queue is the application's). */
    private static boolean classroomStarted(android.app.Activity a) {
        boolean found = false;
        // Drains the whole started-activity queue, so later checks begin with it empty. Intents
        // without a component are skipped instead of failing.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            found |= i.getComponent() != null && InteractiveClassroomActivity.class.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void classScheduleEnterAndLeaveTheRoom() {
        ClassListForCloudActivity list = cloudClasses("13800000001");
        ListView lv = list.findViewById(R.id.lv_cloud_class);
        // User 1 has two cloud classes: 小学三年级2班 and a demo classroom.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("小学三年级2班", rowText(lv, 0));
        assertEquals("演示课堂(演示)", rowText(lv, 1));

        CloudListActivity cloud = openClass(list, 0);
        RecyclerView schedule = cloud.findViewById(R.id.rv_kecheng_list);
        // Today's schedule has six periods. The first row is bound directly to read 第一节, its
        // subject and its time.
        waitFor("the schedule", () -> schedule.getAdapter().getItemCount() == 6);
        RecyclerView.ViewHolder first = schedule.getAdapter().createViewHolder(schedule, schedule.getAdapter().getItemViewType(0));
        schedule.getAdapter().bindViewHolder(first, 0);
        assertEquals("第一节", ((TextView) first.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("语文", ((TextView) first.itemView.findViewById(R.id.tv_schdule_name)).getText().toString());
        assertEquals("08:00-08:40", ((TextView) first.itemView.findViewById(R.id.tv_time)).getText().toString());

        // The counter is shared across tests, so only the change relative to this earlier value is
        // checked.
        int before = data().roomConnections.get();
        ActivityController<InteractiveClassroomActivity> room = enter(cloud);
        assertEquals("房间号:11  小学三年级2班", text(room.get(), R.id.tv_room_info));
        assertEquals("我:t1", text(room.get(), R.id.tv_user_info));
        waitFor("the front server's connection", () -> data().roomConnections.get() == before + 1);

        // Leaving finishes the activity at once. The controller then runs pause, stop and destroy,
        // and only after that must the counter drop back and the engine hold no room.
        room.get().findViewById(R.id.tv_leave_room).performClick();
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
        waitFor("the connection closed", () -> data().roomConnections.get() == before);
        assertNull(EngineAgent.getInstance().getCurrentRoom());
    }

    @Test
    public void demoRoomTakesADemoAccountAndGivesItBack() {
        // Row 2 of user 3's list is the demo classroom.
        CloudListActivity cloud = openClass(cloudClasses("13800000003"), 2); // 小学三年级2班, 小学四年级1班, 演示课堂
        ActivityController<InteractiveClassroomActivity> room = enter(cloud);
        // The first demo account is now marked with user 3's id, and its account name is what the
        // room shows as the user.
        CloudApi.DemoAccount held = data().demoAccounts.get(0);
        assertEquals(3, held.userId);
        assertEquals("我:" + held.account, text(room.get(), R.id.tv_user_info));
        assertEquals("房间号:9001  演示课堂", text(room.get(), R.id.tv_room_info));

        // a rotation makes the screen again: the room and the account stay
        room.recreate();
        // After recreate the engine still holds a room and the header still shows 9001, so
        // recreating the activity releases neither the room nor the account.
        assertNotNull(EngineAgent.getInstance().getCurrentRoom());
        assertEquals("房间号:9001  演示课堂", text(room.get(), R.id.tv_room_info));

        // Going back and destroying the room must free the account, which sets its userId back to
        // 0.
        room.get().findViewById(R.id.btn_left_back).performClick();
        room.pause().stop().destroy();
        waitFor("the demo account given back", () -> held.userId == 0);
    }

    @Test
    public void noFreeDemoAccountAndAClassNotTaught() {
        // Marking every account with user 99 leaves none free. The finally block sets them back to
        // 0 even when an assertion fails.
        for (CloudApi.DemoAccount a : data().demoAccounts) a.userId = 99; // all taken by others
        try {
            // Row 1 of user 1's list is the demo classroom, which needs a free demo account.
            CloudListActivity cloud = openClass(cloudClasses("13800000001"), 1);
            ShadowToast.reset();
            cloud.findViewById(R.id.iv_enter_cloud_class).performClick();
            waitFor("the answer", () -> "暂时无法分配云课堂账号,请稍后再试".equals(toast()));
            // Once the toast appears, the looper is idled and the toast checked again, so no later
            // message has replaced it. Draining the queue then proves no room was started.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("暂时无法分配云课堂账号,请稍后再试", toast());
            assertFalse(classroomStarted(cloud));
        } finally {
            for (CloudApi.DemoAccount a : data().demoAccounts) a.userId = 0;
        }

        // class 12 is not one of user 1's classes: the room stays closed
        startAndLogin("13800000001", "123456");
        // Class 12 is not in user 1's list, so the test launches CloudListActivity directly with
        // its extras. Entering must then fail with 进入房间失败.
        Intent intent = new Intent().setClassName("com.albeza.teacher", CloudListActivity.class.getName())
                .putExtra("classId", 12).putExtra("className", "四年级1班");
        CloudListActivity cloud = launch(intent);
        ShadowToast.reset();
        cloud.findViewById(R.id.iv_enter_cloud_class).performClick();
        waitFor("the answer", () -> "进入房间失败".equals(toast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(classroomStarted(cloud));
    }
}
