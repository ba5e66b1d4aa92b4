/*
 * Form for adding a bank card, or for editing one when the launching intent carries an id. In edit
 * mode initData asks AddBankCardPresenter for the existing card, and setBankCardList fills the
 * form with it. Tapping the bank row fetches the bank list and then shows a wheel picker, whose
 * choice comes back through onCallback. addBankCard validates the fields and sends them to the
 * presenter, and addBankCardSuccess returns RESULT_OK and closes the screen.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.BankCardList;
import cn.melvirio.miaomall.bean.BankList;
import cn.melvirio.miaomall.presenter.AddBankCardPresenter;
import cn.melvirio.miaomall.view.AddBankCardView;

import java.util.ArrayList;
import java.util.List;

public class AddBankCardActivity extends BaseActivity<AddBankCardPresenter>
        implements AddBankCardView, View.OnClickListener, OnCallbackListener {

    /**
     * Empty means a new card; non-empty is the id of the card being edited, and it is sent back on
     * submit.
     */
    private String id = "";
    /**
     * Id of the chosen bank, taken from the existing card or from the picker; submit stops while
     * it is empty.
     */
    private String bank_id;
    private TextView tv_bank_name;
    private EditText et_card_no, et_user_name;
    private TextView tv_add_bank_card;

    /**
     * Banks in the same order as the picker's names, so a picker position indexes straight into
     * this list.
     */
    private List<BankList> datasBank;
    private StringWheelDialog dialogBank;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // Turning null into an empty string lets the title and initData use a single
        // TextUtils.isEmpty test for add versus edit.
        if (id == null) {
            id = "";
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle(TextUtils.isEmpty(id) ? "添加银行卡" : "修改银行卡")
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_bank_card);
    }

    @Override
    public void initView() {
        super.initView();
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        tv_add_bank_card = (TextView) findViewById(R.id.tv_add_bank_card);

        tv_bank_name.setOnClickListener(this);
        tv_add_bank_card.setOnClickListener(this);
    }

    @Override
    public AddBankCardPresenter initPresenter() {
        return new AddBankCardPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(id)) {
            mPresenter.getBankCardList(id);
        }
    }

    @Override
    public void setBankCardList(BankCardList data) {
        if (data != null) {
            // Overwrites id and bank_id with the server's values, so a later submit updates that
            // record.
            id = data.id;
            bank_id = data.bankId;
            tv_bank_name.setText(data.bankName);
            et_card_no.setText(data.cardNo);
            et_user_name.setText(data.cardUserName);
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_bank_name:
                // The dialog exists only after a non-empty bank list has arrived. Until then each
                // tap requests the list again, and after that each tap reuses the built dialog.
                if (dialogBank == null) {
                    mPresenter.getBankList();
                } else {
                    dialogBank.showDialog();
                }
                break;
            case R.id.tv_add_bank_card:
                addBankCard();
                break;
        }
    }

    @Override
    public void setBankList(List<BankList> datas) {
        datasBank = datas;
        // A null or empty list builds no dialog, which leaves dialogBank null, so the next tap
        // retries the request.
        if (datasBank != null && datasBank.size() > 0) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < datasBank.size(); i++) {
                list.add(datasBank.get(i).bankName);
            }
            // The 1 passed here is the type value that onCallback switches on.
            dialogBank = new StringWheelDialog(mActivity, this, 1);
            dialogBank.showStringWheelDialog("选择银行", list);
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // obj[0] is the picked position and obj[1] its name. The position maps into datasBank
        // because the name list was built in the same order.
        int position = (int) obj[0];
        String name = (String) obj[1];
        switch (type) {
            case 1:
                bank_id = datasBank.get(position).id;
                tv_bank_name.setText(name);
                break;
        }
    }

    private void addBankCard() {
        if (TextUtils.isEmpty(bank_id)) {
            AtyUtils.showShort(mActivity, "请选择银行", false);
            return;
        }
        String card_no = AtyUtils.getText(et_card_no);
        if (TextUtils.isEmpty(card_no)) {
            AtyUtils.showShort(mActivity, "请输入银行卡号", false);
            return;
        }
        // A length-only check: a 15-character entry is rejected, while 16 or more passes.
        if (card_no.length() < 16) {
            AtyUtils.showShort(mActivity, "请输入正确的银行卡号", false);
            return;
        }
        String user_name = AtyUtils.getText(et_user_name);
        if (TextUtils.isEmpty(user_name)) {
            AtyUtils.showShort(mActivity, "请输入开户姓名", false);
            return;
        }
        // id is empty for a new card and holds the card's id when editing.
        mPresenter.addBankCard(id, bank_id, card_no, user_name);
    }

    @Override
    public void addBankCardSuccess() {
        // RESULT_OK with an empty Intent tells the starting screen that the save went through; no
        // card data is attached.
        setResult(RESULT_OK, new Intent());
        finish();
    }

}
