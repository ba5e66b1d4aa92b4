/*
 * Bottom dialog for choosing between two payment radio buttons before paying the amount shown on
 * the confirm button. payType holds the choice, 1 for btn_pay_ali and 2 for btn_pay_wx, and
 * confirm passes it with the optional order to OnGetPayTypeListener. The dismiss listener reports
 * through isConfirm whether the dialog closed by confirming, and showDialog resets that flag to
 * false on each show.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.PayOrderData;

public class PayTypeDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

    private RadioButton btn_pay_wx, btn_pay_ali;
    private TextView tv_pay_confirm;
    private PayOrderData order;
    private int payType;// 0未选择，1支付宝支付，2微信支付
    /**
     * True only when the dismissal came from a confirmed choice; the dismiss listener reads it.
     */
    private boolean isConfirm;

    public PayTypeDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        btn_pay_wx = (RadioButton) view.findViewById(R.id.btn_pay_wx);
        btn_pay_ali = (RadioButton) view.findViewById(R.id.btn_pay_ali);
        tv_pay_confirm = (TextView) view.findViewById(R.id.tv_pay_confirm);
        btn_pay_wx.setText(SpannableStringUtils.getBuilder("微信支付\n")
                .append("推荐微信用户使用")
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorTextLighterGray))
                .create());
        btn_pay_ali.setText(SpannableStringUtils.getBuilder("支付宝支付\n")
                .append("推荐支付宝用户使用")
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorTextLighterGray))
                .create());
        btn_pay_wx.setOnCheckedChangeListener(this);
        btn_pay_ali.setOnCheckedChangeListener(this);
        tv_pay_confirm.setOnClickListener(this);
        // Checked after the listener is attached, so onCheckedChanged runs and payType starts at 2
        // rather than 0.
        btn_pay_wx.setChecked(true);
        dialog = initBottomInputMethodDialog(view, context);
        // Runs on every dismissal, so the listener learns whether the user confirmed or just
        // closed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(isConfirm);
                }
            }
        });
        return dialog;
    }

    public void showPayTypeDialog(double money) {
        showPayTypeDialog(money, null);
    }

    /**
     * order may be null, as the one-argument form passes it; it is handed back unchanged on
     * confirm.
     */
    public void showPayTypeDialog(double money, PayOrderData order) {
        this.order = order;
        tv_pay_confirm.setText("支付 ¥ " + AtyUtils.get2Point(money));
        showDialog();
    }

    @Override
    public void showDialog() {
        isConfirm = false;
        super.showDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking events are ignored; payType changes only when a button becomes checked, so it
        // holds the last checked one.
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.btn_pay_ali:
                    payType = 1;
                    break;
                case R.id.btn_pay_wx:
                    payType = 2;
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!FastClickUtil.isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_pay_confirm:
                    if (payType == 0) {
                        AtyUtils.showShort(context, "请选择支付方式", false);
                    } else {
                        // Without a listener, confirm does nothing: isConfirm stays false and the
                        // dialog stays open. isConfirm is set before dismissDialog so the dismiss
                        // listener sees true.
                        if (listener != null) {
                            listener.getPayType(payType, order);
                            isConfirm = true;
                            dismissDialog();
                        }
                    }
                    break;
            }
        }
    }

    private OnGetPayTypeListener listener;

    /**
     * Must be set before the user confirms; the same listener receives both the chosen type and
     * the dismiss report.
     */
    public void setOnPayTypeListener(OnGetPayTypeListener listener) {
        this.listener = listener;
    }

    public interface OnGetPayTypeListener {
        void getPayType(int payType, PayOrderData order);

        void onDismiss(boolean isConfirm);
    }
}
