/*
 * Shows filter choices as rows whose name, text colour and check icon follow each bean's selected
 * flag. Binding only reads that flag, and nothing here changes it. A row's look therefore changes
 * only after the flag is set elsewhere and the row is bound again. A tap hands the bound bean and
 * its current adapter position to the listener.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.school.livecourses.MoreLiveActivity;

import java.util.List;

public class ShaixuanListAdapter extends BaseQuickAdapter<MoreLiveActivity.ShaixuanBean> {

    private List<MoreLiveActivity.ShaixuanBean> mData;
    private OnChildClickListener onChildClickListener;

    public ShaixuanListAdapter(List<MoreLiveActivity.ShaixuanBean> data) {
        super(R.layout.item_shaixuan, data);
        mData = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MoreLiveActivity.ShaixuanBean item) {
        View convertView = holder.getConvertView();
        holder.setText(R.id.tv_shaixuan_name, item.getName());
        // Selected rows use title_color and show iv_is_selected, while unselected rows use
        // black_40 and hide the icon. Both branches set both values, so a recycled view does not
        // keep another row's state.
        holder.setTextColor(R.id.tv_shaixuan_name, IAppclication.getInstance().getResources().getColor(item.isSelected() ? R.color.title_color : R.color.black_40));
        holder.getView(R.id.iv_is_selected).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        //点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is the one captured at bind time, while the position is read at tap
                // time. Taps do nothing until setOnChildClickListener has been called.
                if (onChildClickListener != null) {
                    onChildClickListener.childClick(item,holder.getAdapterPosition());
                }
            }
        });

    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    public interface OnChildClickListener{
        void childClick(MoreLiveActivity.ShaixuanBean item,int position);
    }
}
