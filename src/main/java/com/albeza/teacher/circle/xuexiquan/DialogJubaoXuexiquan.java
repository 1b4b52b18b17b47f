/*
 * Option dialog built from dialog_jubao_xuexiquan with a cancel view and four option views, tv11
 * to tv44. Each option dismisses the dialog, shows the shared request dialog on the activity, and
 * 1500 ms later on the main handler hides it and shows one fixed short toast. The chosen option is
 * not recorded or passed on.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;

import framework.dialog.CommonDialog;
import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

public class DialogJubaoXuexiquan extends CommonDialog {

    public DialogJubaoXuexiquan(final Activity context) {
        super(context, R.layout.dialog_jubao_xuexiquan, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dlgView.findViewById(R.id.tvCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dlgView.findViewById(R.id.tv11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The request dialog belongs to the activity because this dialog is already
                // dismissed.
                DialogUtil.showRequestDialog(context, null);
                // Only the 1500 ms timer sits between the tap and the toast, and no result is
                // checked.
                IAppclication.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        DialogUtil.dissmissRequestDialog();
                        ToastUtil.showShort("举报成功");
                    }
                }, 1500);
            }
        });
        dlgView.findViewById(R.id.tv22).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                DialogUtil.showRequestDialog(context, null);
                // Same delayed hide-and-toast as the first option.
                IAppclication.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        DialogUtil.dissmissRequestDialog();
                        ToastUtil.showShort("举报成功");
                    }
                }, 1500);
            }
        });
        dlgView.findViewById(R.id.tv33).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                DialogUtil.showRequestDialog(context, null);
                // Same delayed hide-and-toast as the first option.
                IAppclication.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        DialogUtil.dissmissRequestDialog();
                        ToastUtil.showShort("举报成功");
                    }
                }, 1500);
            }
        });
        dlgView.findViewById(R.id.tv44).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                DialogUtil.showRequestDialog(context, null);
                // Same delayed hide-and-toast as the first option.
                IAppclication.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        DialogUtil.dissmissRequestDialog();
                        ToastUtil.showShort("举报成功");
                    }
                }, 1500);
            }
        });

    }

    @Override
    public void initDlgView() {

    }
}
