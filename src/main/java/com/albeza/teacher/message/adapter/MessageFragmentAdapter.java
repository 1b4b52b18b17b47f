/*
 * Binds the conversation list. Each row shows an avatar, the other side's name, a time, a preview
 * of the last message and an unread badge. getView removes a code prefix from type 7 messages and
 * turns bracketed tokens into expression images, unless the text contains a brace. It also reads
 * the unread count for the conversation from CacheManager.
 */
package com.albeza.teacher.message.adapter;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.main.MainActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.expression.ExpressionUtil;
import com.albeza.teacher.mydb.MessageBeanFr;

import framework.util.TempUtils;
import framework.view.CircleImageView;

import java.util.List;

public class MessageFragmentAdapter extends BaseAdapter {

    private List<MessageBeanFr> datas;
    private MainActivity mainActivity;

    public MessageFragmentAdapter(List<MessageBeanFr> datats, MainActivity mainActivity) {
        datas = datats;
        this.mainActivity = mainActivity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. With a count of 0 the list asks for no rows, so getItem and
        // getView are not reached.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public MessageBeanFr getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(IAppclication.getInstance(), R.layout.item_message_list, null);
            // The holder's constructor sets itself as the view's tag, which the else branch reads
            // back.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBeanFr bean = datas.get(position);

        String text="";
        if(bean.getType()==7){
            // For type 7 messages, each of the prefixes 27, to 33, is three characters long, so
            // substring(3) drops it: "31,Hello" becomes "Hello".
            if(bean.getMessage().startsWith("27,")
                    ||bean.getMessage().startsWith("28,")
                    ||bean.getMessage().startsWith("29,")
                    ||bean.getMessage().startsWith("30,")
                    ||bean.getMessage().startsWith("31,")
                    ||bean.getMessage().startsWith("32,")
                    ||bean.getMessage().startsWith("33,")){
                text= bean.getMessage().substring(3);
            }else {
                // Otherwise every "1," in the text is removed, not only a leading one: "1,Hi"
                // becomes "Hi".
                text= bean.getMessage().replace("1,", "");
            }
        }else {
            text=bean.getMessage();
        }
        // Text containing a brace is shown as it is, with no expression parsing.
        if(text.contains("{")){
            holder.tv_msg_content.setText(text);
        }else {
            //对表情进行判断
            String zhengze = "\\[([^\\[\\]]+)\\]";
            // &apos; is turned back into an apostrophe before spans are built, so the spans line
            // up with the text shown.
            text = text.replace("&apos;", "'");
            // The pattern matches a bracketed run with no brackets inside, so in "a[b]c" the token
            // is "[b]". ExpressionUtil builds the spannable text from those tokens.
            SpannableString spannableString = ExpressionUtil.getExpressionString(mainActivity, text, zhengze);
            holder.tv_msg_content.setText(spannableString);
        }
        ImageloadManager.display(holder.iv_head, bean.getHeadIcon());
        holder.tv_msg_time.setText(TempUtils.getShortTime(bean.getTime()));

        if(bean.getType()==7){
            // Type 7 names go through getSpecificStr with a limit of 20; other names are shown
            // whole.
            holder.tv_msg_nick.setText(TempUtils.getSpecificStr(20,bean.getName(),true));
        }else {
            holder.tv_msg_nick.setText(bean.getName());
        }

        String fromId = bean.getOtherId();
        // The key joins the user id, a fixed tag, the other side's id and the user id again. The
        // count is found only if it was stored under exactly this string; otherwise the default 0
        // hides the badge.
        String key = UserManangerr.getUserId() + "unReadCountHead" + fromId + UserManangerr.getUserId();
        int unReadCount = CacheManager.getInstance().getInt(key, 0);
        // A count of 0, which includes a missing key, hides the badge. Counts above 99 show "99+",
        // so 150 reads "99+".
        if (unReadCount != 0) {
            holder.layout_msg_unreadcount.setVisibility(View.VISIBLE);
            holder.tv_msg_unreadcount.setText(unReadCount > 99 ? "99+" : unReadCount + "");
        }
        else{
            holder.layout_msg_unreadcount.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_msg_nick;
        public TextView tv_msg_content;
        public TextView tv_msg_time;
        public ImageView iv_head;
        public TextView tv_msg_unreadcount;
        public View layout_msg_unreadcount;

        public ViewHolder(View view) {
            tv_msg_nick = (TextView) view.findViewById(R.id.tv_msg_nick);
            tv_msg_content = (TextView) view.findViewById(R.id.tv_msg_content);
            tv_msg_time = (TextView) view.findViewById(R.id.tv_msg_time);
            iv_head = ((CircleImageView) view.findViewById(R.id.iv_head));
            tv_msg_unreadcount = ((TextView) view.findViewById(R.id.tv_msg_unreadcount));
            layout_msg_unreadcount = view.findViewById(R.id.layout_msg_unreadcount);
            view.setTag(this);
        }
    }
}
