/*
 * Shows the options of one quiz question as tappable rows for a student. The options are the
 * adapter's items, while mData holds the whole question. convert reads mData to decide whether
 * rows accept taps and which right or wrong marks appear. A tap on an unanswered question is
 * graded against the stored answer and passed to the fragment through updateAnswer. Option text is
 * HTML whose images URLImageParser loads asynchronously into placeholder drawables.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.school.ImakeTiEntry3;
import com.albeza.teacher.school.livecourses.fragment.VideoXiangguanFragment;

public class LiveStudentXitiAdapter extends BaseQuickAdapter<ImakeTiEntry3.DataBean.QuestionjsonBean.Options> {

    private          ImakeTiEntry3.DataBean mData;
    private          MyOnItemClickListener listener;
    private          VideoXiangguanFragment mFragment;

    public LiveStudentXitiAdapter(VideoXiangguanFragment fragment, ImakeTiEntry3.DataBean data) {
        // A null question gives the adapter a null item list; otherwise its question JSON must be
        // non-null.
        super(R.layout.item_student_living_xiti_answer, data == null ? null : data.getQuestionjson().getOptions());
        mFragment = fragment;
        mData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImakeTiEntry3.DataBean.QuestionjsonBean.Options item) {
        // Both marks are reset first because row views are reused and would otherwise keep an
        // earlier item's mark.
        helper.setVisible(R.id.iv_right, false);
        helper.setVisible(R.id.iv_wrong, false);
        final String key = item.getKey();
        // 将key值显示到title上
        helper.setText(R.id.tv_answer_title, item.getKey());
        TextView tv_content = helper.getView(R.id.tv_content);
        Spanned spanned = Html.fromHtml(item.getValue(), new URLImageParser(tv_content), null);
        tv_content.setText(spanned);

        View view = helper.getConvertView();

        if (mData != null) {
            final String answer = mData.getAnswer();
            // Once the question is answered, rows lose their handler and are disabled, so the pick
            // can't be resent.
            if (mData.isDone()) {
                // 已答过了
                view.setOnClickListener(null);
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isRight = false;
                        // An empty key is never right; code 1 means correct and 3 means wrong.
                        // With answer "B", tapping row "A" sends (tid, 3, "A").
                        if (!TextUtils.isEmpty(key) && key.equals(answer)) {
                            isRight = true;
                        }
                        int answer_result = 1;
                        if (!isRight) {
                            answer_result = 3;
                        }
                        // 点击选择当前答案,更新服务器
                        updateAnswer(mData.getTid(), answer_result, key);
                    }
                });
            }

            String userAnswer = mData.getUserAnswer();
            // The user's pick shows the wrong mark if it differs from the answer, and the correct
            // option always shows the right mark. With answer "B" and pick "A", row A shows wrong
            // and row B shows right.
            if (mData.isDone()) {
                if (!TextUtils.isEmpty(userAnswer) && userAnswer.equals(key)) {
                    if (!userAnswer.equals(answer)) {
                        // 则设置为答错了
                        helper.setVisible(R.id.iv_wrong, true);
                    } else {
                        helper.setVisible(R.id.iv_right, true);
                    }
                }
                if (!TextUtils.isEmpty(key) && key.equals(answer)) {
                    helper.setVisible(R.id.iv_right, true);
                }

            } else {
                helper.setVisible(R.id.iv_right, false);
                helper.setVisible(R.id.iv_wrong, false);
            }
        }
    }


    /**
     * 设置item的点击事件
     *
     * @param listener
     */
    public void setItemClickListener(LiveStudentXitiAdapter.MyOnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the stored question; rows change the next time convert runs for them.
     */
    public void setmData(ImakeTiEntry3.DataBean data) {
        mData = data;
    }

    public interface MyOnItemClickListener {
        void onClickItem(String answer);
    }

    /**
     * Draws nothing until the image loader supplies its bitmap.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

        public URLImageParser(TextView textView) {
            this.mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Html.fromHtml needs a Drawable at once, so an empty one is returned and filled
            // later.
            final URLDrawable urlDrawable = new URLDrawable();
            Log.i("图片全路径地址>>>", source);
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    urlDrawable.bitmap = loadedImage;
                    // Bounds take the bitmap's pixel size. Re-setting the text then makes the
                    // TextView lay out the image span again with these bounds, which invalidate
                    // alone would not do.
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    mTextView.invalidate();
                    mTextView.setText(mTextView.getText());
                }
            });

            return urlDrawable;
        }

    }

    /**
     * 更新答案
     *
     * @param tid            题目id
     * @param answer_result  答案状态：1正确，3错误
     * @param user_answer   答案
     */
    private void updateAnswer(int tid, int answer_result, String user_answer) {
        mFragment.updateAnswer(tid, answer_result, user_answer);
    }

}
