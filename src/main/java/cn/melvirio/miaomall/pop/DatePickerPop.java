/*
 * Collects a month range in two steps on a popup with a year wheel and a month wheel: first the
 * start month, then the end month. showDatePickerPop limits the first step to a fixed early month
 * through the current month. Confirming that step stores the start and clears the end. It then
 * re-limits the wheels to run from that start through the current month. Confirming again reports
 * both values in yyyy-MM form through the callback with code 0 and closes. initData sets the
 * bounds, setSelectedTime clamps and positions the wheels, and linkageMonthUnit narrows the month
 * wheel to the selected year, while onChanged keeps mSelectedTime in step as the user scrolls;
 * initPop must run before showDatePickerPop, which writes to its views.
 */
package cn.melvirio.miaomall.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;
import cn.melvirio.miaomall.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePickerPop extends BasePopWin implements OnWheelChangedListener {

    /**
     * Year and 1-based month of the allowed range, recomputed by initData; linkageMonthUnit reads
     * them to bound the month wheel.
     */
    private int mBeginYear, mEndYear;
    private int mBeginMonth, mEndMonth;
    /**
     * Upper bound of the month wheel whenever the selected year is not the end year of a
     * multi-year range.
     */
    private static final int MAX_MONTH_UNIT = 12;
    private Calendar mBeginTime, mEndTime;
    private List<String> mMonthUnits;
    private List<String> mYearUnits;
    /**
     * onChanged updates it as the wheels scroll and onClick reads it when confirm is pressed.
     */
    private Calendar mSelectedTime;//控件选中的时间

    private TextView tv_start_time, tv_end_time;
    private View line_bottom;
    private TextView tv_dialog_cancel, tv_dialog_title, tv_dialog_confirm;
    private WheelView mWheelView1;
    private WheelView mWheelView2;

    public DatePickerPop(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_date_picker, null);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        line_bottom = view.findViewById(R.id.line_bottom);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        mWheelView1 = (WheelView) view.findViewById(R.id.mWheelView1);
        mWheelView1.setLabel("年");
        mWheelView2 = (WheelView) view.findViewById(R.id.mWheelView2);
        mWheelView2.setLabel("月");

        // Cancel and line_bottom both close the popup in onClick; confirm advances or finishes
        // depending on type.
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);
        line_bottom.setOnClickListener(this);

        mWheelView1.setVisibleItems(3);
        mWheelView2.setVisibleItems(3);

        // Both wheels report to onChanged, which tells them apart by view id.
        mWheelView1.addChangingListener(this);
        mWheelView2.addChangingListener(this);

        return initMatchWrapPop(view);
    }

    private String dateStart;
    private String dateEnd;
    /**
     * onClick checks it to decide whether confirm moves on to the end step or delivers the result.
     */
    private int type;// 1开始时间，2结束时间

    public void showDatePickerPop(View v, String dateStart, String dateEnd) {
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        tv_start_time.setText(dateStart);
        tv_end_time.setText(dateEnd);
        // Each call restarts at the start step, even if an earlier session stopped after the first
        // confirm.
        type = 1;
        tv_dialog_title.setText("开始时间");
        // getMonthNow formats now as yyyy-MM, so str2Long turns the upper bound into the start of
        // the current month.
        initData("1900-01", getMonthNow(Calendar.getInstance()));
        // An empty start preselects the current month; any other value is clamped into the range
        // by setSelectedTime.
        setSelectedTime(TextUtils.isEmpty(dateStart) ? getMonthNow(Calendar
                .getInstance()) : dateStart);
        showAsDown(v);
    }

    /**
     * Turns millisecond bounds into year and 1-based month fields (Calendar.MONTH is 0-based,
     * hence the +1); mSelectedTime starts at the begin bound until setSelectedTime overwrites it.
     */
    private void initData(long beginTimestamp, long endTimestamp) {
        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endTimestamp);
        mSelectedTime = Calendar.getInstance();
        mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        mBeginYear = mBeginTime.get(Calendar.YEAR);
        mBeginMonth = mBeginTime.get(Calendar.MONTH) + 1;
        mEndYear = mEndTime.get(Calendar.YEAR);
        mEndMonth = mEndTime.get(Calendar.MONTH) + 1;
        boolean canSpanYear = mBeginYear != mEndYear;
        // A single-year range lists only begin..end month, e.g. begin month 3 and end month 6 give
        // 03 to 06; a multi-year range lists begin month..12, as linkageMonthUnit would for the
        // begin year.
        initDateUnits(canSpanYear ? MAX_MONTH_UNIT : mEndMonth);
    }


    /**
     * Both strings must match yyyy-MM; a string that fails to parse becomes 0 through str2Long.
     */
    private void initData(String beginDateStr, String endDateStr) {
        long beginTimestamp = str2Long(beginDateStr);
        long endTimestamp = str2Long(endDateStr);
        initData(beginTimestamp, endTimestamp);
    }

    // 获得日历的年月（yyyy-MM）
    private String getMonthNow(Calendar calendar) {
        // The result is fed back into str2Long, so it must keep the year-dash-month shape that the
        // yyyy-MM pattern parses.
        return calendar.get(Calendar.YEAR) + "-"
                + AtyUtils.formatInt(calendar.get(Calendar.MONTH) + 1);
    }

    // 获得下一个月
    private String getMonthNext(String dateStr) {
        String nextMonth = "";
        // Empty or null input returns the empty string without parsing.
        if (TextUtils.isEmpty(dateStr)) {
            return nextMonth;
        }
        String[] str = dateStr.split("-");
        int year = Integer.parseInt(str[0]);
        int month = Integer.parseInt(str[1]);
        // December rolls over to month 1 of the next year; any other month just increments.
        if (month == 12) {
            year++;
            month = 1;
        } else {
            month++;
        }
        nextMonth = year + "-" + AtyUtils.formatInt(month);
        return nextMonth;
    }

    /**
     * Fills both wheels and puts each on its first row; setSelectedTime later rebuilds the year
     * list and repositions both wheels.
     */
    private void initDateUnits(int endMonth) {
        if (mYearUnits == null) {
            mYearUnits = new ArrayList<String>();
        }
        mYearUnits.clear();
        for (int i = mBeginYear; i <= mEndYear; i++) {
            mYearUnits.add(String.valueOf(i));
        }

        if (mMonthUnits == null) {
            mMonthUnits = new ArrayList<String>();
        }
        mMonthUnits.clear();
        for (int i = mBeginMonth; i <= endMonth; i++) {
            mMonthUnits.add(AtyUtils.formatInt(i));
        }

        mWheelView1.setAdapter(new ArrayWheelAdapter<String>(context, mYearUnits
                .toArray(new String[mYearUnits.size()])));
        mWheelView1.setCurrentItem(0);

        mWheelView2.setAdapter(new ArrayWheelAdapter<String>(context,
                mMonthUnits.toArray(new String[mMonthUnits.size()])));
        mWheelView2.setCurrentItem(0);
    }

    // #时间设置#

    /**
     * 控件选中的时间(以此决定年月日的联动状态)
     */
    private void setSelectedTime(String dateStr) {
        long date = str2Long(dateStr);
        setSelectedTime(date);
    }

    /**
     * 控件选中的时间(以此决定年月日的联动状态)
     */
    private void setSelectedTime(long date) {
        // 数据校验修正
        if (date < mBeginTime.getTimeInMillis()) {
            date = mBeginTime.getTimeInMillis();
        } else if (date > mEndTime.getTimeInMillis()) {
            date = mEndTime.getTimeInMillis();
        }
        // Clamping first keeps the year index below inside mYearUnits, e.g. a value before the
        // begin bound lands on row 0.
        mSelectedTime.setTimeInMillis(date);

        mYearUnits.clear();
        for (int i = mBeginYear; i <= mEndYear; i++) {
            mYearUnits.add(String.valueOf(i));
        }

        mWheelView1.setAdapter(new ArrayWheelAdapter<String>(context, mYearUnits
                .toArray(new String[mYearUnits.size()])));
        // mYearUnits holds consecutive years from mBeginYear, so the row is the year's offset from
        // it.
        mWheelView1.setCurrentItem(mSelectedTime.get(Calendar.YEAR) - mBeginYear);
        // The month list depends on the selected year, so it is rebuilt only after the year is
        // placed.
        linkageMonthUnit();
    }

    /**
     * 月份联动
     */
    private void linkageMonthUnit() {
        int selectedYear = mSelectedTime.get(Calendar.YEAR);
        int minMonth;
        int maxMonth;
        // A single-year range is bounded on both sides; otherwise the begin year starts at
        // mBeginMonth, the end year stops at mEndMonth, and years in between offer all twelve
        // months.
        if (mBeginYear == mEndYear) {
            minMonth = mBeginMonth;
            maxMonth = mEndMonth;
        } else if (selectedYear == mBeginYear) {
            minMonth = mBeginMonth;
            maxMonth = MAX_MONTH_UNIT;
        } else if (selectedYear == mEndYear) {
            minMonth = 1;
            maxMonth = mEndMonth;
        } else {
            minMonth = 1;
            maxMonth = MAX_MONTH_UNIT;
        }
        mMonthUnits.clear();
        for (int i = minMonth; i <= maxMonth; i++) {
            mMonthUnits.add(AtyUtils.formatInt(i));
        }
        mWheelView2.setAdapter(new ArrayWheelAdapter<String>(context,
                mMonthUnits.toArray(new String[mMonthUnits.size()])));

        // A month outside the new year's range snaps to the nearest bound, e.g. month 2 in the
        // begin year with mBeginMonth 5 becomes 5, and mSelectedTime is set to match so confirm
        // reads the shown value.
        int selectedMonth = getValueInRange(
                mSelectedTime.get(Calendar.MONTH) + 1, minMonth, maxMonth);
        mSelectedTime.set(Calendar.MONTH, selectedMonth - 1);
        // The row is the offset from the first listed month, e.g. month 7 with minMonth 5 is row
        // 2.
        mWheelView2.setCurrentItem(selectedMonth - minMonth);
    }

    /**
     * Clamps value into minValue..maxValue.
     */
    private int getValueInRange(int value, int minValue, int maxValue) {
        return value < minValue ? minValue : value > maxValue ? maxValue
                : value;
    }

    // 将date转化为时间戳
    public static long str2Long(String dateStr) {
        long currentTime = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            Date date = df.parse(dateStr);
            currentTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    // ############### 实现OnWheelChangedListener(联动) ###############
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.mWheelView1://年
                // The year row's text is parsed back to an int, then linkageMonthUnit rebuilds and
                // clamps the month for that year.
                mSelectedTime.set(Calendar.YEAR,
                        Integer.parseInt(mYearUnits.get(newValue)));
                linkageMonthUnit();
                break;
            case R.id.mWheelView2://月
                // Shifts by the difference between new and old month instead of setting MONTH,
                // e.g. moving from month 5 to row "08" adds 3; the month list covers one year, so
                // the year does not change.
                int lastSelectedMonth = mSelectedTime.get(Calendar.MONTH) + 1;
                mSelectedTime.add(Calendar.MONTH, Integer.parseInt(mMonthUnits
                        .get(newValue)) - lastSelectedMonth);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks FastClickUtil flags as too quick; otherwise a double tap on confirm could
        // run both steps at once.
        if (FastClickUtil.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
            case R.id.line_bottom:
                dismissPop();
                break;
            case R.id.tv_dialog_confirm:
                if (mSelectedTime != null) {
                    if (type == 1) {
                        // The start comes from mSelectedTime, the end is cleared, and the wheels
                        // are re-limited from that start to the current month with the start
                        // preselected, so the end cannot be earlier than the start.
                        dateStart = getMonthNow(mSelectedTime);
                        tv_start_time.setText(dateStart);
                        dateEnd = null;
                        tv_end_time.setText(dateEnd);
                        type = 2;
                        tv_dialog_title.setText("结束时间");
                        initData(dateStart, getMonthNow(Calendar.getInstance()));
                        setSelectedTime(dateStart);
                    } else if (type == 2) {
                        // The listener gets code 0 with start and end in yyyy-MM form; the popup
                        // closes even when no listener is set.
                        dateEnd = getMonthNow(mSelectedTime);
                        tv_end_time.setText(dateEnd);
                        if (onCallbackListener != null) {
                            onCallbackListener.onCallback(0, dateStart, dateEnd);
                        }
                        dismissPop();
                    }
                }
                break;
        }
    }
}
