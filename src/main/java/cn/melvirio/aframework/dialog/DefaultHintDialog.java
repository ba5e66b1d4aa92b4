/*
 * Confirmation dialog built from af_dialog_hint. initDialog runs from the BaseDialog constructor:
 * it finds the four text views, wires the two buttons to this object and centres the dialog. Each
 * showHintDialog2 call replaces the texts and the listener before showing.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.miaomall.R;

/**
 * A title, a message and two buttons; either button closes the dialog, then tells the listener.
 */
public class DefaultHintDialog extends BaseDialog {

    /**
     * These are assigned inside initDialog during super(), so they carry no initialisers that
     * would reset them.
     */
    public TextView tv_hint_title, tv_hint_message, tv_hint_cancel, tv_hint_confirm;
    private DefaultHintDialogListener listener;

    public DefaultHintDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_hint, null);
        tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
        tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
        tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
        tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
        tv_hint_cancel.setOnClickListener(this);
        tv_hint_confirm.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    public void showHintDialog2(CharSequence message, DefaultHintDialogListener listener) {
        // Fills in fixed texts for the cancel button, the confirm button and the title.
        showHintDialog2("取消", "确定", "温馨提示", message, listener);
    }

    public void showHintDialog2(String cancelText, String confirmText, String title, CharSequence message,
                                DefaultHintDialogListener listener) {
        // The listener is replaced, not added, so only the most recent caller hears the buttons.
        this.listener = listener;
        tv_hint_cancel.setText(cancelText);
        tv_hint_confirm.setText(confirmText);
        tv_hint_title.setText(title);
        tv_hint_message.setText(message);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the listener can open another dialog, this one
        // included, without it being closed right after.
        dismissDialog();
        if (listener == null) {
            return;
        }
        // Any click other than confirm counts as cancel.
        if (v.getId() == R.id.tv_hint_confirm) {
            listener.clickConfirmButton();
        } else {
            listener.clickCancelButton();
        }
    }
}
