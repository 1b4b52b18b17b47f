/*
 * Shows a full-screen popup for RenJiaoXuekeActivityB with two lists: textbook versions on the
 * left and the books of the selected version on the right. Selection lives in the isSelected flags
 * of the beans in the list the caller passed in, so the caller's objects are changed directly. On
 * open, initSelected marks the version and book the activity currently holds. Tapping a version
 * clears the flags and swaps the right list, and tapping a book marks it and updates the title.
 * Confirm needs a flagged book with a nonzero id in the selected version, then dismisses and posts
 * event 516 with the whole version list.
 */
package com.albeza.teacher.school.classmanager;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutBaseViewHolder;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutQuickAdapter;
import com.albeza.teacher.httpresponse.school.JiaoCaiVersionEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.ToastUtil;

import java.util.List;

public class XuekeJiaoCaiVersionPopupWindow extends PopupWindow{

    private TextView tv_confirm;
    private MyLeftAdapter leftAdapter;
    private MyRightAdapter rightAdapter;
    private RecyclerView rv_left;
    private RecyclerView rv_right;
    /**
     * Same list object the caller passed; flags set here are visible to the caller.
     */
    private List<JiaoCaiVersionEntry.DataBean> mLeftDatas;
    /**
     * Books of whichever version is currently shown; reassigned when a version is picked or
     * restored.
     */
    private List<JiaoCaiVersionEntry.DataBean.TextBooksBean> mRightDatas;
    private ScrollView sv_left;
    private ScrollView sv_right;
    private RenJiaoXuekeActivityB renJiaoXuekeActivity;
    /**
     * Book id and version id read from the activity by initSelected; clearSelected sets both back
     * to 0.
     */
    private int inId;
    private int outId;
    private TextView tv_title;

