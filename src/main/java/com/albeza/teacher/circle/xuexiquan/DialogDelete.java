/*
 * Confirmation dialog built from dialog_delete at full width and wrapped height. The cancel view
 * only dismisses. The delete view runs the caller's callback and then dismisses.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.albeza.teacher.R;

import framework.dialog.CommonDialog;

public class DialogDelete extends CommonDialog {

    public DialogDelete(Activity context,final DelBtnOnclickListenr delBtnOnclickListenr) {
        super(context, R.layout.dialog_delete, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dlgView.findViewById(R.id.tvCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dlgView.findViewById(R.id.tvDel).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With a null listener, tapping delete does nothing, not even dismiss, so the
                // dialog stays open.
                if (delBtnOnclickListenr!=null) {
                    delBtnOnclickListenr.delonClick();
                    dismiss();
                }
            }
        });
    }

    @Override
    public void initDlgView() {

    }
    
    /**
     * Callback run on the delete tap, before the dialog is dismissed.
     */
    public interface DelBtnOnclickListenr{
        public void delonClick();
    }

}
