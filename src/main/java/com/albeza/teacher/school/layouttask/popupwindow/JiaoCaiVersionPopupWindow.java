/*
 * Shows a full-screen popup with two lists: textbook versions on the left and the textbooks of the
 * selected version on the right. The selection is stored in the isSelected flags of the data
 * beans. Both adapters, the title and the confirm handler read and write those same objects. The
 * constructor restores the host activity's saved choice before the adapters are built. Tapping a
 * version swaps the right list, tapping a textbook updates the title, and confirm posts the
 * version list through ListenerManager once some textbook is flagged.
 */
package com.albeza.teacher.school.layouttask.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutBaseViewHolder;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutQuickAdapter;
import com.albeza.teacher.httpresponse.school.JiaoCaiVersionEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.layouttask.LayoutTaskActivity;

import framework.dialog.ToastUtil;

import java.util.List;

public class JiaoCaiVersionPopupWindow extends PopupWindow {


    private MyLeftAdapter leftAdapter;
    private MyRightAdapter rightAdapter;
    private RecyclerView rv_left, rv_right;
    private ScrollView sv_left, sv_right;
    /**
     * Host activity, cast from the constructor's Activity; it supplies the saved version and
     * textbook ids.
     */
    private LayoutTaskActivity layoutTaskActivity;
    private List<JiaoCaiVersionEntry.DataBean> mLeftDatas;
    /**
     * Set from getTextBooks of the selected version each time the version changes; right-side
     * clicks and clearSelected act on whichever list it currently holds.
     */
    private List<JiaoCaiVersionEntry.DataBean.TextBooksBean> mRightDatas;
    private TextView tv_title;
    /**
     * Saved version id (outId) and textbook id (inId), read in initSelected; clearSelected sets
     * both back to 0.
     */
    private int outId;
    private int inId;
    private TextView tv_confirm;

