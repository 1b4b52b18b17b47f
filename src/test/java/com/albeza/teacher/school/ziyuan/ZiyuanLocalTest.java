package com.albeza.teacher.school.ziyuan;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource library's local side: an inner page opened without its data closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ZiyuanLocalTest {

    @Test
    public void innerDetailWithoutDataCloses() {
        ZyXuekeInnerDetailActivity activity = Robolectric.buildActivity(ZyXuekeInnerDetailActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
