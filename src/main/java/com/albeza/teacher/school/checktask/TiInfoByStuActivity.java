/*
 * Shows one homework question alongside a single student's answer, fetched from the school server
 * by homework id, student id, question position and a page-switch direction. initView reads the
 * intent extras before binding views, initDataOnCreate sends the request and passes the parsed
 * entry to setData, and setData picks the image-answer or text-answer layout and records the
 * position it received. The previous and next buttons set the direction to -1 or 1, start a fresh
 * copy of this activity carrying the current state, and finish this one. Tapping an answer image
 * opens a photo browser, and the marking area opens PiGaiAnTiActivity for this one student.
 */
package com.albeza.teacher.school.checktask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.TiInfoByStuEntry;
import com.albeza.teacher.httpresponse.school.TiInfoByTiEntry;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.CommonUtil;
import framework.util.ViewUtil;
import framework.view.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TiInfoByStuActivity extends BaseActivity {
    /**
     * Default title, overwritten in getIntentData; getStringExtra returns null when the extra is
     * absent, so the title can end up null.
     */
    private String homeworkName = "班级作业";
    private int homeworkId,stuId;
    private TextView tv_tiTypeName,tv_tiNum,tv_timu,tv_rightAnswer,tv_stuAnswer,tv_answerJieXi,tv_isCheck,tv_jiantou;
    private NoScrollGridView gv_gvgvgv;
    private Button btn_preTi,btn_nextTi;
    private View layout_keguantiView,layout_zhuguantiView;
    private String stuName="";
    /**
     * seq and currentNum give the question position sent to the server; pageSwitchType is 0 unless
     * set by the intent, and onClick sets it to -1 for previous or 1 for next.
     */
    private int seq,currentNum,pageSwitchType;
    /**
     * Stays null until a successful response reaches setData; onClick checks for null before
     * navigating or opening marking.
     */
    private TiInfoByStuEntry.TiInfoByStu tiInfo;
    @Override
    protected void initView() {
        // Must run before initTitleWithLeftBack, which uses homeworkName read from the intent.
        getIntentData();
        setContentView(R.layout.ac_school_ti_info_bystu);
        initTitleWithLeftBack(homeworkName);
        tv_tiTypeName= (TextView) findViewById(R.id.tv_tiTypeName);
        tv_tiNum= (TextView) findViewById(R.id.tv_tiNum);
        tv_timu = (TextView) findViewById(R.id.tv_timu);
        tv_rightAnswer = (TextView) findViewById(R.id.tv_rightAnswer);
        tv_stuAnswer = (TextView) findViewById(R.id.tv_stuAnswer);
        gv_gvgvgv = (NoScrollGridView) findViewById(R.id.gv_gvgvgv);
        tv_answerJieXi = (TextView) findViewById(R.id.tv_answerJieXi);
        btn_preTi=(Button)findViewById(R.id.btn_preTi);
        btn_nextTi = (Button) findViewById(R.id.btn_nextTi);
        layout_keguantiView=findViewById(R.id.layout_keguantiView);
        layout_zhuguantiView = findViewById(R.id.layout_zhuguantiView);
        // Both answer layouts start hidden, so neither shows unless setData runs after a
        // successful load.
        layout_keguantiView.setVisibility(View.GONE);
        layout_zhuguantiView.setVisibility(View.GONE);
        tv_isCheck = (TextView) findViewById(R.id.tv_isCheck);
        tv_jiantou = (TextView) findViewById(R.id.tv_jiantou);
    }
    /**
     * Any int extra that is missing falls back to 0.
     */
    private void getIntentData(){
        Intent intent=getIntent();
        homeworkName=intent.getStringExtra("homeworkName");
        homeworkId=intent.getIntExtra("homeworkId",0);
        stuId = intent.getIntExtra("stuId", 0);
        stuName = intent.getStringExtra("stuName");
        seq=intent.getIntExtra("seq",0);
        currentNum=intent.getIntExtra("currentNum",0);
        pageSwitchType=intent.getIntExtra("pageSwitchType",0);
    }
    @Override
    protected void initAction() {
        findViewById(R.id.layout_piGai).setOnClickListener(this);
        btn_preTi.setOnClickListener(this);
        btn_nextTi.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        DialogUtil.showRequestDialog(this, null);
        // The response is first read as BaseEntry only to check its status; on status 0 the same
        // JSON is parsed again as TiInfoByStuEntry to get the question data.
        httpRequest(ParamsSchool.getAnTiInfoParams(homeworkId, stuId + "", 2, seq,currentNum, pageSwitchType), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if(result.getStatus()==0){
                    TiInfoByStuEntry tiInfoEntry = new Gson().fromJson(jsonData, TiInfoByStuEntry.class);
                    setData(tiInfoEntry.getData());
                }else{
                    ToastUtil.showShort("加载数据失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getAnTiInfoByStu);
    }
    /**
     * Navigates by replacing this screen with a new instance that sends seq, currentNum and
     * pageSwitchType in its own request; finish keeps the back stack from growing with every
     * question.
     */
    private void switchPager(){
        Intent intent=new Intent(this,TiInfoByStuActivity.class);
        intent.putExtra("homeworkName",homeworkName);
        intent.putExtra("homeworkId",homeworkId);
        intent.putExtra("stuId",stuId);
        intent.putExtra("stuName",stuName);
        intent.putExtra("currentNum",currentNum);
        intent.putExtra("seq",seq);
        intent.putExtra("pageSwitchType",pageSwitchType);
        startActivity(intent);
        finish();
    }
    /**
     * typeKind 0 takes the image-answer branch with a grid of answer image paths; any other kind
     * renders the student's text answer as HTML.
     */
    private void setData(TiInfoByStuEntry.TiInfoByStu tiInfo){
        if(tiInfo.getTypeKind()==0){
            // No images means the student did not answer; the label reads 未做 and the arrow is
            // hidden but keeps its space.
            if(tiInfo.getUserAnswertImgUrl().isEmpty()){
                tv_isCheck.setText("未做");
                tv_jiantou.setVisibility(View.INVISIBLE);
            }
            layout_zhuguantiView.setVisibility(View.VISIBLE);
            layout_keguantiView.setVisibility(View.GONE);
            gv_gvgvgv.setAdapter(new MyAdapter(this,tiInfo.getUserAnswertImgUrl()));
            ViewUtil.setAbsListViewHeightBasedOnChildren(gv_gvgvgv,this);
        }else{
            layout_keguantiView.setVisibility(View.VISIBLE);
            layout_zhuguantiView.setVisibility(View.GONE);
            CommonUtil.loadHtmlText(tv_stuAnswer,tiInfo.getUserAnswertext());
        }
        tv_tiTypeName.setText(tiInfo.getTypename());
        tv_tiNum.setText("第"+tiInfo.getCurrentNum()+"题");
        CommonUtil.loadHtmlText(tv_timu,tiInfo.getQuestionHtml());
          CommonUtil.loadHtmlText(tv_rightAnswer,tiInfo.getAnswer());
        CommonUtil.loadHtmlText(tv_answerJieXi,tiInfo.getTests());

        // Stores the position the server actually returned, so the next switch sends it instead of
        // the intent's values; for example, if the intent had seq 3 with pageSwitchType 1 and the
        // server returns seq 4, pressing next sends seq 4 with type 1.
        this.tiInfo=tiInfo;
        this.seq=tiInfo.getSeq();
        this.currentNum=tiInfo.getCurrentNum();
    }

    @Override
    public void onClick(View v) {
           // The title bar's back button shares this click handler.
           if(v.getId()==R.id.btn_left_back){
               finish();
           }else if(v.getId()==R.id.btn_preTi){
               // A null tiInfo means the data never loaded, so there is no position to move from.
               if(tiInfo==null){
                   ToastUtil.showShort("操作失败");
               }else if(tiInfo.isFirst()){
                   ToastUtil.showShort("没有上一题了");
               }else{
                   pageSwitchType=-1;
                   switchPager();
               }
           }else if(v.getId()==R.id.btn_nextTi){
               if(tiInfo==null){
                   ToastUtil.showShort("操作失败");
               }else if(tiInfo.isLast()){
                   ToastUtil.showShort("没有下一题了");
               }else{
                   pageSwitchType=1;
                   switchPager();
               }
           }else if(v.getId()==R.id.layout_piGai){
               // Marking is offered only when tiInfo has loaded and the student submitted images;
               // clicks on the area otherwise do nothing.
               if(tiInfo!=null && !tiInfo.getUserAnswertImgUrl().isEmpty()){
                   List<TiInfoByTiEntry.StuBean> needCheckStus=new ArrayList<>();
                   // StuBean is an inner class, so it needs an enclosing TiInfoByTiEntry instance
                   // to be created.
                   TiInfoByTiEntry.StuBean stuBean=new TiInfoByTiEntry().new StuBean();
                   stuBean.setUserName(stuName);
                   stuBean.setUserId(stuId);
                   needCheckStus.add(stuBean);
                   Intent intent=new Intent(this,PiGaiAnTiActivity.class);
                   intent.putExtra("fromType",1);
                   intent.putExtra("homeworkId",homeworkId);
                   // Passes the question id as an int by going through its string form.
                   intent.putExtra("tid", Integer.parseInt(tiInfo.getTid()+""));
                   Bundle bundle=new Bundle();
                   // The cast succeeds because ArrayList implements Serializable.
                   bundle.putSerializable("stus", (Serializable) needCheckStus);
                   intent.putExtras(bundle);
                   startActivity(intent);
               }
           }
    }
    /**
     * Grid adapter with one cell per answer image path; tapping a cell opens the browser at that
     * cell's index over a copy of all the adapter's paths.
     */
    class MyAdapter extends SuperBaseAdapter<String> {
        public MyAdapter(Context context, List<String> data) {
            super(context, data, R.layout.item_mine_myphoto);
        }

        @Override
        public void conver(ViewHolder holder, final String item, final int position) {
            holder.setImageByUrl(R.id.iv_photo, item);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> picList =new ArrayList<String>();
                    for (int i = 0; i < getData().size(); i++) {
                        picList.add(getData().get(i));
                    }
                    startPhotoBrowseActivity(picList, position);
                }
            });
        }
    }
    /**
     * Reused for every browser launch and cleared first, so photos from an earlier tap never carry
     * over.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    private ArrayList<PhotoModel> selectedsmall = new ArrayList<>();

    private void startPhotoBrowseActivity(List<String> imageList, int position) {
        selected.clear();
        selectedsmall.clear();
        for(int i=0;i<imageList.size();i++){
            // Both lists get the same full URL, the image host followed by the stored path, so the
            // large and small views load the same image.
            selected.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + imageList.get(i), false));
            selectedsmall.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + imageList.get(i), false));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        bundle.putSerializable("smallphotos", selectedsmall);
        bundle.putInt("position", position);
        Intent i = new Intent(this, AaPhotoBrowseActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }
    /**
     * Draws nothing until a bitmap has been assigned, then draws it at the top-left of the canvas.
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
    /**
     * An Html.ImageGetter that returns an empty drawable at once and fills it in when ImageLoader
     * finishes downloading the source.
     */
    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;
        public URLImageParser(TextView t) {
            this.mTextView = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable urlDrawable = new URLDrawable();
            Iloger.d("图片地址==="+source);
            // 获取图片
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // 加载完成后设置图片
                    urlDrawable.bitmap = loadedImage;
                    // 动态改变图片上下左右距离
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(),
                            loadedImage.getHeight());
                    // invalidate alone only redraws; setting the same text again makes the
                    // TextView lay the spans out again so the image's new bounds are used.
                    mTextView.invalidate();
                    mTextView.setText(mTextView.getText());

                }
            });


            // Returned before the load finishes, so it has zero bounds and takes no space until
            // the callback sets them.
            return urlDrawable;
        }
    }
}
