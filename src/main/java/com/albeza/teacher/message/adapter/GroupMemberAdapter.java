/*
 * Shows the members of a group chat as tiles and handles taps on them. Entries whose myType is 1
 * or 2 are action tiles: 1 opens StartGroupChatActivity with the current member ids, and 2
 * switches delete mode, which sets isShowDel on every entry through changeState and then rebinds.
 * Other entries are people: a tap opens the teacher or student page by type, and their delete
 * badge sends a request that removes the entry from datas when the server returns status 0. The
 * list is held by reference, so these removals and flags change the caller's list as well.
 */
package com.albeza.teacher.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.message.GroupChatDetailsEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.activity.GroupChatInfoActivity;
import com.albeza.teacher.message.activity.StartGroupChatActivity;
import com.albeza.teacher.message.activity.StudentPersonalPagerActivity;
import com.albeza.teacher.message.activity.TeacherPersonalPagerActivity;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    /**
     * This is the caller's own list, used directly: deletes remove entries from it and changeState
     * writes the isShowDel flags into its beans.
     */
    private List<GroupChatDetailsEntry.GroupMemberBean> datas;
    private Activity activity;
    /**
     * Whether delete mode is on; each tap on the myType 2 tile flips it.
     */
    private boolean isTrenState = false;
    /**
     * Sets how many trailing entries are left out when member ids are gathered for the add screen.
     */
    private boolean isAdmin;
    /**
     * Sent as the room in the delete-member request.
     */
    private int roomId;

    public GroupMemberAdapter(List<GroupChatDetailsEntry.GroupMemberBean> datas, Activity activity, boolean isAdmin, int roomId) {
        this.datas = datas;
        this.activity = activity;
        this.isAdmin = isAdmin;
        this.roomId=roomId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so row data is reachable
        // only through the list the caller passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final GroupChatDetailsEntry.GroupMemberBean bean = datas.get(position);


        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_message_group_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Iloger.d("适配器集合大小=" + datas.size());
        Iloger.d("适配器isAdmin=" + isAdmin);

        viewHolder.tv_name.setText(bean.getTrueName());
        // A recycled row may still show a tile's background or another member's image, so the
        // placeholder and the cleared background reset it before the new entry is bound.
        viewHolder.iv_headphoto.setImageResource(R.drawable.touming);
        viewHolder.iv_headphoto.setBackgroundResource(0);
        // myType 1 and 2 get a fixed background and no remote image; only other entries load their
        // logo.
        if (bean.getMyType() == 1)
            viewHolder.iv_headphoto.setBackgroundResource(R.drawable.message_add_people);
        else if (bean.getMyType() == 2)
            viewHolder.iv_headphoto.setBackgroundResource(R.drawable.message_del_people);
        else
            ImageloadManager.display(viewHolder.iv_headphoto, bean.getLogo());

        // isShowDel is 1 only for entries that changeState marked while delete mode is on.
        viewHolder.iv_deldeteB.setVisibility(bean.getIsShowDel() == 1 ? View.VISIBLE : View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getMyType() == 1) {
                    ArrayList<String> list = new ArrayList<>();
                    if (isAdmin) {
                        // Ids come from every entry except the last two for an admin, or the last
                        // one otherwise. With 5 entries and isAdmin, positions 0 to 2 are sent. If
                        // the list is too short, the loop adds nothing.
                        for (int i = 0; i < datas.size() - 2; i++) {
                            list.add(""+datas.get(i).getId());
                        }
                    } else {
                        for (int i = 0; i < datas.size() - 1; i++) {
                            list.add(""+datas.get(i).getId());
                        }
                    }
                    Intent intent = new Intent(activity, StartGroupChatActivity.class);
                    intent.putExtra("isFromChat",true);
                    intent.putExtra("isFromGroupChat", true);
                    intent.putExtra("data", list);
                    // The room id is read from the host activity. This cast needs the adapter to
                    // live in GroupChatInfoActivity; any other activity throws ClassCastException
                    // here.
                    intent.putExtra("roomId", ((GroupChatInfoActivity) activity).id);
                    activity.startActivity(intent);
                } else if (bean.getMyType() == 2) {
                    /**
                     * 切换删除状态，显示或隐藏删除按钮
                     */
                    isTrenState = !isTrenState;
                    changeState(isTrenState);
                }else if (bean.getType()==1){
                    //点击老师跳转到老师详情
                    Intent intent = new Intent(activity,TeacherPersonalPagerActivity.class);
                    intent.putExtra("id",""+bean.getId());
                    intent.putExtra("name",bean.getTrueName());
                    intent.putExtra("headicon",bean.getLogo());
                    activity.startActivity(intent);
                }else if (bean.getType()==2){
                    //点击学生跳转到学生详情
                    Intent intent = new Intent(activity,StudentPersonalPagerActivity.class);
                    intent.putExtra("id",""+bean.getId());
                    intent.putExtra("name",bean.getTrueName());
                    intent.putExtra("headicon",bean.getLogo());
                    activity.startActivity(intent);
                }
            }
        });

        viewHolder.iv_deldeteB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtil.showRequestDialog(activity, null);
                // position is the one captured when this row was last bound, and the member id is
                // read at tap time.
                HttpRequest.getInstance().request(ParamsMessage.getDeleteGroupMemberParams
                                (roomId+"", datas.get(position).getId()+""), BaseEntry.class,
                        new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Only status 0 changes the list. Any other status, or a failed request,
                        // leaves the member in place.
                        if (result.getStatus() == 0) {
                            ToastUtil.showShort("删除成功");
                            // Removing by position shifts later entries down one.
                            // notifyDataSetChanged rebinds the rows, so each badge listener
                            // captures its new position.
                            datas.remove(position);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                }, UrlMessage.getDeleteGroupMember);
            }
        });

        return convertView;
    }

    /**
     * 改变删除按钮的隐藏和显示状态
     */
    private void changeState(boolean isShowTrenState) {
        // Showing marks every entry except those with id 0 and the signed-in user's own entry, so
        // those never get a badge. Hiding clears the flag on every entry.
        if (isShowTrenState) {
            for (int i = 0; i < datas.size(); i++) {
                GroupChatDetailsEntry.GroupMemberBean bean = datas.get(i);
                if (bean.getId() == 0 || bean.getId() == UserManangerr.getUserMessage().getId())
                    bean.setIsShowDel(0);
                else
                    bean.setIsShowDel(1);
            }
        } else {
            for (int i = 0; i < datas.size(); i++) {
                GroupChatDetailsEntry.GroupMemberBean bean = datas.get(i);
                bean.setIsShowDel(0);
            }
        }
        // getView reads isShowDel for each row, so the new flags appear only after this rebind.
        notifyDataSetChanged();
    }

    /**
     * Caches a row's three child views, so findViewById runs once per inflated view rather than on
     * every bind.
     */
    class ViewHolder {
        protected TextView tv_name;
        protected CircleImageView iv_headphoto;
        protected ImageView iv_deldeteB;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_headphoto = (CircleImageView) convertView.findViewById(R.id.iv_headphoto);
            iv_deldeteB = (ImageView) convertView.findViewById(R.id.iv_deldeteB);

        }
    }

}
