/*
 * Binds each MessageBean into an item_live_chat_msg row showing the nickname and the message text.
 * The text is URL-decoded, apostrophe entities are replaced, and bracketed tokens become
 * expression spans.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.text.SpannableString;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.message.expression.ExpressionUtil;
import com.albeza.teacher.mydb.MessageBean;

import java.net.URLDecoder;
import java.util.List;

/**
 * 功能：课程聊天信息adapter
 */

public class LiveChatMsgAdapter extends BaseQuickAdapter<MessageBean> {
  public LiveChatMsgAdapter(List<MessageBean> data) {
    super(R.layout.item_live_chat_msg, data);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, final MessageBean s) {
    baseViewHolder.setText(R.id.tv_name,s.getNick());
    TextView tv_content = baseViewHolder.getView(R.id.tv_content);
    // Decoding turns '+' into a space and %XX escapes into characters before the expression pass.
    String txt = URLDecoder.decode(s.getMessage());
    String zhengze = "\\[([^\\[\\]]+)\\]";
    // Done after decoding, so "&apos;" inside encoded text is converted as well.
    txt = txt.replace("&apos;","'");
    // Tokens such as "[abc]" match zhengze, and ExpressionUtil receives them along with the value
    // 28.
    SpannableString spannableString = ExpressionUtil.getExpressionString(IAppclication.getInstance(), txt, zhengze, 28);
    tv_content.setText(spannableString);
  }
}