    public JiaoCaiVersionPopupWindow(Activity mActivity, List<JiaoCaiVersionEntry.DataBean> mDatas) {
        super(mActivity);
        // The cast throws ClassCastException if the Activity passed in is not a
        // LayoutTaskActivity.
        this.layoutTaskActivity = (LayoutTaskActivity) mActivity;

        this.mLeftDatas = mDatas;
        // Flags the first version and shows its textbooks as a default; initSelected may then move
        // the selection. get(0) throws on an empty list, so at least one version is required.
        mLeftDatas.get(0).setSelected(true);
        this.mRightDatas = mDatas.get(0).getTextBooks();

        View view = View.inflate(IAppclication.getInstance(), R.layout.popwindow_jiaocai_version, null);
        rv_left = (RecyclerView) view.findViewById(R.id.rv_left);
        rv_right = (RecyclerView) view.findViewById(R.id.rv_right);
        sv_left = (ScrollView) view.findViewById(R.id.sv_left);
        sv_right = (ScrollView) view.findViewById(R.id.sv_right);

        //关闭按钮
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rv_left.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rv_right.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_left.setLayoutManager(layoutManager1);
        rv_right.setLayoutManager(layoutManager2);


        //更新之前保存的状态
        initSelected();

        // The adapters are created after initSelected, so the first bind already shows the
        // restored colours, and the right list belongs to the restored version.
        leftAdapter = new MyLeftAdapter(R.layout.item_jiaocai_version, mLeftDatas);
        rv_left.setAdapter(leftAdapter);
        rightAdapter = new MyRightAdapter(R.layout.item_jiaocai_version, mRightDatas);
        rv_right.setAdapter(rightAdapter);


        //关闭按钮
        view.findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //title
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 stands for "nothing chosen". The scan keeps the id of the last flagged
                // textbook under a flagged version, so confirm only goes through while such a flag
                // exists. It is refused, for example, after a version tap has cleared the flags
                // and no textbook has been tapped yet.
                int textbookId = 0;
                for (int i = 0; i < mLeftDatas.size(); i++) {
                    if (mLeftDatas.get(i).isSelected()) {
                        List<JiaoCaiVersionEntry.DataBean.TextBooksBean> textBooks = mLeftDatas.get(i).getTextBooks();
                        for (int j = 0; j < textBooks.size(); j++) {
                            if (textBooks.get(j).isSelected()) {
                                textbookId = textBooks.get(j).getId();
                            }
                        }
                    }
                }
                if (textbookId != 0) {
                    dismiss();
                    // Listeners receive the whole version list rather than the chosen id, so they
                    // must read the choice from the flags.
                    ListenerManager.getInstance().postObserver(516, mLeftDatas);
                }else {
                    ToastUtil.showShort("请选择册别");
                }
            }
        });


        //设置布局和动画
        setContentView(view);
        // Fills the screen; setFocusable(true) lets the popup receive key events such as back.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // In ARGB form this is black with partial alpha, so the activity behind shows through
        // dimmed.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);

    }

    /**
     * Restores the activity's saved version and textbook ids. If the version id is 0 or matches
     * nothing, the first version is selected with its textbooks.
     */
    private void initSelected() {
        outId = layoutTaskActivity.getVersionId();
        inId = layoutTaskActivity.getTextbookId();
        boolean found = false;
        for (JiaoCaiVersionEntry.DataBean leftBean : mLeftDatas) {
            // On a match, this version is flagged, mRightDatas points at its textbooks, and only
            // the textbook whose id equals inId is flagged; with inId 0 or unmatched, no textbook
            // is flagged. Every other version is unflagged, which also clears the default set in
            // the constructor.
            if (leftBean.getId() == outId) {
                found = true;
                leftBean.setSelected(true);
                mRightDatas = leftBean.getTextBooks();
                for (JiaoCaiVersionEntry.DataBean.TextBooksBean rightBean : mRightDatas) {
                    if (rightBean.getId() == inId) {
                        rightBean.setSelected(true);
                    } else {
                        rightBean.setSelected(false);
                    }
                }
            } else {
                leftBean.setSelected(false);
            }
        }

        // Version id 0 means nothing was saved, and an id that matches no version cannot be shown,
        // so the first version is selected again after the loop cleared it.
        if (outId==0 || !found){
            // Only the flag is restored here. When nothing matched, mRightDatas still holds the
            // first version's textbooks from the constructor.
            mLeftDatas.get(0).setSelected(true);
        }

    }

    /**
     * Unflags every version and every textbook in the list mRightDatas currently holds, and zeroes
     * the saved ids. Textbooks of other versions keep their flags.
     */
    private void clearSelected() {
        for (JiaoCaiVersionEntry.DataBean leftBean : mLeftDatas) {
            leftBean.setSelected(false);
            outId=0;
            for (JiaoCaiVersionEntry.DataBean.TextBooksBean rightBean : mRightDatas) {
                rightBean.setSelected(false);
                inId=0;
            }
        }

    }

    public void show(View view) {
        // Anchors the popup below the given view; update() then reapplies the popup's current
        // settings to the window just shown.
        showAsDropDown(view);
        this.update();
    }

    /**
     * Binds version names, coloured title_color when flagged and black_60 otherwise; a tap makes
     * that version the only flagged one.
     */
    class MyLeftAdapter extends AutoLayoutQuickAdapter<JiaoCaiVersionEntry.DataBean> {
        public MyLeftAdapter(int layoutResId, List<JiaoCaiVersionEntry.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(AutoLayoutBaseViewHolder baseViewHolder, final JiaoCaiVersionEntry.DataBean dataBean) {
            TextView tv_content = (TextView) baseViewHolder.getView(R.id.tv_content);
            tv_content.setText(dataBean.getName());
            tv_content.setTextColor(IAppclication.getInstance().getResources().getColor(dataBean.isSelected() ? R.color.title_color : R.color.black_60));
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //全部恢复为未被选中
                    clearSelected();
                    // After clearSelected, only the tapped version is flagged. A new
                    // MyRightAdapter is installed for its textbooks rather than refilling the old
                    // one.
                    dataBean.setSelected(true);
                    //设置右侧适配器
                    mRightDatas = dataBean.getTextBooks();
                    rv_right.setAdapter(rightAdapter = new MyRightAdapter(R.layout.item_jiaocai_version, mRightDatas));
                    //设置左侧颜色
                    for (int i = 0; i < rv_left.getChildCount(); i++) {
                        boolean iseScted = mLeftDatas.get(i).isSelected();
                        TextView tv_content = (TextView) rv_left.getChildAt(i).findViewById(R.id.tv_content);
                        tv_content.setTextColor(IAppclication.getInstance().getResources().getColor(iseScted ? R.color.title_color : R.color.black_60));
                    }
                }
            });

        }
    }


    /**
     * Binds the selected version's textbook names with the same colouring as the version list.
     */
    class MyRightAdapter extends AutoLayoutQuickAdapter<JiaoCaiVersionEntry.DataBean.TextBooksBean> {
        public MyRightAdapter(int layoutResId, List<JiaoCaiVersionEntry.DataBean.TextBooksBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(AutoLayoutBaseViewHolder baseViewHolder, final JiaoCaiVersionEntry.DataBean.TextBooksBean dataBean) {
            TextView tv_content = (TextView) baseViewHolder.getView(R.id.tv_content);
            tv_content.setText(dataBean.getName());
            tv_content.setTextColor(IAppclication.getInstance().getResources().getColor(dataBean.isSelected() ? R.color.title_color : R.color.black_60));
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //全部重置未被选中状态
                    for (JiaoCaiVersionEntry.DataBean.TextBooksBean bean : mRightDatas) {
                        bean.setSelected(false);
                    }
                    //设置该条被选中
                    dataBean.setSelected(true);

                    //设置title
                    String name = "";
                    // The title is the flagged version's name, a space, then its flagged
                    // textbook's name. For example, version "A" with textbook "B" gives "A B".
                    // With no flagged version, the title becomes empty.
                    for (int i = 0; i < mLeftDatas.size(); i++) {
                        if (mLeftDatas.get(i).isSelected()) {
                            name = mLeftDatas.get(i).getName() + " ";
                            List<JiaoCaiVersionEntry.DataBean.TextBooksBean> textBooks = mLeftDatas.get(i).getTextBooks();
                            for (int j = 0; j < textBooks.size(); j++) {
                                if (textBooks.get(j).isSelected()) {
                                    name += textBooks.get(j).getName();
                                }
                            }
                        }
                    }
                    tv_title.setText(name);
                    //设置右侧选中颜色
                    for (int i = 0; i < rv_right.getChildCount(); i++) {
                        boolean isSelected = mRightDatas.get(i).isSelected();
                        TextView tv_content = (TextView) rv_right.getChildAt(i).findViewById(R.id.tv_content);
                        tv_content.setTextColor(IAppclication.getInstance().getResources().getColor(isSelected ? R.color.title_color : R.color.black_60));

                    }
                }
            });
        }
    }


}
