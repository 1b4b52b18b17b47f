/*
 * View holder that passes its item view unchanged to BaseViewHolder and adds no behaviour.
 */
package com.albeza.teacher.baseclass.autolayoutadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class AutoLayoutBaseViewHolder extends BaseViewHolder {
    protected AutoLayoutBaseViewHolder(View view) {
        super(view);
    }
}
