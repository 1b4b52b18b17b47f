/*
 * Drives the micro-lesson screens end to end from login. Each test logs a phone-number user in,
 * opens the micro-lesson home from the school tab, and then checks dialogs, list adapters and
 * started activities against the backend data read through data(). Rows are read by binding
 * adapter views directly, so the checks do not depend on what the lists have laid out. The first
 * test chooses a stage, browses a subject's topics and plays a lesson. The second starts with a
 * saved stage and covers the recommended tags, search, switching topic and an unknown lesson id.
 */
package com.albeza.teacher.school.weike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.SchoolFragment;
import com.albeza.teacher.video.WeikePlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CloudApi;

/**
 * Micro-lessons from the app's start: the stage asked for and saved (event 612),
 * the recommended tags and the stage's subjects, a subject's topics and lessons, a lesson played.
 */
public class WeikeTest extends AppTest {

    /**
     * Reads the data from backend.store() on each call, so assertions see what the app wrote
     * through the backend, such as the saved stage or a lesson's view count.
     */
    private static CloudApi.Data data() {
        return CloudApi.data(backend.store());
    }

    /**
     * Logs in with the shared test password, finds the school tab by its fragment tag "a" and taps
     * its micro-lesson entry.
     */
    private static WeiKeMainActivity weike(String mobile) {
        MainActivity main = startAndLogin(mobile, "123456");
        SchoolFragment school = (SchoolFragment) main.getSupportFragmentManager().findFragmentByTag("a");
        return tap(school, R.id.tv_weike, WeiKeMainActivity.class);
    }

