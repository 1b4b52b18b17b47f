/*
 * Exercises the resource library end to end after login. It covers school resources filtered by
 * the teacher's settings and shown in kind tabs, and the settings dialog that switches to listing
 * by knowledge point. It also covers detail pages that download a zip and show its unpacked files,
 * regional resources gated behind a VIP prompt, and My downloads checked against files in external
 * storage. List sizes count only view type 0, so footer and loading rows are left out. Downloads
 * go to the ziyuan folder and are recorded through MyDownLoadDao, which the tests both seed and
 * read back to see what the app kept or dropped.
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
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.main.tabfragment.SchoolFragment;
import com.albeza.teacher.school.ziyuan.zydb.MyDownLoadDao;
import com.albeza.teacher.school.ziyuan.zydb.ZyDownloadBean;

import framework.dialog.ZyQuyuSettingDialog;
import framework.dialog.ZyXiaoBenSettingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The resource library from the app's start against the backend stand-in:
 * school and regional resources (lists by kind, the settings dialog, detail, download, the inner
 * page) and My downloads (the database checked against the storage, open a download).
 */
public class ZiyuanMoreTest extends AppTest {

    /**
     * The folder in external storage where downloads are expected. The tests create, fill or
     * delete it to set up what My downloads finds.
     */
    private static File dir() {
        return new File(Environment.getExternalStorageDirectory(), "ziyuan");
    }

    /**
     * Logs in with the shared password, finds the school tab by its tag "a" and taps the resource
     * library entry.
     */
    private static ZyMainActivityNew home(String mobile) {
        MainActivity main = startAndLogin(mobile, "123456");
        SchoolFragment school = (SchoolFragment) main.getSupportFragmentManager().findFragmentByTag("a");
        return tap(school, R.id.tv_ziyuan, ZyMainActivityNew.class);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The data rows of a BaseQuickAdapter (without its footer and loading rows). */
    private static int rows(RecyclerView rv) {
        // Assumes data rows use view type 0. For example, two data rows plus a loading footer give
        // an item count of 3 but a result of 2.
        int n = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (rv.getAdapter().getItemViewType(i) == 0) n++;
        return n;
    }

    private static View row(RecyclerView rv, int i) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // The row's own view type picks the holder, and binding runs the adapter's bind code,
        // which also attaches the row's click listener.
        RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(vh, i);
        return vh.itemView;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Names come out in adapter order, so comparing them with a list checks the order as well
        // as the content.
        for (int i = 0; i < rows(rv); i++) out.add(text(row(rv, i), R.id.tv_name));
        return out;
    }

