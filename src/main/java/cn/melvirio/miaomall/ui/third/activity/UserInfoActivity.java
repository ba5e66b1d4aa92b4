/*
 * Shows and edits the user's profile: avatar, nickname, area and signature. initData asks
 * UpdateUserInfoPresenter for the profile, which arrives in setUserInfo and fills both the views
 * and the fields photo, province, city and district. A new avatar goes from image pick to
 * getImageBitmap(Uri, …), then to the crop activity, onActivityResult and getImageBitmap(Bitmap),
 * which stores it as avatarFile. The area dialog reports back through onCallback. The save menu
 * runs updateUserInfo; on success a UserEvent is posted and the screen closes, and onDestroy
 * removes avatarFile.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseImageActivity;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.dialog.AreaWheelDialog;
import cn.melvirio.miaomall.event.UserEvent;
import cn.melvirio.miaomall.presenter.UpdateUserInfoPresenter;
import cn.melvirio.miaomall.view.UpdateUserInfoView;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

import zm.bus.event.BusProvider;
import cn.melvirio.miaomall.net.API;

public class UserInfoActivity extends BaseImageActivity<UpdateUserInfoPresenter> implements UpdateUserInfoView, View.OnClickListener, OnCallbackListener {

	private ImageView iv_user_avatar;
	private EditText et_user_name;
	private TextView tv_user_area, tv_user_vip;
	private EditText et_user_autograph;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("个人资料")
				.setBackImage(R.drawable.back_black)
				.setMenuText("保存").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						updateUserInfo();
					}
				})
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_info);
	}

	@Override
	public void initView() {
		super.initView();
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		tv_user_area = (TextView) findViewById(R.id.tv_user_area);
		tv_user_vip = (TextView) findViewById(R.id.tv_user_vip);
		et_user_autograph = (EditText) findViewById(R.id.et_user_autograph);
		iv_user_avatar.setOnClickListener(this);
		tv_user_area.setOnClickListener(this);
	}

	@Override
	public UpdateUserInfoPresenter initPresenter() {
		return new UpdateUserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getUserInfo(mActivity);
	}

	private UserInfo dataBean;

	@Override
	public void setUserInfo(UserInfo user) {
		dataBean = user;
		if (dataBean != null) {
			// photo keeps the server avatar name, so a save can pass the avatar check without a
			// new image. It is appended to API.IMAGE_URL to load the picture, with the default
			// avatar as fallback.
			photo = dataBean.headImg;
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + photo, iv_user_avatar, R.drawable.default_avatar);
			et_user_name.setText(dataBean.nickName);
			// updateUserInfo sends these ids, not the shown names, so they are copied here for the
			// case where the area dialog is never opened.
			province = dataBean.province;
			city = dataBean.city;
			district = dataBean.country;
			tv_user_area.setText(dataBean.provinceName + dataBean.cityName + dataBean.countryName);
			// vipName only overwrites the label when it has text. Otherwise the layout's text
			// stays.
			if (!TextUtils.isEmpty(dataBean.vipName)) {
				tv_user_vip.setText(dataBean.vipName);
			}
			et_user_autograph.setText(dataBean.signature);
		}
	}

	@Override
	public void onClick(View v) {
		if (!FastClickUtil.isFastClick()) {
			switch (v.getId()) {
				case R.id.iv_user_avatar:
					// dialogUpload comes from BaseImageActivity, and its result arrives in
					// getImageBitmap(Uri, String, Bitmap).
					dialogUpload.showDialog();
					break;
				case R.id.tv_user_area:
					// The dialog is built on first use and reused after that. Only the first
					// opening goes through showAreaDialog with the title.
					if (dialogArea == null) {
						dialogArea = new AreaWheelDialog(mActivity, this);
						dialogArea.showAreaDialog("选择地区");
					} else {
						dialogArea.showDialog();
					}
					break;
			}
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// Every picked image goes through a 1:1 crop. The path and bitmap passed in are not used
		// here.
		CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the crop request is handled here. When the crop returns no result or no Uri, the
		// avatar shown stays as it was.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (result != null && result.getUri() != null) {
				Bitmap bitmap = uriToBitmap(this, result.getUri());
				getImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			iv_user_avatar.setImageBitmap(imageBitmap);
			// The cropped bitmap is written to a file, and that file is what updateUserInfo sends
			// as the new avatar.
			avatarFile = bitmapToFile(imageBitmap);
		}
	}

	private File avatarFile = null;
	private String photo;
	private AreaWheelDialog dialogArea;
	private String province, city, district;

	/**
	 * For type -1, indexes 0–2 are the ids sent on save and indexes 3–5 are names joined for the
	 * label. For example, names A, B and C show as "ABC".
	 */
	@Override
	public void onCallback(int type, Object... obj) {
		// -1: an area was picked in the area dialog
		if (type == -1) {
			province = (String) obj[0];
			city = (String) obj[1];
			district = (String) obj[2];
			String pname = (String) obj[3];
			String cname = (String) obj[4];
			String dname = (String) obj[5];
			tv_user_area.setText(pname + cname + dname);
		}
	}

	/**
	 * Checks stop at the first failure, in this order: an avatar (server photo or new file), then
	 * name, area and signature. Each empty field shows its hint. avatarFile is null when no new
	 * image was chosen, and that null goes to the presenter as is.
	 */
	private void updateUserInfo() {
		if (TextUtils.isEmpty(photo) && avatarFile == null) {
			AtyUtils.showShort(mActivity, "请上传头像", false);
		} else {
			String name = AtyUtils.getText(et_user_name);
			if (TextUtils.isEmpty(name)) {
				AtyUtils.showShort(mActivity, et_user_name.getHint(), false);
			} else {
				String area = AtyUtils.getText(tv_user_area);
				if (TextUtils.isEmpty(area)) {
					AtyUtils.showShort(mActivity, tv_user_area.getHint(), false);
				} else {
					String autograph = AtyUtils.getText(et_user_autograph);
					if (TextUtils.isEmpty(autograph)) {
						AtyUtils.showShort(mActivity, et_user_autograph.getHint(), false);
					} else {
						mPresenter.updateUserInfo(avatarFile, name, province, city, district, autograph);
					}
				}
			}
		}
	}

	@Override
	public void updateUserInfoSuccess() {
		// Posts UserEvent(1) on the bus so subscribers learn of the change, then returns RESULT_OK
		// with an empty intent.
		BusProvider.getInstance().post(new UserEvent(1));
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cropped avatar file is removed when the screen is destroyed, whether or not it was
		// saved.
		if (avatarFile != null && avatarFile.exists()) {
			avatarFile.delete();
			avatarFile = null;
		}
	}
}
