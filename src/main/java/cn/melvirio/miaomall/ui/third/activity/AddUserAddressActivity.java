/*
 * Form for creating or editing a delivery address. A UserAddressList passed as the address extra
 * selects edit mode and pre-fills the form; without it the form starts empty. The area row opens
 * an AreaWheelDialog, whose result arrives in onCallback and is kept in the province, city and
 * district fields next to the displayed text. addUserAddress checks the inputs in screen order and
 * hands every value to AddUserAddressPresenter. On success addUserAddressSuccess posts an update
 * on the BusProvider bus, sets RESULT_OK and finishes.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.UserAddressList;
import cn.melvirio.miaomall.dialog.AreaWheelDialog;
import cn.melvirio.miaomall.presenter.AddUserAddressPresenter;
import cn.melvirio.miaomall.view.AddUserAddressView;

import zm.bus.event.BusProvider;

public class AddUserAddressActivity extends BaseActivity<AddUserAddressPresenter>
        implements AddUserAddressView, OnCallbackListener, View.OnClickListener {

    /**
     * The address being edited, or null when adding; in edit mode it is also the object posted on
     * the bus after a save.
     */
    private UserAddressList dataBean;
    /**
     * Empty for a new address; initData sets it from dataBean, and it is passed to the presenter
     * as the record id.
     */
    private String address_id = "";
    private EditText et_address_name, et_address_phone;
    private TextView tv_address_area;
    private EditText et_address_info;
    private CheckBox cb_address_default;
    private TextView tv_address_confirm;

    private String provinceId;// 省Id
    private String cityId;// 市Id
    private String districtId;// 县/区Id
    private String province;// 省名字
    private String city;// 市名字
    private String district;// 县/区名字
    /**
     * latitude and longitude are filled only from dataBean. The area picker does not set them, so
     * a new address sends them as null.
     */
    private String latitude;// 纬度
    private String longitude;// 经度

    private AreaWheelDialog dialogArea;

    @Override
    public void initIntent(Intent intent) {
        dataBean = (UserAddressList) intent.getSerializableExtra("address");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
                .setTitle(dataBean == null ? "添加收货地址" : "编辑收货地址").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_user_address);
    }

    @Override
    public void initView() {
        super.initView();
        et_address_name = (EditText) findViewById(R.id.et_address_name);
        et_address_phone = (EditText) findViewById(R.id.et_address_phone);
        tv_address_area = (TextView) findViewById(R.id.tv_address_area);
        et_address_info = (EditText) findViewById(R.id.et_address_info);
        cb_address_default = (CheckBox) findViewById(R.id.cb_address_default);
        tv_address_confirm = (TextView) findViewById(R.id.tv_address_confirm);

        tv_address_area.setOnClickListener(this);
        tv_address_confirm.setOnClickListener(this);
    }

    @Override
    public AddUserAddressPresenter initPresenter() {
        return new AddUserAddressPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        if (dataBean != null) {
            // Copies the saved address into both the widgets and the id and name fields, so a
            // submit that never opens the picker resends the original area.
            address_id = dataBean.id + "";
            et_address_name.setText(dataBean.shren);
            et_address_phone.setText(dataBean.shdh);
            provinceId = dataBean.province;
            cityId = dataBean.city;
            districtId = dataBean.country;
            province = dataBean.provinceName;
            city = dataBean.cityName;
            district = dataBean.countryName;
            latitude = dataBean.latitude;
            longitude = dataBean.longitude;
            // The area text joins the three names with no separator: names A, B and C show as ABC.
            tv_address_area.setText(province + city + district);
            et_address_info.setText(dataBean.shdz);
            // Only the flag string 1 ticks the default box; any other value, null included, leaves
            // it unticked.
            cb_address_default.setChecked(TextUtils.equals(dataBean.defaultFlag, "1"));
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_address_area:
                // Built on the first tap and reused through showDialog after that, so later taps
                // open the same dialog instance.
                if (dialogArea == null) {
                    dialogArea = new AreaWheelDialog(mActivity, this);
                    dialogArea.showAreaDialog("选择所在地区");
                } else {
                    dialogArea.showDialog();
                }
                break;
            case R.id.tv_address_confirm:
                addUserAddress();
                break;
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        switch (type) {
            // Type -1 carries an area pick: obj holds three ids and then three names, in province,
            // city, district order.
            case -1:
                provinceId = (String) obj[0];
                cityId = (String) obj[1];
                districtId = (String) obj[2];
                province = (String) obj[3];
                city = (String) obj[4];
                district = (String) obj[5];
                tv_address_area.setText(province + city + district);
                break;
        }
    }

    private void addUserAddress() {
        // Each failed check shows the field's own hint as the message and stops at the first
        // problem, in on-screen order.
        if (AtyUtils.isTextEmpty(et_address_name)) {
            AtyUtils.showShort(mActivity, et_address_name.getHint(), false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_address_phone)) {
            AtyUtils.showShort(mActivity, et_address_phone.getHint(), false);
            return;
        }
        String phone = AtyUtils.getText(et_address_phone);
        // The phone is checked twice, first for being empty and then against AtyUtils.isMobile.
        if (!AtyUtils.isMobile(phone)) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
            return;
        }
        // This check reads the displayed text, which only initData or the picker callback fill, so
        // a new address cannot pass without an area pick.
        if (AtyUtils.isTextEmpty(tv_address_area)) {
            AtyUtils.showShort(mActivity, tv_address_area.getHint(), false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_address_info)) {
            AtyUtils.showShort(mActivity, et_address_info.getHint(), false);
            return;
        }
        // The checkbox maps to the strings 1 and 0, the same values that initData tests in
        // defaultFlag.
        mPresenter.addUserAddress(address_id, AtyUtils.getText(et_address_name),
                AtyUtils.getText(et_address_phone), provinceId, cityId, districtId,
                province, city, district, latitude, longitude, AtyUtils.getText(et_address_info),
                cb_address_default.isChecked() ? "1" : "0");
    }

    @Override
    public void addUserAddressSuccess(String id, String name, String mobile, String shengId,
                                      String shiId, String xianId, String sheng, String shi,
                                      String xian, String lat, String lng, String address,
                                      String is_default) {
        // Edit mode writes the saved values into the same bean, marks edit_type 2 and posts it for
        // bus subscribers. Add mode instead posts an empty UserAddressList as a bare change
        // notice.
        if (dataBean != null) {
            dataBean.id = id;
            dataBean.shren = name;
            dataBean.shdh = mobile;
            dataBean.province = shengId;
            dataBean.city = shiId;
            dataBean.country = xianId;
            dataBean.provinceName = province;
            dataBean.cityName = city;
            dataBean.countryName = xian;
            dataBean.latitude = lat;
            dataBean.longitude = lng;
            dataBean.shdz = address;
            dataBean.defaultFlag = is_default;
            dataBean.edit_type = 2;
            BusProvider.getInstance().post(dataBean);
        } else {
            BusProvider.getInstance().post(new UserAddressList());
        }
        // RESULT_OK with an empty Intent tells the starting screen the save went through, on top
        // of the bus post.
        setResult(RESULT_OK, new Intent());
        finish();
    }

}
