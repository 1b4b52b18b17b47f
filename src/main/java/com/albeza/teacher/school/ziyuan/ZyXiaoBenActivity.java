/*
 * Reuses the resource screen of ZyQuYuActivity for school resources. It overrides just the layout,
 * the title, the label id, the list fragment made for each page, the page refresh and the setting
 * dialog.
 */
package com.albeza.teacher.school.ziyuan;

import android.support.v4.app.Fragment;

import com.albeza.teacher.R;
import com.albeza.teacher.school.ziyuan.fragment.ZyXiaobenListFragment;

import framework.dialog.ZyXiaoBenSettingDialog;

/**
 * 校本资源:按分类(全部、课件、教案...)分页显示,每页一个 ZyXiaobenListFragment。
 * 右上角设置选择资源方式(按教材同步 resourceKindId=1 / 按知识点 2);资源设置保存后(804)各页重新加载
 */
public class ZyXiaoBenActivity extends ZyQuYuActivity {

    @Override
    protected int layoutId() {
        return R.layout.ac_ziyuan_xiaoben;
    }

    @Override
    protected String title() {
        return "校本资源";
    }

    /** 校本资源的资源标签(下载记录的 zYKind、详情页的 labelId) */
    @Override
    protected int labelId() {
        return 3;
    }

    @Override
    protected Fragment newListFragment() {
        return new ZyXiaobenListFragment();
    }

    /**
     * The cast holds because newListFragment makes every page a ZyXiaobenListFragment. The
     * inherited resourceKindId and userSettingJson carry the setting just saved.
     */
    @Override
    protected void refresh(Fragment fragment) {
        ((ZyXiaobenListFragment) fragment).refreshDataAfterSettingChange(resourceKindId, userSettingJson);
    }

    @Override
    protected void showSettingDialog() {
        // showKinds is given this dialog together with the dialog's own top ListView.
        ZyXiaoBenSettingDialog dialog = new ZyXiaoBenSettingDialog(this);
        showKinds(dialog, dialog.getTopListView());
    }
}