    public XuekeJiaoCaiVersionPopupWindow(Activity mActivity, List<JiaoCaiVersionEntry.DataBean> mDatas) {
        super(mActivity);

        // The cast means the popup can only be built from RenJiaoXuekeActivityB, which is also
        // where initSelected reads the prior choice.
        renJiaoXuekeActivity = (RenJiaoXuekeActivityB) mActivity;
        mLeftDatas = mDatas;
        // mDatas must be non-empty: item 0 is marked, and its books become the default right list,
        // used when no earlier choice matches.
        mLeftDatas.get(0).setSelected(true);
        mRightDatas = mDatas.get(0).getTextBooks();
        View view = View.inflate(IAppclication.getInstance(), R.layout.popwindow_jiaocai_version, null);
        rv_left = (RecyclerView) view.findViewById(R.id.rv_left);
        rv_right = (RecyclerView) view.findViewById(R.id.rv_right);
        sv_left = (ScrollView) view.findViewById(R.id.sv_left);
        sv_right = (ScrollView) view.findViewById(R.id.sv_right);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rv_left.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rv_right.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));

        LinearLayoutManager leftLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager rightLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // These managers replace the ones set just above, so the RecyclerViews end up using these.
        rv_left.setLayoutManager(leftLinearLayoutManager);
        rv_right.setLayoutManager(rightLinearLayoutManager);

        //把原选择赋值上
        initSelected();
        leftAdapter = new MyLeftAdapter(R.layout.item_jiaocai_version, mLeftDatas);
        rv_left.setAdapter(leftAdapter);
        rightAdapter = new MyRightAdapter(R.layout.item_jiaocai_version, mRightDatas);
        rv_right.setAdapter(rightAdapter);


        view.findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans every version flagged as selected and keeps the id of the last flagged
                // book inside it; books under unselected versions are ignored, so leftover flags
                // there do not count.
                int selectedId = 0;
                for (int i = 0; i < mLeftDatas.size(); i++) {
                    if(mLeftDatas.get(i).isSelected()){
                        List<JiaoCaiVersionEntry.DataBean.TextBooksBean> textBooks = mLeftDatas.get(i).getTextBooks();
                        for (int i1 = 0; i1 < textBooks.size(); i1++) {
                            if(textBooks.get(i1).isSelected()){
                                selectedId = (textBooks.get(i1).getId());
                            }
                        }
                    }
                }
                // Zero means no flagged book, or a flagged book whose id is 0; the popup then
                // stays open with a toast.
                if(selectedId==0){
                    ToastUtil.showShort("请选择册别");
                }else {
                    dismiss();
                    // Posts the whole version list rather than an id; listeners read the
                    // isSelected flags to find the choice.
                    ListenerManager.getInstance().postObserver(516, mLeftDatas);
                }
            }
        });
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);
    }

    //用原来的item作为全局变量，根据itemID来判断哪个被选中了  outid   inid
    private void initSelected() {
        // Restores the prior choice: the version matching outId is flagged and becomes the right
        // list, with only the book matching inId flagged in it; other versions are unflagged, but
        // the books under them keep their flags.
        outId = renJiaoXuekeActivity.getVersionId();
        inId = renJiaoXuekeActivity.getTextbookId();
        boolean found = false;
        for (JiaoCaiVersionEntry.DataBean leftBean : mLeftDatas) {
            if(leftBean.getId() == outId){
                found = true;
                leftBean.setSelected(true);
                mRightDatas = leftBean.getTextBooks();
                for (JiaoCaiVersionEntry.DataBean.TextBooksBean rightBean : mRightDatas) {
                    if(rightBean.getId() == inId){
                        rightBean.setSelected(true);
                    }else {
                        rightBean.setSelected(false);
                    }
                }
            }else {
                leftBean.setSelected(false);
            }
        }
        // With no prior version (0) or no match, the first version is flagged again and
        // mRightDatas still holds its books from the constructor; e.g. an outId absent from the
        // list leaves version 0 shown with its book flags untouched.
        if(outId == 0 || !found){
            mLeftDatas.get(0).setSelected(true);
        }
    }

    /**
     * Unflags every version and only the books of the version now shown, and zeroes outId and
     * inId; flags on other versions' books stay.
     */
    private void clearSelected() {
        for (JiaoCaiVersionEntry.DataBean leftBean : mLeftDatas) {
            leftBean.setSelected(false);
            outId = 0;

            for (JiaoCaiVersionEntry.DataBean.TextBooksBean rightBean : mRightDatas) {
                rightBean.setSelected(false);
                inId=0;
            }
        }
    }

    /**
     * 显示
     *
     * @param anchor 锚点
     */
    public void show(View anchor) {
        // Shows the popup below the anchor, then update() re-applies the current window
        // attributes.
        showAsDropDown(anchor);
        update();
    }

    //左边的教材版本适配器
    class MyLeftAdapter extends AutoLayoutQuickAdapter<JiaoCaiVersionEntry.DataBean> {
        public MyLeftAdapter(int layoutResId, List<JiaoCaiVersionEntry.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(AutoLayoutBaseViewHolder baseViewHolder, JiaoCaiVersionEntry.DataBean dataBean) {
            TextView tv_content = (TextView) baseViewHolder.getView(R.id.tv_content);
            tv_content.setText(dataBean.getName());
            // The highlight colour follows the bean flag, so each rebind reflects the current
            // selection.
            tv_content.setTextColor(IAppclication.getInstance().getResources().getColor(dataBean.isSelected() ? R.color.title_color : R.color.black_60));

            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing first leaves exactly one version flagged after this tap.
                    clearSelected();
                    dataBean.setSelected(true);

                    mRightDatas = dataBean.getTextBooks();
                    // A new right adapter is built for the new book list rather than notifying the
                    // old one.
                    rv_right.setAdapter(rightAdapter = new MyRightAdapter(R.layout.item_jiaocai_version, mRightDatas));

                    // Recolours attached row views in place, pairing child i with mLeftDatas item
                    // i.
                    for (int i = 0; i < rv_left.getChildCount(); i++) {
                        boolean isSelected = mLeftDatas.get(i).isSelected();
                        TextView tv_content = (TextView) rv_left.getChildAt(i).findViewById(R.id.tv_content);
                        tv_content.setTextColor(IAppclication.getInstance().getResources().getColor(isSelected ? R.color.title_color : R.color.black_60));
                    }
                }
            });
        }
    }


    //右边的册别适配器
    class MyRightAdapter extends AutoLayoutQuickAdapter<JiaoCaiVersionEntry.DataBean.TextBooksBean> {
        public MyRightAdapter(int layoutResId, List<JiaoCaiVersionEntry.DataBean.TextBooksBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(AutoLayoutBaseViewHolder baseViewHolder, JiaoCaiVersionEntry.DataBean.TextBooksBean dataBean) {
            TextView tv_content = (TextView) baseViewHolder.getView(R.id.tv_content);
            tv_content.setText(dataBean.getName());
            tv_content.setTextColor(IAppclication.getInstance().getResources().getColor(dataBean.isSelected() ? R.color.title_color : R.color.black_60));

            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped book in the shown version stays flagged.
                    for (JiaoCaiVersionEntry.DataBean.TextBooksBean bean : mRightDatas) {
                        bean.setSelected(false);
                    }
                    dataBean.setSelected(true);
                    // The title is the selected version name, a space, then the flagged book name,
                    // e.g. version V with book B gives "V B"; it stays empty if no version is
                    // flagged.
                    String title="";
                    for (int i = 0; i < mLeftDatas.size(); i++) {
                        if(mLeftDatas.get(i).isSelected()){
                            title = mLeftDatas.get(i).getName()+" ";
                            List<JiaoCaiVersionEntry.DataBean.TextBooksBean> textBooks = mLeftDatas.get(i).getTextBooks();
                            for (int i1 = 0; i1 < textBooks.size(); i1++) {
                                if(textBooks.get(i1).isSelected()){
                                    title+= textBooks.get(i1).getName();
                                }
                            }
                        }
                    }
                    tv_title.setText(title);

                    // Same in-place recolouring as the left list, pairing child i with mRightDatas
                    // item i.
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
