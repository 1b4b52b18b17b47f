/*
 * Drives the resource screens end to end under Robolectric. Each test logs a teacher in by mobile
 * number, opens the resource home from the school tab, and moves between screens by clicking views
 * and taking the next started activity. What the UI shows is checked against the backend's
 * ZiyuanApi data read through data(). Expected lists such as pushedTo are therefore derived from
 * the same store the app reads. Rows are read by asking adapters for fresh views or holders rather
 * than by scrolling, and asynchronous loads are awaited with waitFor conditions on the views.
 */
package com.albeza.teacher.school.ziyuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.AppTest;
import com.albeza.teacher.R;
import com.albeza.teacher.circle.SelectClassDialog;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.SchoolFragment;
import com.albeza.teacher.mine.ToVipActivity;
import com.albeza.teacher.school.ziyuan.fragment.ZyXueKeListFragment;
import com.albeza.teacher.school.ziyuan.zydb.MyDownLoadDao;
import com.albeza.teacher.school.ziyuan.zydb.ZyDownloadBean;

import framework.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.ZiyuanApi;

/**
 * The resource library from the app's start against the backend stand-in:
 * the resources pushed to a class, a pushed zip/rar downloaded, recorded, unpacked, opened and
 * pushed on to another class, the subject resources with the VIP check, and the resource settings
 * down to a knowledge point.
 */
public class ZiyuanTest extends AppTest {

    /**
     * Looks the data up again on every call, so pushes the app made between two calls are seen.
     */
    private static ZiyuanApi.Data data() {
        return ZiyuanApi.data(backend.store());
    }

    private static ZyMainActivityNew home(String mobile) {
        MainActivity main = startAndLogin(mobile, "123456");
        // The school tab fragment is found by the tag "a" in the main activity's fragment manager;
        // the cast fails if that tag holds another fragment.
        SchoolFragment school = (SchoolFragment) main.getSupportFragmentManager().findFragmentByTag("a");
        return tap(school, R.id.tv_ziyuan, ZyMainActivityNew.class);
    }

