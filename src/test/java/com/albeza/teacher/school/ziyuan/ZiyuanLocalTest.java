package com.albeza.teacher.school.ziyuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.albeza.teacher.R;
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
 * The resource library's local side: the downloads database checked against the storage, and a
 * downloaded school resource (zip) listed after unpacking.
 */
@RunWith(RobolectricTestRunner.class)
public class ZiyuanLocalTest {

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
