/*
 * Center dialog where the user enters how much of their balance to put toward a payment.
 * showPayBalanceDialog sets the cap maxMoney to the smaller of the balance and the amount due, and
 * the text watcher rewrites any larger input down to that cap. Confirm, or the keyboard send
 * action, hands the amount due and the entered amount to OnGetPayBalanceListener with an empty
 * password, then dismisses.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;

public class PayBalanceDialog extends BaseDialog implements TextView.OnEditorActionListener {

    private EditText et_money;
    private TextView tv_balance, tv_pay_confirm;
    /**
     * balance is the available funds, money is the amount due, and maxMoney is the lower of the
     * two.
     */
    private double balance, money, maxMoney;

    public PayBalanceDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_pay_balance, null);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        et_money = (EditText) view.findViewById(R.id.et_money);
        et_money.setOnEditorActionListener(this);
        et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money) {
            @Override
            public void afterTextChanged(Editable s) {
                // After the base watcher runs, input above the cap is replaced by the cap. With
                // balance 50 and due 80 the cap is 50, so typing 60 becomes get2Point(50). That
                // setText runs this watcher again, and it then finds the value within the cap.
                super.afterTextChanged(s);
                double inputMoney = AtyUtils.isTextEmpty(et_money) ? 0 : Double.parseDouble(AtyUtils.getText(et_money));
                if (inputMoney > maxMoney) {
                    et_money.setText(AtyUtils.get2Point(maxMoney));
                }
            }
        });
        tv_pay_confirm = (TextView) view.findViewById(R.id.tv_pay_confirm);
        tv_pay_confirm.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    public void showPayBalanceDialog(double balance, double money) {
        this.balance = balance;
        this.money = money;
        // When the two are equal, balance is picked, which gives the same cap.
        if (this.balance > this.money) {
            maxMoney = this.money;
        } else {
            maxMoney = this.balance;
        }
        tv_balance.setText("可用金额：" + AtyUtils.get2Point(this.balance));
        showDialog();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Each show clears the previous amount and forces the keyboard up for the amount field.
        et_money.setText(null);
        et_money.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_money && actionId == EditorInfo.IME_ACTION_SEND) {
            onClick(tv_pay_confirm);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (!FastClickUtil.isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_pay_confirm:
                    // Empty input counts as 0, and the listener still receives it.
                    double inputMoney = AtyUtils.isTextEmpty(et_money) ? 0 : Double.parseDouble(AtyUtils.getText(et_money));
                    if (listener != null) {
                        listener.getPayBalance(this.money, inputMoney, "");
                    }
                    dismissDialog();
                    break;
            }
        }
    }

    private OnGetPayBalanceListener listener;

    public PayBalanceDialog setOnGetPayBalanceListener(OnGetPayBalanceListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnGetPayBalanceListener {
        void getPayBalance(double money, double inputMoney, String password);
    }
}
