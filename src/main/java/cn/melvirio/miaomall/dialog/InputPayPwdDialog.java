/*
 * Pay-password entry dialog: the grid view reports completion through onInputFinish, which closes
 * the dialog and forwards the typed password, while cancel just closes it.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.miaomall.R;

/**
 * Takes the six-digit pay password. The sixth digit closes the dialog and hands the password on
 * as values[0]; the server checks it.
 */
public class InputPayPwdDialog extends BaseDialog implements GridPasswordView.OnPasswordChangedListener {

    private GridPasswordView mGridPasswordView;
    private TextView tv_dialog_cancel;

    public InputPayPwdDialog(Context context, OnCallbackListener listener) {
        super(context, listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_input_pay_pwd, null);
        mGridPasswordView = (GridPasswordView) view.findViewById(R.id.mGridPasswordView);
        mGridPasswordView.setOnPasswordChangedListener(this);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_cancel.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    public void showInputPayPwdDialog() {
        // Cleared on every show, so a reused dialog never starts with the last password.
        mGridPasswordView.clearPassword();
        showDialog();
        // Focus is forced after showDialog so typing goes straight into the grid.
        mGridPasswordView.setForceInputViewGetFocus();
    }

    @Override
    public void onTextChanged(String psw) {

    }

    @Override
    public void onInputFinish(String psw) {
        // Closed before the callback; with no listener the password is simply dropped.
        dismissDialog();
        if (onCallbackListener != null) {
            onCallbackListener.onCallback(-1, psw);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel sends no callback, so the caller hears nothing when the user backs out.
        if (!FastClickUtil.isFastClick() && v.getId() == R.id.tv_dialog_cancel) {
            dismissDialog();
        }
    }
}
