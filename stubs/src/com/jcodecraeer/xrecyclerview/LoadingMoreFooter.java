/*
 * Stand-in for com.jcodecraeer.xrecyclerview.LoadingMoreFooter (XRecyclerView), written from this
 * project's callers: the "loading more" row put under a list while its next page loads, a spinner
 * beside a short text. setProgressStyle picks one of the library's animations; this stand-in always
 * shows the platform spinner.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {

    public LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(pad, 0, 0, 0);
        addView(text);
    }

    public void setProgressStyle(int style) {
        // Every style shows the same spinner here.
    }
}
