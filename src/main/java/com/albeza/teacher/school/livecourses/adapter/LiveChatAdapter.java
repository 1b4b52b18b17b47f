/*
 * Shows chat messages in two layouts. getItemViewType compares each sender with the logged-in user
 * id to pick the self or other layout. convert fills in the head image and nickname, then
 * URL-decodes the message and turns bracketed tokens into expression spans. Every row forwards a
 * tap to the single listener set through setItemClickListener.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.httpresponse.school.LiveChatMesssageEntity;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.expression.ExpressionUtil;

import java.net.URLDecoder;
import java.util.List;

/**
 * 功能：课程聊天adapter
 */

public class LiveChatAdapter extends BaseMultiItemQuickAdapter<LiveChatMesssageEntity> {
  /**
   * This is the same list handed to super, and getItemViewType reads each position's message from
   * it.
   */
  private List<LiveChatMesssageEntity> data;
  private MyOnItemClickListener listener;

  public LiveChatAdapter(Context context, List list) {
    super(list);
    data = list;
    // Type 1 marks a message from someone else and type 2 one sent by the current user; these
    // numbers must match what getItemViewType returns.
    addItemType(1, R.layout.item_live_chat_other);
    addItemType(2, R.layout.item_live_chat_self);
  }

  @Override
  public int getItemViewType(int position) {
    LiveChatMesssageEntity entity = data.get(position);
    if (entity != null) {
      // If from equals the user id, 2 is returned and a different id gives 1. A null entry or an
      // empty from falls back to super's type.
      if (!TextUtils.isEmpty(entity.getFrom())) {
        if (entity.getFrom().equals(UserManangerr.getUserId())) {
          return 2;
        } else {
          return 1;
        }
      }
    }
    return super.getItemViewType(position);
  }

  @Override
  protected void convert(BaseViewHolder helper, final LiveChatMesssageEntity item) {
    ImageView iv_head = helper.getView(R.id.iv_head);
    // For a null or empty head, no load starts and the view keeps its earlier image.
    if (!TextUtils.isEmpty(item.getHead())) {
      ImageloadManager.display(iv_head, item.getHead());
    }
    helper.setText(R.id.tv_name, item.getNick());
    TextView tv_content = helper.getView(R.id.tv_content);
    // The one-argument decode also maps '+' to a space, so "a+b%21" becomes "a b!".
    String txt = URLDecoder.decode(item.getMsg());
    // This pattern matches a bracketed token with no brackets inside it, such as "[abc]" in
    // "hi[abc]".
    String zhengze = "\\[([^\\[\\]]+)\\]";
    // This runs after URL decoding, so an encoded "&apos;" is also turned into an apostrophe.
    txt = txt.replace("&apos;", "'");
    SpannableString spannableString = ExpressionUtil
        .getExpressionString(IAppclication.getInstance(), txt, zhengze);
    tv_content.setText(spannableString);
    // A listener must be set before any row is tapped, and the callback receives no item or
    // position.
    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClickItem();
      }
    });
  }

  public void setItemClickListener(MyOnItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * 自定义监听
   */
  public interface MyOnItemClickListener {
    void onClickItem();
  }
}
