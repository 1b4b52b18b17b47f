/*
 * List adapter that hands the binding of each item to a ConvertCallBack supplied at construction,
 * passing the holder and the item as a plain Object.
 */
package com.albeza.teacher.baseclass.autolayoutadapter;

import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class QuickAdapter<T> extends AutoLayoutQuickAdapter {
    private ConvertCallBack convertCallBack;

    public interface ConvertCallBack{
        void convert(AutoLayoutBaseViewHolder helper, Object item);
    }

    public QuickAdapter(int layoutResId, List<T> data,ConvertCallBack convertCallBack) {
        super(layoutResId, data);
        this.convertCallBack=convertCallBack;
    }

    @Override
    protected void convert(AutoLayoutBaseViewHolder helper, Object item) {
        // Without a callback, the item is left unbound and only an error is logged.
        if (convertCallBack == null){
            L.e("请设置convertCallBack");
        }else {
            convertCallBack.convert(helper,item);
        }
    }
}