    /** The list of the kind tab (type 0 全部, 1 课件, 2 教案, 3 试卷, ...) of a resource screen. */
    private static RecyclerView kindList(android.support.v4.app.FragmentActivity a, int type) {
        // Waits for at least eight fragments before searching, so tabs added later are not missed.
        // It then takes the first fragment whose "type" argument matches and whose view exists.
        waitFor("the kind tabs", () -> a.getSupportFragmentManager().getFragments().size() >= 8);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_document_list);
            }
        }
        // Fails the test instead of returning null when no tab of that type has a view yet.
        throw new AssertionError("no tab " + type);
    }

    private static ListView settingDialog(Class<? extends Dialog> type) {
        // Only a showing dialog of the requested class counts. Its top list is reached through
        // that class's own getter.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && type.isInstance(d)) return list(d);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static ListView list(Dialog d) {
        // Any dialog that is not a ZyXiaoBenSettingDialog is cast to ZyQuyuSettingDialog, so only
        // these two types may be passed in.
        return d instanceof ZyXiaoBenSettingDialog ? ((ZyXiaoBenSettingDialog) d).getTopListView() : ((ZyQuyuSettingDialog) d).getTopListView();
    }

    /** 获取 (the download), then 查看: answers the Intent of the inner page. */
    private static Intent getAndView(Activity detail) {
        // The button reads 获取 before the download and 查看 after it. The second click opens the
        // inner page, and its intent is removed from the queue so the caller can launch it.
        assertEquals("获取", text(detail, R.id.tv_get_or_check));
        detail.findViewById(R.id.tv_get_or_check).performClick();
        waitFor("the download", () -> "查看".equals(text(detail, R.id.tv_get_or_check)));
        detail.findViewById(R.id.tv_get_or_check).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    private static ZyDownloadBean record(String localUrl) {
        // Reads every stored download record and matches on the local path. Returns null when no
        // record has that path.
        for (ZyDownloadBean b : new MyDownLoadDao(RuntimeEnvironment.getApplication()).getList()) {
            if (localUrl.equals(b.getLocalUrl())) return b;
        }
        return null;
    }

    @Test
    public void schoolAndRegionalResourcesDownloadedAndOpened() throws Exception {
        // User 1's settings select the textbook noted here, so the school tabs list only matching
        // resources. The plan belongs to another textbook and stays out until the list switches to
        // knowledge points.
        ZyMainActivityNew home = home("13800000001"); // 语文 人教版 三年级上册, school 101 in 海淀区
        ZyXiaoBenActivity school = tap(home, R.id.layout_xiaoben_ziyuan, ZyXiaoBenActivity.class);
        assertEquals("校本资源", text(school, R.id.title_txt));
        RecyclerView all = kindList(school, 0), papers = kindList(school, 3), plans = kindList(school, 2);
        // Each tab fills asynchronously, so the test waits for the all and papers tabs to show the
        // single 校本练习 paper.
        waitFor("the school's resources", () -> rows(all) == 1 && rows(papers) == 1);
        assertEquals("实验小学 三年级语文校本练习", text(row(papers, 0), R.id.tv_name));
        assertEquals(0, rows(plans)); // the plan is of another textbook

        // settings: by knowledge point, textbook and edition no longer filter
        school.findViewById(R.id.iv_right).performClick();
        // Item 1 of the dialog's top list is 按知识点. Choosing it reloads every kind tab without the
        // textbook filter, so the all tab grows to two rows in the order asserted below.
        ListView kinds = settingDialog(ZyXiaoBenSettingDialog.class);
        assertEquals("按知识点", kinds.getAdapter().getItem(1));
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
        waitFor("the list by knowledge point", () -> rows(all) == 2 && rows(plans) == 1 && rows(papers) == 1);
        assertEquals(List.of("实验小学 古诗诵读教案", "实验小学 三年级语文校本练习"), names(all));

        // detail, download, inner page: the zip's files
        row(papers, 0).performClick();
        ZyXiaobenDetailActivity detail = next(school, ZyXiaobenDetailActivity.class);
        assertEquals("小学  语文", text(detail, R.id.tv_period_subject));
        // launch builds the inner page from the intent getAndView returns. The saved zip must
        // equal the backend file byte for byte, and its record carries the resource name.
        ZyXiaobenInnerDetailActivity inner = launch(getAndView(detail));
        File zip = new File(dir(), "3_1.zip");
        assertArrayEquals(backend.store().file("file/ziyuan/3_1.zip"), java.nio.file.Files.readAllBytes(zip.toPath()));
        assertEquals("实验小学 三年级语文校本练习", record(zip.getPath()).getRecourceLocalName());
        RecyclerView files = inner.findViewById(R.id.rv_file_list);
        // The inner page lists the zip's two entries once they are unpacked, with 练习一.doc first.
        waitFor("the unpacked files", () -> rows(files) == 2);
        assertEquals("练习一.doc", text(row(files, 0), R.id.tv_file_name1));

        // regional: only the area of the user's school; getting one needs VIP (the client asks first)
        ZyQuYuActivity region = tap(home, R.id.layout_quyu_ziyuan, ZyQuYuActivity.class);
        assertEquals("区域资源", text(region, R.id.title_txt));
        RecyclerView regional = kindList(region, 0);
        // Only the area of user 1's school appears, so the regional tab holds a single row.
        waitFor("the area's resources", () -> rows(regional) == 1);
        assertEquals("海淀区 三年级语文第一单元复习", text(row(regional, 0), R.id.tv_name));
        row(regional, 0).performClick();
        ZyQuyuDetailActivity rdetail = next(region, ZyQuyuDetailActivity.class);
        // Getting a regional resource shows a prompt first. Confirming it opens ToVipActivity, and
        // no file appears on the backend or in the folder.
        rdetail.findViewById(R.id.tv_get_or_check).performClick();
        waitFor("the VIP answer", () -> vipPrompt() != null);
        vipPrompt().findViewById(R.id.utils_btn_ok).performClick();
        next(rdetail, com.albeza.teacher.mine.ToVipActivity.class);
        assertNull(backend.store().file("file/ziyuan/2_1.doc")); // no download link was given
        assertFalse(new File(dir(), "2_1.doc").exists());
    }

    private static Dialog vipPrompt() {
        // Returns the first showing dialog that has the OK button, which in this test is the VIP
        // prompt, or null while none is shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.utils_btn_ok) != null) return d;
        return null;
    }

    @Test
    public void myDownloadsCheckedAgainstTheStorageAndOpened() throws Exception {
        // downloaded before: a school zip still on the storage, a regional paper deleted from it since
        dir().mkdirs();
        // Writes a real zip with two one-byte entries so the inner page has something to unpack.
        // The second record points at 2_1.doc, which is never created, so it looks like a file
        // deleted after its download.
        File zip = new File(dir(), "3_1.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("练习一.doc"));
            z.write("1".getBytes());
            z.closeEntry();
            z.putNextEntry(new ZipEntry("练习二.doc"));
            z.write("2".getBytes());
            z.closeEntry();
        }
        MyDownLoadDao dao = new MyDownLoadDao(RuntimeEnvironment.getApplication());
        // Kind 3 and id 1 give the file name 3_1.zip, and kind 2 with id 1 gives 2_1.doc, the same
        // names the download test produced.
        dao.add(download(3, zip.getPath(), 1, "实验小学 三年级语文校本练习", "zip"));
        dao.add(download(2, new File(dir(), "2_1.doc").getPath(), 1, "海淀区 三年级语文第一单元复习", "doc"));

        ZyMainActivityNew home = home("13800000003");
        ZyMineActivity mine = tap(home, R.id.layout_wodexiazai_ziyuan, ZyMineActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_zy_download);
        // Opening My downloads drops the record whose file is missing, from both the list and the
        // database.
        assertEquals(List.of("实验小学 三年级语文校本练习"), names(list));
        assertEquals(1, dao.getList().size()); // the deleted file's record is gone
        assertNull(record(new File(dir(), "2_1.doc").getPath()));

        row(list, 0).performClick();
        ZyXiaobenDetailActivity detail = next(mine, ZyXiaobenDetailActivity.class);
        // Opened from My downloads, the resource is already local, so the button reads 查看 and one
        // click opens the inner page.
        assertEquals("查看", text(detail, R.id.tv_get_or_check));
        detail.findViewById(R.id.tv_get_or_check).performClick();
        ZyXiaobenInnerDetailActivity inner = next(detail, ZyXiaobenInnerDetailActivity.class);
        RecyclerView files = inner.findViewById(R.id.rv_file_list);
        waitFor("the unpacked files", () -> rows(files) == 2);
        row(files, 1).performClick();
        // Clicking the second file starts a viewer whose data URI points at 练习二.doc.
        Intent open = shadowOf(inner).getNextStartedActivity();
        assertEquals("练习二.doc", new File(open.getData().getPath()).getName());

        // the user deletes the zip from the storage: My downloads drops it when opened again
        assertTrue(zip.delete());
        // Opening My downloads again after the zip is deleted empties both the list and the
        // database.
        ZyMineActivity again = tap(home, R.id.layout_wodexiazai_ziyuan, ZyMineActivity.class);
        assertEquals(0, rows(again.findViewById(R.id.rv_zy_download)));
        assertTrue(dao.getList().isEmpty());
    }

    @Test
    public void myDownloadsKeptWhenTheFolderCannotBeListed() {
        MyDownLoadDao dao = new MyDownLoadDao(RuntimeEnvironment.getApplication());
        // The record points into a folder that is then removed, so it cannot be listed. In that
        // case the record is kept and shown, unlike the missing-file case above.
        dao.add(download(3, new File(dir(), "3_1.zip").getPath(), 1, "实验小学 三年级语文校本练习", "zip"));
        assertTrue(!dir().exists() || dir().delete());

        ZyMineActivity mine = tap(home("13800000003"), R.id.layout_wodexiazai_ziyuan, ZyMineActivity.class);
        assertEquals(List.of("实验小学 三年级语文校本练习"), names(mine.findViewById(R.id.rv_zy_download)));
        assertEquals(1, dao.getList().size());
    }

    /**
     * Builds a record for period 3 and subject 1 with a fixed creation time in epoch milliseconds.
     * The caller supplies kind, path, id, name and suffix.
     */
    private static ZyDownloadBean download(int kind, String path, int id, String name, String suffix) {
        ZyDownloadBean b = new ZyDownloadBean();
        b.setzYKind(kind);
        b.setLocalUrl(path);
        b.setResourceLocalId(id);
        b.setRecourceLocalName(name);
        b.setFileSuffix(suffix);
        b.setPeriodId(3);
        b.setSubjectId(1);
        b.setCreateTime(1788086400000L);
        return b;
    }

    @Test
    public void withoutResourceSettingsTheSchoolsResourcesAreNotFiltered() {
        // User 4 teaches no class and so has no settings. The school tab therefore shows both
        // resources unfiltered, in the order asserted.
        ZyMainActivityNew home = home("13800000004"); // teaches no class: no settings (800)
        ZyXiaoBenActivity school = tap(home, R.id.layout_xiaoben_ziyuan, ZyXiaoBenActivity.class);
        RecyclerView all = kindList(school, 0);
        waitFor("the school's resources", () -> rows(all) == 2);
        assertEquals(List.of("实验小学 古诗诵读教案", "实验小学 三年级语文校本练习"), names(all));

        // the regional settings dialog: by knowledge point the list is asked for again
        ZyQuYuActivity region = tap(home, R.id.layout_quyu_ziyuan, ZyQuYuActivity.class);
        RecyclerView regional = kindList(region, 0);
        waitFor("the area's resources", () -> rows(regional) == 1);
        region.findViewById(R.id.iv_right).performClick();
        ListView kinds = settingDialog(ZyQuyuSettingDialog.class);
        // Choosing 按知识点 in the regional dialog clears the list at once, so zero rows show right
        // after the click. The reload then brings back the one area resource.
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
        assertEquals(0, rows(regional)); // cleared, then reloaded
        waitFor("the reload", () -> rows(regional) == 1);
        assertEquals("海淀区 三年级语文第一单元复习", text(row(regional, 0), R.id.tv_name));
    }
}