    private static ListView pushedList(Activity home) {
        // The resource list sits inside a pull-to-refresh wrapper; only the inner ListView carries
        // the adapter.
        return ((PullToRefreshListView) home.findViewById(R.id.lv_ziyuans)).getRefreshableView();
    }

    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        // Builds every row through the adapter with no recycled view, so rows off screen are
        // included, in the adapter's order.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_name));
        return out;
    }

    /** The names of the documents pushed to the class, newest first, as the stand-in keeps them. */
    private static List<String> pushedTo(int classId) {
        List<ZiyuanApi.Push> list = new ArrayList<>();
        for (ZiyuanApi.Push p : data().pushes) if (p.classId == classId) list.add(p);
        // Sorts by time, largest first: pushes at times 5 and 3 come out as 5, 3. List.sort is
        // stable, so equal times keep their stored order.
        list.sort((a, b) -> Long.compare(b.time, a.time));
        List<String> out = new ArrayList<>();
        // Each push names its document by label and resource id, and doc resolves that pair to the
        // name the app's rows show.
        for (ZiyuanApi.Push p : list) out.add(data().doc(p.labelId, p.resourceId).name);
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the pushed resource with that name and builds its detail screen. */
    private static ZyPushDetailActivity openPushed(ZyMainActivityNew home, String name) {
        ListView lv = pushedList(home);
        // indexOf gives -1 for a missing name, which the assert turns into a readable failure.
        int i = names(lv).indexOf(name);
        assertTrue(name + " is not listed", i >= 0);
        // Clicking a freshly built row works only because the adapter sets the row's click
        // listener in getView.
        lv.getAdapter().getView(i, null, lv).performClick();
        return next(home, ZyPushDetailActivity.class);
    }

    /** 获取 (download), then 查看: answers the inner screen with its files listed. */
    private static ZyPushInnerDetailActivity getAndView(ZyPushDetailActivity detail) {
        // The button must start on 获取; a document already downloaded would fail this helper here.
        assertEquals("获取", text(detail, R.id.tv_get_or_check));
        detail.findViewById(R.id.tv_get_or_check).performClick();
        // The same button's text turning to 查看 is what marks the end of the download.
        waitFor("the download", () -> "查看".equals(text(detail, R.id.tv_get_or_check)));
        detail.findViewById(R.id.tv_get_or_check).performClick();
        ZyPushInnerDetailActivity inner = next(detail, ZyPushInnerDetailActivity.class);
        RecyclerView files = inner.findViewById(R.id.rv_file_list);
        // The file list fills after unpacking, so the helper waits for at least one data row
        // before returning.
        waitFor("the unpacked files", () -> rows(files) > 0);
        return inner;
    }

    /** The last activity started (the queue of started activities is the application's). */
    private static Intent lastStarted(Activity a) {
        Intent last = null;
        // Drains the queue and keeps the last intent. Each getNextStartedActivity call removes
        // what it returns, so a later call here sees only activities started after this one.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) last = i;
        assertNotNull("nothing started", last);
        return last;
    }

    /** The data rows of a BaseQuickAdapter (without its footer and loading rows). */
    private static int rows(RecyclerView rv) {
        int n = 0;
        // With two files and one footer, getItemCount is 3 and the result is 2.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (rv.getAdapter().getItemViewType(i) == 0) n++;
        return n;
    }

    private static View recyclerRow(RecyclerView rv, int i) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Creates and binds a holder straight on the adapter, so the row exists even if the list
        // was never measured; the view is not attached to the list.
        RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(vh, i);
        return vh.itemView;
    }

    /** Row i as the laid-out list shows it (for adapters that ask the row for its position). */
    private static View laidOutRow(RecyclerView rv, int i) {
        // A fixed 1080 by 1920 layout makes the RecyclerView create holders for the rows that fit;
        // a row below that height has no holder, and the assert fails.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        rv.measure(w, h);
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i + " is not laid out", vh);
        return vh.itemView;
    }

    private static Dialog shownDialog(int viewId) {
        Dialog found = null;
        // Keeps the last showing dialog that contains the view, or null if none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) found = d;
        return found;
    }

    /** The list of the shown SelectClassDialog (classes of the resource home, subjects of the filter). */
    private static ListView classPicker() {
        ListView found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The last showing SelectClassDialog wins, so a picker opened later is preferred over
            // earlier ones still in ShadowDialog's list.
            if (d.isShowing() && d instanceof SelectClassDialog) found = ((SelectClassDialog) d).getTopListView();
        }
        assertNotNull("no picker shown", found);
        return found;
    }

    private static ZyXueKeActivity subjectResources(ZyMainActivityNew home) {
        home.findViewById(R.id.layout_xueke_ziyuan).performClick();
        // Peeks at the queue without taking the intent, so next can still pick the started
        // activity up.
        waitFor("the settings", () -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, ZyXueKeActivity.class);
    }

    /** The document list of the kind tab (0 全部, 1 课件, 2 教案, ...). */
    private static RecyclerView kindList(ZyXueKeActivity xueke, int tab) {
        // Waits for at least eight fragments before searching; each kind tab fragment carries its
        // tab index in the "type" argument.
        waitFor("the kind tabs", () -> xueke.getSupportFragmentManager().getFragments().size() >= 8);
        for (Fragment f : xueke.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZyXueKeListFragment && f.getArguments().getInt("type") == tab) {
                // Uses the fragment's own view, so a tab's list is found even when that tab is not
                // the visible page.
                return f.getView().findViewById(R.id.rv_document_list);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void pushedResourcesOfTheClassNewestFirstAndNoMorePages() {
        // the other teacher of class 11 pushed more of the unit's documents meanwhile
        for (int id = 4; id <= 6; id++) data().push(11, data().doc(1, id), 3);
        ZyMainActivityNew home = home("13800000001");
        ListView lv = pushedList(home);
        waitFor("the pushed resources", () -> lv.getAdapter().getCount() > 0);
        // The home starts on the teacher's class 11, shown by its name.
        assertEquals("小学三年级2班", text(home, R.id.tv_selectClass));
        // The whole list must equal class 11's pushes in time order, including the three just
        // added.
        assertEquals(pushedTo(11), names(lv));
        assertEquals("秒的认识 课件", names(lv).get(0));
        assertEquals("小学  数学", text(lv.getAdapter().getView(0, null, lv), R.id.tv_period_subject));

        // Clears earlier toasts so the wait below matches only a toast from this load.
        ShadowToast.reset();
        home.onLoadMore(null); // pulled up at the end of the list
        // Advances the main looper by 600 ms of virtual time so that a delayed load posted by
        // onLoadMore gets to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("the next page", () -> ShadowToast.showedToast("没有更多了."));
        // The empty next page leaves the list as it was.
        assertEquals(pushedTo(11), names(lv));
    }

    @Test
    public void downloadUnpackOpenAndPushOn() throws Exception {
        ZyMainActivityNew home = home("13800000003"); // teaches in classes 11 and 12
        waitFor("the pushed resources", () -> pushedList(home).getAdapter().getCount() > 0);

        ZyPushDetailActivity zip = openPushed(home, "《大青树下的小学》课件");
        ZyPushInnerDetailActivity inner = getAndView(zip);
        // The download lands as 1_1.zip in the ziyuan folder of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "ziyuan/1_1.zip");
        assertTrue(file.isFile());
        boolean recorded = false;
        for (ZyDownloadBean b : new MyDownLoadDao(RuntimeEnvironment.getApplication()).getList()) {
            // Any download row with document id 1 and this local path sets the flag, and |= keeps
            // it set over later rows.
            recorded |= b.getDocumentId() == 1 && file.getPath().equals(b.getLocalUrl());
        }
        assertTrue(recorded);
        RecyclerView files = inner.findViewById(R.id.rv_file_list);
        // The zip's two entries give two data rows.
        assertEquals(2, rows(files));
        View first = recyclerRow(files, 0);
        assertEquals("第一课时.ppt", text(first, R.id.tv_file_name1));
        first.performClick();
        // Clicking a file starts a view intent, whose data path must name an unpacked file of that
        // name that exists on disk.
        Intent open = lastStarted(inner);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        File opened = new File(open.getData().getPath());
        assertEquals(opened.getPath(), "第一课时.ppt", opened.getName());
        assertTrue(opened.getPath(), opened.isFile());

        // a rar goes through the unrar stand-in
        ZyPushInnerDetailActivity rar = getAndView(openPushed(home, "第一单元测试卷"));
        RecyclerView rarFiles = rar.findViewById(R.id.rv_file_list);
        // Rows of the rar may arrive one by one, so the test waits until both are listed.
        waitFor("both files", () -> rows(rarFiles) == 2);
        assertEquals("paper.doc", text(recyclerRow(rarFiles, 0), R.id.tv_file_name1));

        // push the courseware on to class 12
        zip.findViewById(R.id.tvTuisong).performClick();
        // The push dialog is recognised by its class list; its row 1 is class 12.
        Dialog pick = shownDialog(R.id.lvClasssss);
        ListView classes = pick.findViewById(R.id.lvClasssss);
        assertEquals(2, classes.getAdapter().getCount());
        assertEquals("小学四年级1班", text(classes.getAdapter().getView(1, null, classes), R.id.tvClassName));
        // Clicking the row only marks the class; nothing is sent until OK.
        classes.getAdapter().getView(1, null, classes).performClick();
        ShadowToast.reset();
        pick.findViewById(R.id.tvOk).performClick();
        waitFor("the push", () -> "推送成功".equals(toast()));
        // The courseware must now be class 12's newest push.
        assertEquals("《大青树下的小学》课件", pushedTo(12).get(0));
        long end = System.currentTimeMillis() + 1000; // the home reloads its class's page (event 805)
        // No view change marks the end of that reload, so the wait simply lets one second of
        // wall-clock time pass before the class is switched.
        waitFor("the home's reload", () -> System.currentTimeMillis() > end);

        // the resource home shows it under class 12
        home.findViewById(R.id.tv_selectClass).performClick();
        ListView classList = classPicker();
        classList.getAdapter().getView(1, null, classList).performClick();
        // Waits until the home's list equals class 12's pushes in time order.
        waitFor("class 12's resources", () -> names(pushedList(home)).equals(pushedTo(12)));
        assertEquals("小学四年级1班", text(home, R.id.tv_selectClass));
    }

    @Test
    public void subjectResourcesByKindAndTheVipCheck() {
        ZyXueKeActivity xueke = subjectResources(home("13800000001")); // 语文 人教版 三年级上册 from class 11
        RecyclerView all = kindList(xueke, 0), plans = kindList(xueke, 2);
        // 全部 lists all five documents of the setting, and tab 2 lists only the one plan.
        waitFor("the documents", () -> rows(all) == 5 && rows(plans) == 1);
        assertEquals("《大青树下的小学》教案", text(recyclerRow(plans, 0), R.id.tv_name));

        recyclerRow(plans, 0).performClick();
        ZyXuekeDetailActivity detail = next(xueke, ZyXuekeDetailActivity.class);
        detail.findViewById(R.id.tv_get_or_check).performClick();
        // A teacher who is not a member gets a dialog holding utils_btn_ok instead of a download.
        waitFor("the VIP answer", () -> shownDialog(R.id.utils_btn_ok) != null);
        assertEquals("您暂时不是会员,获取通用资源请先开通会员!", text(shownDialog(R.id.utils_btn_ok).getWindow().getDecorView(), R.id.utils_tv_message));
        // Confirming that dialog leads on to the membership screen.
        shownDialog(R.id.utils_btn_ok).findViewById(R.id.utils_btn_ok).performClick();
        next(detail, ToVipActivity.class);
        // Neither the backend store nor external storage holds the document afterwards.
        assertNull(backend.store().file("file/ziyuan/1_2.doc")); // no download link was given
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ziyuan/1_2.doc").exists());
    }

    @Test
    public void settingsDownToAKnowledgePoint() {
        ZyXueKeActivity xueke = subjectResources(home("13800000003")); // 数学 人教版 三年级上册
        RecyclerView all = kindList(xueke, 0);
        waitFor("the documents", () -> rows(all) == 1);
        // The icon at the top right opens the settings screen for the current subject resources.
        xueke.findViewById(R.id.iv_right).performClick();
        ZyXuekeSettingActivity setting = next(xueke, ZyXuekeSettingActivity.class);
        assertEquals("人教版", text(setting, R.id.tv_version));

        setting.findViewById(R.id.tv_subject).performClick(); // 小学: 语文 数学 英语
        ListView subjects = classPicker();
        assertEquals(3, subjects.getAdapter().getCount());
        // Choosing the first subject changes the subject and resets the edition to 请选择, as the
        // asserts below require.
        subjects.getAdapter().getView(0, null, subjects).performClick();
        assertEquals("语文", text(setting, R.id.tv_subject));
        assertEquals("请选择", text(setting, R.id.tv_version));

        setting.findViewById(R.id.tv_version).performClick();
        // The edition list loads before its screen starts, so the test waits for the start to be
        // queued.
        waitFor("the editions", () -> shadowOf(setting).peekNextStartedActivity() != null);
        ZySelecteJiaoCaiActivity versions = next(setting, ZySelecteJiaoCaiActivity.class);
        RecyclerView rv = versions.findViewById(R.id.rv_version);
        assertEquals(2, rows(rv)); // 人教版, 北师大版
        // Picking the first edition closes the list and writes 人教版 back into the settings screen.
        recyclerRow(rv, 0).performClick();
        assertEquals("人教版", text(setting, R.id.tv_version));

        setting.findViewById(R.id.tv_cebie).performClick();
        waitFor("the textbooks", () -> shadowOf(setting).peekNextStartedActivity() != null);
        ZySelecteCeBieActivity books = next(setting, ZySelecteCeBieActivity.class);
        RecyclerView brv = books.findViewById(R.id.rv_version);
        assertEquals(3, rows(brv));
        recyclerRow(brv, 0).performClick();
        assertEquals("三年级上册", text(setting, R.id.tv_cebie));

        setting.findViewById(R.id.tv_zhishidian).performClick();
        waitFor("the chapters", () -> shadowOf(setting).peekNextStartedActivity() != null);
        ZySelecteZhiShiDianActivity tree = next(setting, ZySelecteZhiShiDianActivity.class);
        ListView tlv = tree.findViewById(R.id.tree_lv);
        // Clicking position 0 with a null view expands the first chapter, which puts its sections
        // at positions 1 and 2.
        tlv.performItemClick(null, 0, 0); // opens 第一单元
        View section = tlv.getAdapter().getView(2, null, tlv);
        assertEquals("2 花的学校", text(section, R.id.tv_tree_node_name));
        // The select button inside the row picks the node; clicking the row itself would only
        // expand or collapse it.
        section.findViewById(R.id.tv_tree_node_select).performClick();
        assertEquals("2 花的学校", text(setting, R.id.tv_zhishidian));

        setting.findViewById(R.id.right_txt).performClick();
        // Saving is asynchronous; the settings screen finishes once the save has been answered.
        waitFor("the settings saved", setting::isFinishing);
        // The saved setting is looked up under key 3, the same number used as this teacher's key.
        ZiyuanApi.Setting saved = data().settings.get(3);
        assertEquals(1, saved.subjectId);
        assertEquals(1101, saved.textbookId);
        assertEquals(101, saved.bookNodeId1);
        assertEquals(1012, saved.bookNodeId2);
        // The kind list reloads for the saved section and then shows only its study sheet.
        waitFor("the documents of that section", () -> rows(all) == 1
                && "《花的学校》学案".equals(text(recyclerRow(all, 0), R.id.tv_name)));
    }

    @Test
    public void filterWithoutASubjectIsNotSaved() {
        ZyXueKeActivity xueke = subjectResources(home("13800000001"));
        xueke.findViewById(R.id.iv_right).performClick();
        ZyXuekeSettingActivity setting = next(xueke, ZyXuekeSettingActivity.class);
        RecyclerView stages = setting.findViewById(R.id.rv_grade);
        // The stage rows ask the row for its position, so row 1 must come from a laid-out list
        // rather than from a holder built on its own.
        laidOutRow(stages, 1).performClick(); // 初中: subject and what hangs on it are cleared
        assertEquals("请选择", text(setting, R.id.tv_subject));
        ShadowToast.reset();
        setting.findViewById(R.id.tv_version).performClick();
        // Without a subject, the edition picker is refused with a toast.
        assertEquals("请选择学科", toast());
        setting.findViewById(R.id.right_txt).performClick();
        assertEquals("请选择学科", toast());
        // Saving is refused the same way: the screen stays open and nothing is stored under key 1.
        assertFalse(setting.isFinishing());
        assertNull(data().settings.get(1));
    }
}