    /** The shown dialog with that message, or null. */
    private static Dialog dialog(String message) {
        // Goes over every dialog Robolectric recorded as shown. The isShowing check skips
        // dismissed ones, and a dialog without the message view is skipped rather than failing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(R.id.utils_tv_message);
            if (d.isShowing() && tv != null && message.equals(tv.getText().toString())) return d;
        }
        return null;
    }

    /** Binds row i of the recycler's adapter into a fresh view (as the list would show it). */
    private static View recyclerRow(RecyclerView rv, int i) {
        // The adapter is cast to a raw ViewHolder type so that createViewHolder and bindViewHolder
        // accept the holder; getAdapter returns a wildcard type, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Creating the holder with the row's own view type keeps adapters with several types
        // correct. Binding runs the adapter's real bind code, so click listeners set there are
        // attached to the returned view.
        RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(vh, i);
        return vh.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A null convertView makes the adapter inflate a new row, so two calls for the same index give
     * two different views.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void chooseStageThenWatchALesson() {
        // User 1 has no stored stage, so the home asks for one before it loads any subjects.
        WeiKeMainActivity weike = weike("13800000001");
        waitFor("the stage question", () -> dialog("请设置年段") != null);
        // Confirming the prompt opens the stage list. The wait only peeks at the started-activity
        // queue, which leaves the intent there for next.
        dialog("请设置年段").findViewById(R.id.utils_btn_ok).performClick();
        waitFor("the stage list", () -> shadowOf(weike).peekNextStartedActivity() != null);
        WeikeSetGradeActivity setGrade = next(weike, WeikeSetGradeActivity.class);
        ListView stages = setGrade.findViewById(R.id.lv_grade);
        assertEquals(3, stages.getAdapter().getCount());
        assertEquals("小学", text(row(stages, 0), R.id.tv_grade_name));
        // Clicking row 0 (小学) makes the stage screen store the choice and finish. The check then
        // reads the value 1 stored under user id 1 in weikeStage.
        stages.performItemClick(row(stages, 0), 0, 0);
        waitFor("the stage saved", setGrade::isFinishing);
        assertEquals(Integer.valueOf(1), data().weikeStage.get(1));

        RecyclerView subjects = weike.findViewById(R.id.rv_grade);
        // The subjects and the tags both arrive asynchronously after the stage is saved, hence the
        // two waits with exact counts.
        waitFor("the stage's subjects", () -> subjects.getAdapter().getItemCount() == 5); // 语文 数学 英语 科学 信息技术
        ViewGroup hot = weike.findViewById(R.id.fl_hot);
        waitFor("the recommended tags", () -> hot.getChildCount() == 5);
        // Index 1 is 数学 in the subject order noted above.
        View math = recyclerRow(subjects, 1);
        assertEquals("数学", text(math, R.id.tv_weike_grade));
        math.performClick();
        WeikeTopicListActivity topics = next(weike, WeikeTopicListActivity.class);
        ListView lessons = topics.findViewById(R.id.lv_lesson);
        // The topic screen loads the lessons of its first topic, 时分秒, which has one lesson.
        waitFor("the first topic's lessons", () -> lessons.getAdapter().getCount() == 1);
        ListView topicList = topics.findViewById(R.id.lv_topic);
        assertEquals(2, topicList.getAdapter().getCount()); // 时分秒, 万以内的加减法
        assertEquals("认识秒", text(row(lessons, 0), R.id.tv_video_title));
        assertEquals("赵老师", text(row(lessons, 0), R.id.tv_video_autho));

        // The count is read before playing so the check compares against this lesson's own count.
        // The test takes catalogue entry 3 to be the 认识秒 lesson it plays.
        int views = data().lessons.get(3).views;
        lessons.performItemClick(row(lessons, 0), 0, 0);
        WeikePlayActivity play = next(topics, WeikePlayActivity.class);
        waitFor("the lesson", () -> "认识秒".equals(text(play.getWindow().getDecorView(), R.id.tv_video_name)));
        assertEquals("主讲人:赵老师", text(play.getWindow().getDecorView(), R.id.tv_lecturer));
        assertEquals(views + 1, data().lessons.get(3).views);
    }

    @Test
    public void savedStageRecommendedSearchOtherTopicAndMissingLesson() {
        // Storing stage 1 for user 3 before login makes the home skip the stage prompt, which the
        // assertNull below confirms.
        data().weikeStage.put(3, 1); // user 3 chose 小学 before
        WeiKeMainActivity weike = weike("13800000003");
        RecyclerView subjects = weike.findViewById(R.id.rv_grade);
        waitFor("the saved stage's subjects", () -> subjects.getAdapter().getItemCount() == 5);
        assertNull(dialog("请设置年段"));

        // the most watched lesson of the stage leads the recommended tags; a tag searches for it
        ViewGroup hot = weike.findViewById(R.id.fl_hot);
        waitFor("the recommended tags", () -> hot.getChildCount() == 5);
        // Recomputes the expected first tag from the data: the stage-1 lesson with the most views.
        // The strict comparison keeps the earlier lesson on a tie.
        CloudApi.Lesson top = null;
        for (CloudApi.Lesson l : data().lessons) {
            if (l.periodId == 1 && (top == null || l.views > top.views)) top = l;
        }
        TextView tag = hot.getChildAt(0).findViewById(R.id.flow_flag_tv_content);
        assertEquals(top.knowledgePoint, tag.getText().toString());
        tag.performClick();
        WeikeListForSearchActivity search = next(weike, WeikeListForSearchActivity.class);
        ListView found = search.findViewById(R.id.lv_result);
        waitFor("the search", () -> found.getAdapter().getCount() == 1);
        assertEquals(top.knowledgePoint, text(row(found, 0), R.id.tv_video_title));
        ((TextView) search.findViewById(R.id.et_search)).setText("  ");
        // The toast record is reset so that toast() reports only the answer to this search. A
        // query of blank spaces is refused with the 请输入要搜索的内容 prompt.
        ShadowToast.reset();
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入要搜索的内容", toast());

        // The subject recycler still holds the saved stage's subjects, so row 1 opens 数学 again.
        recyclerRow(subjects, 1).performClick();
        WeikeTopicListActivity topics = next(weike, WeikeTopicListActivity.class);
        ListView topicList = topics.findViewById(R.id.lv_topic);
        ListView lessons = topics.findViewById(R.id.lv_lesson);
        waitFor("the topics", () -> lessons.getAdapter().getCount() == 1);
        // Choosing the second topic, 万以内的加减法, reloads the lessons. The wait checks the title as
        // well, because the count is 1 both before and after.
        topicList.performItemClick(row(topicList, 1), 1, 1);
        waitFor("the second topic's lessons", () -> lessons.getAdapter().getCount() == 1
                && "两位数加两位数口算".equals(text(row(lessons, 0), R.id.tv_video_title)));

        // a lesson that is not in the catalogue
        ShadowToast.reset();
        // Id 999 is not in the catalogue. Starting the player with it directly must produce the
        // 获取微课信息失败 toast.
        WeikePlayActivity.start(topics, 999);
        Activity play = next(topics, WeikePlayActivity.class);
        waitFor("the answer", () -> "获取微课信息失败".equals(toast()));
        // Idling the main looper runs any work still posted after the toast, so the empty-title
        // check sees the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(play.getWindow().getDecorView(), R.id.tv_video_name));
    }
}
