package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class UserAddressList implements Serializable {

	// ID
	public String id;
	// 收货人
	public String shren;
	// 收货电话
	public String shdh;
	// 国家
	public String country;
	// 国家名称
	public String countryName;
	// 省
	public String province;
	// 省名称
	public String provinceName;
	// 市
	public String city;
	// 市名称
	public String cityName;
	// 详细地址
	public String shdz;
	// 经度
	public String longitude;
	// 纬度
	public String latitude;
	// 默认地址标记
	public String defaultFlag;
	/**
	 * edit_type is 1 for add and 2 for edit. Its default of 0 is neither.
	 */
	public int edit_type;// 类型(1新增，2编辑)
	
}
