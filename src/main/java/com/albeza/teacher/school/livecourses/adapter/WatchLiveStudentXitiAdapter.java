/*
 * Lists the answer options of one question, rendering each option's HTML with inline images, and
 * lets the user pick an option once. While the question is not marked done, a tap compares the
 * option key with the correct answer. It then sends the question id, a result code and the key to
 * the fragment's updateAnswer. Once the question is done, taps are disabled and rows show right
 * and wrong marks. setmData swaps the question data used for these checks and marks, and rows pick
 * it up the next time they are bound.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.albeza.teacher.school.livecourses.fragment.WatchLiveXiangguanFragment;

public class WatchLiveStudentXitiAdapter extends BaseQuickAdapter<ImakeTiEntry3.DataBean.QuestionjsonBean.Options> {

    private ImakeTiEntry3.DataBean mData;
    private MyOnItemClickListener listener;
    private WatchLiveXiangguanFragment mFragment;

    public WatchLiveStudentXitiAdapter(WatchLiveXiangguanFragment fragment, ImakeTiEntry3.DataBean data) {
        // With no question data the adapter starts with no item list; otherwise its rows are the
        // question's options.
        super(R.layout.item_student_living_xiti_answer, data == null ? null : data.getQuestionjson().getOptions());
        this.mFragment = fragment;
        this.mData = data;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final ImakeTiEntry3.DataBean.QuestionjsonBean.Options dataBean) {
        // Both marks are hidden first, so a recycled row does not keep marks from the option it
        // showed before.
        baseViewHolder.setVisible(R.id.iv_right, false);
        baseViewHolder.setVisible(R.id.iv_wrong, false);
        final String currentAnswer = dataBean.getKey();
        baseViewHolder.setText(R.id.tv_answer_title, dataBean.getKey());
        //tv_content  适配图片
        TextView tv_content = baseViewHolder.getView(R.id.tv_content);
        // The HTML is parsed now. Images arrive later through URLImageParser and only then take up
        // space in the text.
        tv_content.setText(Html.fromHtml(dataBean.getValue(),
                new URLImageParser(tv_content), null));
        View convertView = baseViewHolder.getConvertView();
        // The correct answer is read at bind time and kept by the click handler below. A tap
        // therefore compares against the value from the row's last bind, while the question id is
        // read from mData at tap time.
        final String answer = mData == null ? null : mData.getAnswer();
        /**
         * 方案
         * 1.如果未做题，无任何小图标
         * 2.如果已做题，显示对错小图标
         */
        if (mData != null) {
            /***
             * 是否做过题
             */
            if (mData.isDone()) {
                /***
                 * 此状态说明题已经做过了。不允许用户再次点击答题
                 */
                convertView.setOnClickListener(null);
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isRight = false;
                        // An empty key never counts as right. For example, with answer "B", key
                        // "B" gives result 1 and key "C" gives result 3.
                        if (!TextUtils.isEmpty(currentAnswer) && currentAnswer.equals(answer)) {
                            isRight = true;
                        }
                        // 1 答对, 3 答错
                        int checkResult = isRight ? 1 : 3;
                        updateAnswer(mData.getTid(), checkResult, currentAnswer);
                    }
                });
            }
            String userAnswer = mData.getUserAnswer();
            // For example, with answer "B" and user answer "C", row C gets the wrong mark and row
            // B gets the right mark from the second check; other rows show nothing. If the user
            // chose "B", row B gets the right mark from both checks.
            if (mData.isDone()) {
                /** 1.先判断学生答的答案
                 *  2.判断是否正确
                 *  3.(判断是否为正确答案)
                 */
                if (!TextUtils.isEmpty(userAnswer) && userAnswer.equals(currentAnswer)) {
                    if (!userAnswer.equals(answer)) {
                        baseViewHolder.setVisible(R.id.iv_wrong, true);
                    } else {
                        baseViewHolder.setVisible(R.id.iv_right, true);
                    }
                }
                if (!TextUtils.isEmpty(currentAnswer) && currentAnswer.equals(answer)) {
                    baseViewHolder.setVisible(R.id.iv_right, true);
                }
            } else {
                baseViewHolder.setVisible(R.id.iv_right, false);
                baseViewHolder.setVisible(R.id.iv_wrong, false);
            }
        }
    }

    public void setItemClickListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    public void setmData(ImakeTiEntry3.DataBean data) {
        this.mData = data;
    }

    /**
     * 提交答案
     *
     * @param checkResult
     */
    private void updateAnswer(int stem_id, int checkResult, String answerText) {
        mFragment.updateAnswer(stem_id, checkResult, answerText);
    }

    public interface MyOnItemClickListener {
        void onClickItem(String itemContent);
    }

    /**
     * 图文混排
     */
    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

        public URLImageParser(TextView textView) {
            this.mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable urlDrawable = new URLDrawable();
            Log.i("图片全路径地址>>>",source);
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    urlDrawable.bitmap = loadedImage;
                    // The bounds take the bitmap's own pixel size. Setting the same text again
                    // makes the TextView lay out anew, so space for the image is reserved.
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    mTextView.invalidate();
                    mTextView.setText(mTextView.getText());
                }
            });
            return urlDrawable;
        }

    }

    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing before the bitmap arrives, then draws it unscaled at the top-left of
            // its bounds.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }

    }
}
