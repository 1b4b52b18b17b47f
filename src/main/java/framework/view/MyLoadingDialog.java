package framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.albeza.teacher.R;

/**
 * The app's common waiting dialog: a spinner with a short text, shown while a request runs.
 */
public class MyLoadingDialog extends Dialog {

    public MyLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_loading_dialog);
        // Only the rounded box of the layout shows, not the theme's dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
