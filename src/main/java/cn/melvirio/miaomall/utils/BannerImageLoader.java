/*
 * Builds and fills banner pages for the youth banner widget and handles taps on them. Each page is
 * inflated from a layout that must contain an ImageView with id iv_banner, and its image path is
 * made absolute by prefixing API.IMAGE_URL when it does not already start with it.
 * OnBannerClickListener routes a tap by banner type to goods, article, browser or course screens,
 * and otherwise opens a full screen gallery of the banner images.
 */
package cn.melvirio.miaomall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.BannerList;
import cn.melvirio.miaomall.ui.WebContentActivity;
import cn.melvirio.miaomall.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.miaomall.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;
import cn.melvirio.miaomall.net.API;

public class BannerImageLoader implements ImageLoaderInterface<View> {

	private static final long serialVersionUID = 1L;

	private int layoutId;

	/**
	 * Defaults to the R.layout.item_banner layout.
	 */
	public BannerImageLoader() {
		this.layoutId = R.layout.item_banner;
	}

	public BannerImageLoader(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View createImageView(Context context) {
		return View.inflate(context, layoutId, null);
	}

	@Override
	public void displayImage(Context context, Object path, View imageView) {
		// path must be a BannerList; any other object throws ClassCastException.
		BannerList banner = (BannerList) path;
		ImageView iv_banner = (ImageView) imageView.findViewById(R.id.iv_banner);
		// Example: a bannerImg of a/b.jpg becomes API.IMAGE_URL followed by a/b.jpg, while one
		// already starting with API.IMAGE_URL is used as is.
		AfApplication.imageLoader.loadImage(banner.bannerImg != null
				&& banner.bannerImg.startsWith(API.IMAGE_URL) ? banner.bannerImg
				: API.IMAGE_URL + banner.bannerImg, iv_banner);
	}

	public static class OnBannerClickListener implements OnBannerListener {

		private Context context;
		private List<BannerList> datas;
		/**
		 * Absolute URLs of the banners that have an image, in banner order; built once in the
		 * constructor, so later changes to datas are not reflected here.
		 */
		private ArrayList<String> images;

		public OnBannerClickListener(Context context, List<BannerList> datas) {
			this.context = context;
			this.datas = datas;
			this.images = new ArrayList<String>();
			for (int i = 0; i < this.datas.size(); i++) {
				BannerList banner = this.datas.get(i);
				if (!TextUtils.isEmpty(banner.bannerImg)) {
					if (banner.bannerImg.startsWith(API.IMAGE_URL)) {
						images.add(banner.bannerImg);
					} else {
						images.add(API.IMAGE_URL + banner.bannerImg);
					}
				}
			}
		}

		@Override
		public void OnBannerClick(int position) {
			BannerList banner = datas.get(position);
			Intent intent;
			switch (banner.getBannerType()) {
			case 1:// banner的跳转链接为商品详情地址
				intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("id", banner.bannerTo);
				context.startActivity(intent);
				break;
			case 2:// banner的跳转链接为文案详情地址
				intent = new Intent(context, WebContentActivity.class);
				// Unlike the other cases, the id passed here comes from bannerInfo rather than
				// bannerTo.
				intent.putExtra("type", 9);
				intent.putExtra("id", banner.bannerInfo);
				context.startActivity(intent);
				break;
			case 3:// banner的跳转链接为其他h5地址
				// Requires context to be an Activity, since it is cast without a check.
				AtyUtils.openBrowser((Activity) context, banner.bannerTo);
				break;
			case 4:// banner的跳转链接为课程详情地址
				intent = new Intent(context, CourseDetailsActivity.class);
				intent.putExtra("id", banner.bannerTo);
				context.startActivity(intent);
				break;
			default:
				intent = new Intent(context, ShowBigImageListActivity.class);
				// banners without an image have none in images
				int page = 0;
				// Counts banners with an image before position to map it into images; example:
				// with images on banners 0, 2 and 3, tapping banner 3 gives page 2.
				for (int i = 0; i < position; i++) {
					if (!TextUtils.isEmpty(datas.get(i).bannerImg)) {
						page++;
					}
				}
				intent.putExtra("page", page);
				intent.putStringArrayListExtra("images", images);
				context.startActivity(intent);
				// overridePendingTransition(0, 0) turns off the opening animation, and only an
				// Activity context offers it.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(0, 0);
				}
				break;
			}
		}

	}
}
