/*
 * Three linked wheels for choosing a province, city and district from a cached region tree.
 * showAreaDialog loads the tree and fills the province wheel. Each wheel change refills the wheels
 * below it through setProvince and setCity, which also reset the lower selections to the first
 * entry, and the three indexes they keep decide what confirm reports. Every list lookup checks
 * bounds first, so an empty or missing tree leaves the wheels empty instead of throwing.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.MyCityList;
import cn.melvirio.miaomall.bean.MyDistrictList;
import cn.melvirio.miaomall.bean.MyProvinceList;
import cn.melvirio.miaomall.net.API;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district wheels over the area tree MainPresenter caches under "app_region".
 * Confirm calls back with -1 and six strings: the three ids, then the three names.
 */
public class AreaWheelDialog extends BaseDialog implements OnWheelChangedListener {

    private TextView tv_dialog_cancel, tv_dialog_title, tv_dialog_confirm;
    private WheelView mWheelView1, mWheelView2, mWheelView3;

    /**
     * The cities and districts are the child lists of the current province and city, swapped out
     * on every wheel change.
     */
    private List<MyProvinceList> provinceList;
    private List<MyCityList> cityList;
    private List<MyDistrictList> districtList;
    // 选中的省、市、区下标
    private int index1, index2, index3;

    public AreaWheelDialog(Context context, OnCallbackListener listener) {
        super(context, listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_area_wheel, null);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        mWheelView1 = (WheelView) view.findViewById(R.id.mWheelView1);
        mWheelView2 = (WheelView) view.findViewById(R.id.mWheelView2);
        mWheelView3 = (WheelView) view.findViewById(R.id.mWheelView3);

        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);

        mWheelView1.setVisibleItems(5);
        mWheelView2.setVisibleItems(5);
        mWheelView3.setVisibleItems(5);

        mWheelView1.addChangingListener(this);
        mWheelView2.addChangingListener(this);
        mWheelView3.addChangingListener(this);
        // Only cancel and confirm get click listeners; the title is set on each show.
        return initBottomInputMethodDialog(view, context);
    }

    /**
     * First show: reads the cached tree and starts at the first province. Later shows go through
     * showDialog and keep the last selection.
     */
    public void showAreaDialog(String title) {
        tv_dialog_title.setText(title);
        // An absent preference gives an empty string, and a null parse result becomes an empty
        // list, so the wheels stay empty and confirm sends nothing.
        String region = API.getSharedPreferences(context).getString("app_region", "");
        provinceList = JSON.parseArray(region, MyProvinceList.class);
        if (provinceList == null) {
            provinceList = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (MyProvinceList province : provinceList) {
            // All three levels keep their display name in cityName.
            names.add(province.cityName);
        }
        mWheelView1.setAdapter(new ArrayWheelAdapter<String>(context, names.toArray(new String[names.size()])));
        mWheelView1.setCurrentItem(0);
        // Province 0 cascades to its first city and that city's first district.
        setProvince(0);
        showDialog();
    }

    // 省份联动城市
    private void setProvince(int index) {
        index1 = index;
        // Example: with three provinces, index 5, or a province with no child list, gives an empty
        // city list instead of an exception.
        cityList = index < provinceList.size() && provinceList.get(index).child != null
                ? provinceList.get(index).child : new ArrayList<MyCityList>();
        List<String> names = new ArrayList<>();
        for (MyCityList city : cityList) {
            names.add(city.cityName);
        }
        mWheelView2.setAdapter(new ArrayWheelAdapter<String>(context, names.toArray(new String[names.size()])));
        // Changing province always restarts the city and district at the first entry.
        mWheelView2.setCurrentItem(0);
        setCity(0);
    }

    // 城市联动区县
    private void setCity(int index) {
        index2 = index;
        districtList = index < cityList.size() && cityList.get(index).child != null
                ? cityList.get(index).child : new ArrayList<MyDistrictList>();
        List<String> names = new ArrayList<>();
        for (MyDistrictList district : districtList) {
            names.add(district.cityName);
        }
        mWheelView3.setAdapter(new ArrayWheelAdapter<String>(context, names.toArray(new String[names.size()])));
        mWheelView3.setCurrentItem(0);
        // index3 follows the wheel, which was just set to 0.
        index3 = 0;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are told apart by view id; newValue is the new item index.
        switch (wheel.getId()) {
            case R.id.mWheelView1:
                setProvince(newValue);
                break;
            case R.id.mWheelView2:
                setCity(newValue);
                break;
            case R.id.mWheelView3:
                index3 = newValue;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that FastClickUtil reports as too fast are ignored.
        if (FastClickUtil.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                dismissDialog();
                break;
            case R.id.tv_dialog_confirm:
                // Nothing is sent until a district is chosen, e.g. while the tree is not cached yet.
                if (index3 < districtList.size()) {
                    // index1 and index2 are in range here: a non-empty district list needs a city
                    // at index2, which in turn needs a province at index1.
                    MyProvinceList province = provinceList.get(index1);
                    MyCityList city = cityList.get(index2);
                    MyDistrictList district = districtList.get(index3);
                    if (onCallbackListener != null) {
                        onCallbackListener.onCallback(-1, province.id, city.id, district.id,
                                province.cityName, city.cityName, district.cityName);
                    }
                    dismissDialog();
                }
                break;
        }
    }
}
