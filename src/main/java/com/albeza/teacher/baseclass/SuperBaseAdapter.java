package com.albeza.teacher.baseclass;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over the caller's list (not a copy), one row layout per item; subclasses bind
 * a row in conver.
 */
public abstract class SuperBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> data;
    private final int layoutId;

    public SuperBaseAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutId = layoutId;
    }

    public List<T> getData() {
        return data;
    }

    /** Shows another list from now on. */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        conver(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Starts a screen (or another app, e.g. the dialer) from a row. */
    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    public abstract void conver(ViewHolder holder, T item, int position);
}
