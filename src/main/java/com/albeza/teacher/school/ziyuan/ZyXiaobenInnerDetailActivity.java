package com.albeza.teacher.school.ziyuan;

/**
 * 校本资源的本地详情:json 为 ZyQuYuOrXiaobenListEntry.DataBean, 与区域资源相同
 */
public class ZyXiaobenInnerDetailActivity extends ZyQuyuInnerDetailActivity {
}
