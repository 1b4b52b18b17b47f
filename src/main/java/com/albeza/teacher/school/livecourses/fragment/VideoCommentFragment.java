/*
 * Shows the comments of the video that the hosting VideoPlayActivity is playing and lets the user
 * post new ones. On creation it reads the video id and status from that activity, binds views and
 * loads the comment list. The list is shown through an inner BaseAdapter that reuses rows via a
 * holder. Sending checks the typed text, hides the keyboard, posts the text and clears the box. A
 * successful post reloads the whole list; a failed one restores the text and shows a message. The
 * back key closes the editor panel only if the host forwards key events to onKeyDown.
 */
package com.albeza.teacher.school.livecourses.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.teacher.R;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.LiveCommentListEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.video.VideoPlayActivity;

import framework.util.IDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView priase;
    private ImageView collection;
    private ListView lv;
    private LinearLayout editor_layout;
    private AutoCompleteTextView comment_edit;
    private TextView send_text;
    /**
     * Starts empty so the field is never null before the first load; each successful load replaces
     * it with the server's list.
     */
    private List<LiveCommentListEntry.DataBean> commentList=new ArrayList<>();
    private String liveid;
    private String status;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast means the fragment works only inside VideoPlayActivity. Both values are read
        // once here and reused for every later request.
        liveid=((VideoPlayActivity)getActivity()).getVideoId();
        status= ((VideoPlayActivity)getActivity()).getStatus();
        rootView = inflater.inflate(R.layout.fr_video_comment,null);
        initView();
        initData();
        return rootView;
    }

    private void initView(){
        lv =(ListView) rootView.findViewById(R.id.lv);
        editor_layout = (LinearLayout) rootView.findViewById(R.id.editor_layout);
        comment_edit = (AutoCompleteTextView) rootView.findViewById(R.id.comment_edit);
        send_text = (TextView) rootView.findViewById(R.id.send_text);
        send_text.setOnClickListener(this);

    }
    private void initData(){
        getCommentList();
    }
    private void publishComment(String sendContent, final int key) {

    }

    private void getCommentList() {
        // Each load requests the list for the stored id and status and builds a fresh adapter, so
        // the view shows exactly the latest response. A failed load leaves the previous list on
        // screen.
        HttpRequest.getInstance().request(ParamsSchool.getCommetnListParams(liveid, status, "1"), LiveCommentListEntry.class,new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                commentList = ((LiveCommentListEntry) result).getData();
                lv.setAdapter(new mAdapter(commentList));
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getLiveCommentList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_text:
                // Whitespace-only input trims to an empty string and is rejected. The length
                // counts UTF-16 chars, so 100 chars pass and 101 are refused.
                String sendContent = comment_edit.getText().toString().trim();

                if (sendContent.length() == 0) {
                    Toast.makeText(getActivity(), "请先输入内容~", Toast.LENGTH_SHORT).show();
                    return;
                } else if (sendContent.length() > 100) {
                    Toast.makeText(getActivity(), "输入的内容超过100个字符~", Toast.LENGTH_SHORT).show();
                    return;
                }
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                if (IDisplayUtil.isKeyBoardShowing(getActivity())) {
                    IDisplayUtil.hideKeyBoard(getActivity(), comment_edit);
                }
                send2Server(sendContent);
                // The input is cleared as soon as the request starts, before any reply. A failed
                // send puts the text back when the input is still empty.
                comment_edit.setText("");
                break;
        }
    }

    private void send2Server(final String content) {
        HttpRequest.getInstance().request(ParamsSchool.liveSendCommetnParams(liveid,content), BaseEntry.class,new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // A null result or any status other than 0 ends here with no reload and no
                // message.
                if (result==null||result.getStatus()!=0){
                    return;
                }
                getCommentList();
            }

            @Override
            public void onRequestFailed(String msg) {
                // The text is put back only while the box is still empty, so anything the user
                // typed after sending is kept.
                if (comment_edit.length() == 0) {
                    comment_edit.setText(content);
                }
                Toast.makeText(comment_edit.getContext(), "发送失败~", Toast.LENGTH_SHORT).show();
            }
        }, UrlSchool.liveSendComment);
    }

    /**
     * Not a Fragment callback, so it runs only when the host passes key events on. It returns true
     * when the back press was used to hide the editor, and false to let the host handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editor_layout.getVisibility() == View.VISIBLE) {
                editor_layout.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }
    class mAdapter extends BaseAdapter{
        List<LiveCommentListEntry.DataBean>dataList;

        public mAdapter(List<LiveCommentListEntry.DataBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null list from the server shows as an empty list rather than failing.
            return dataList==null?0:dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoler holder;
            // A row is inflated only when there is none to reuse. Its child views are looked up
            // once and stored in the tag for later binds.
            if (convertView==null){
                holder = new ViewHoler();
                convertView = View.inflate(getActivity(), R.layout.item_live_comment, null);
                holder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
                holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }else {
                holder = (ViewHoler) convertView.getTag();
            }
            LiveCommentListEntry.DataBean videoCommentBean = dataList.get(position);
            ImageloadManager.display(holder.iv_head,videoCommentBean.getHeadPath());
            holder.tv_name.setText(videoCommentBean.getTrueName());
            holder.tv_content.setText(videoCommentBean.getComments());
            return convertView;
        }
    }
    /**
     * Keeps a row's three child views, so rebinding a recycled row skips the findViewById lookups.
     */
    class ViewHoler{
        ImageView iv_head;
        TextView tv_name;
        TextView tv_content;
    }

}
