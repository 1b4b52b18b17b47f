/*
 * Dialog built from dialog_jubao that hands off to a second dialog. Its tvJubao view dismisses
 * this dialog and shows DialogJubaoXuexiquan when flag is 0, or DialogJubaoDayi for any other
 * value, at the bottom of the same activity.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.albeza.teacher.R;

import framework.dialog.CommonDialog;

public class DialogJubao extends CommonDialog {
    /**
     * Stored but not read here, since the listener uses the final constructor parameter.
     */
    private int flag;

    public DialogJubao(final Activity context, final int flag) {
        super(context, R.layout.dialog_jubao, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.flag=flag;
        dlgView.findViewById(R.id.tvCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dlgView.findViewById(R.id.tvJubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 selects DialogJubaoXuexiquan. For example, 1 or -1 both lead to
                // DialogJubaoDayi.
                if (flag==0) {
                    dismiss();
                    new DialogJubaoXuexiquan(context).showAtBottom();
                }else{
                    dismiss();
                    new DialogJubaoDayi(context).showAtBottom();
                }
            }
        });
    }

    @Override
    public void initDlgView() {

    }

}
