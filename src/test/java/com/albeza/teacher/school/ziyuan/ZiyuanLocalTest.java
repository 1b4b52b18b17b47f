package com.albeza.teacher.school.ziyuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.Node;
import com.albeza.teacher.school.ziyuan.zydb.MyDownLoadDao;
import com.albeza.teacher.school.ziyuan.zydb.ZyDownloadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The resource library's local side: the downloads database checked against the storage, the
 * chapter tree that picks a knowledge point (event 803), and a downloaded zip listed after unpacking.
 */
@RunWith(RobolectricTestRunner.class)
public class ZiyuanLocalTest {

    private static Object picked;

    @Test
    public void downloadsAreCheckedAgainstTheStorage() {
        MyDownLoadDao dao = new MyDownLoadDao(RuntimeEnvironment.getApplication());
        ZyDownloadBean doc = new ZyDownloadBean();
        doc.setzYKind(1);
        doc.setLocalUrl("/sdcard/ziyuan/1_5.doc");
        doc.setDocumentId(5);
        doc.setDocumentName("教案");
        doc.setUpdateTime(123L);
        dao.add(doc);
        ZyDownloadBean zip = new ZyDownloadBean();
        zip.setzYKind(3);
        zip.setLocalUrl("/sdcard/ziyuan/3_7.zip");
        zip.setResourceLocalId(7);
        zip.setRecourceLocalName("校本");
        zip.setFileSize(2048);
        dao.add(zip);
        dao.add(doc); // the same file downloaded again replaces its record

        List<ZyDownloadBean> list = dao.getList();
        assertEquals(2, list.size());
        assertEquals(7, list.get(0).getResourceLocalId());
        assertEquals(2048, list.get(0).getFileSize());
        assertEquals(123L, list.get(1).getUpdateTime());

        dao.updateIsExists("/sdcard/ziyuan/1_5.doc");
        dao.deleteIsNotExists();
        list = dao.getList();
        assertEquals(1, list.size());
        assertEquals("教案", list.get(0).getDocumentName());

        dao.deleteIsNotExists(); // the marks were cleared: a file not found again goes too
        assertTrue(dao.getList().isEmpty());
    }

    @Test
    public void chapterTreePicksAKnowledgePoint() {
        String json = "{\"status\":0,\"data\":[{\"id\":7,\"name\":\"第一章\",\"parentIds\":[],\"childrens\":"
                + "[{\"id\":15,\"name\":\"第一节\",\"parentIds\":[7],\"childrens\":[]}]},"
                + "{\"id\":8,\"name\":\"第二章\",\"parentIds\":[],\"childrens\":[]}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZySelecteZhiShiDianActivity.class).putExtra("json", json);
        ZySelecteZhiShiDianActivity activity = Robolectric.buildActivity(ZySelecteZhiShiDianActivity.class, intent).setup().get();
        ListView tree = activity.findViewById(R.id.tree_lv);
        assertEquals(2, tree.getAdapter().getCount());
        tree.performItemClick(null, 0, 0); // expands 第一章
        assertEquals(3, tree.getAdapter().getCount());

        View row = tree.getAdapter().getView(1, null, tree);
        assertEquals("第一节", ((TextView) row.findViewById(R.id.tv_tree_node_name)).getText().toString());
        ListenerManager.getInstance().registObserver(new ListenerManager.UpdateListener() {
            @Override
            public void onUpdate(int type, Object obj) {
                if (type == 803) {
                    picked = obj;
                }
            }
        });
        row.findViewById(R.id.tv_tree_node_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, ((Node) picked).getId());
        assertEquals("7", ((Node) picked).getParentIds());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadedZipIsUnpackedAndListed() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ziyuan");
        dir.mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, "3_11.zip")))) {
            z.putNextEntry(new ZipEntry("a.txt"));
            z.write("a".getBytes());
            z.closeEntry();
            z.putNextEntry(new ZipEntry("docs/b.txt"));
            z.write("b".getBytes());
            z.closeEntry();
        }
        String json = "{\"resourceLocalId\":11,\"recourceLocalName\":\"校本课件\",\"fileSuffix\":\"zip\",\"periodId\":2,\"subjectId\":3}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZyXiaobenInnerDetailActivity.class)
                .putExtra("json", json).putExtra("filePath", dir.getPath() + File.separator).putExtra("ZY_KIND", 3);
        ZyXiaobenInnerDetailActivity activity = Robolectric.buildActivity(ZyXiaobenInnerDetailActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 3000;
        RecyclerView files = activity.findViewById(R.id.rv_file_list);
        while (files.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, files.getAdapter().getItemCount());
        assertEquals("校本课件", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void innerDetailWithoutDataCloses() {
        ZyXuekeInnerDetailActivity activity = Robolectric.buildActivity(ZyXuekeInnerDetailActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
