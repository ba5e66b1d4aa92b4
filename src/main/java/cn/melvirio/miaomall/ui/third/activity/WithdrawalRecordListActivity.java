/*
 * Hosts the withdrawal record list and lets the user narrow it by a date range. The titlebar menu
 * opens a date picker that is built once, anchored at the titlebar's tv_line view and seeded with
 * the last chosen range. The picker reports back through onCallback, which stores the new start
 * and end and passes them to the list fragment.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.pop.DatePickerPop;
import cn.melvirio.miaomall.ui.third.fragment.WithdrawalRecordListFragment;

public class WithdrawalRecordListActivity extends BaseActivity implements OnCallbackListener {

    private WithdrawalRecordListFragment fragment;
    private DatePickerPop popTime;
    /**
     * Both start empty and change only in onCallback, so the first opening of the picker shows no
     * preset range.
     */
    private String dateStart = "", dateEnd = "";

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("提现记录").setBackImage(R.drawable.back_black)
                .setMenuText("时间筛选").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        showDatePicker();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_withdrawal_record_list);
    }

    @Override
    public void initData() {
        fragment = new WithdrawalRecordListFragment();
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

    private void showDatePicker() {
        if (popTime == null) {
            popTime = new DatePickerPop(mActivity, this);
        }
        // The cast assumes initTitlebar built a DefaultTitlebar, which it does above.
        popTime.showDatePickerPop(((DefaultTitlebar) titlebar).tv_line, dateStart, dateEnd);
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // Expects obj[0] to be the start date and obj[1] the end date, both as strings.
        dateStart = (String) obj[0];
        dateEnd = (String) obj[1];
        if (fragment != null) {
            fragment.refreshByDate(dateStart, dateEnd);
        }
    }
}
