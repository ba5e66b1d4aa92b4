/*
 * Shows menu entries with a name and an icon that is either a local resource or a remote picture,
 * decided per item by whether its image string parses as an integer.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.MenuList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.melvirio.miaomall.net.API;

public class MenuListAdapter extends BaseQuickAdapter<MenuList, BaseViewHolder> {

	public MenuListAdapter(int layoutResId, @Nullable List<MenuList> data) {
		// 0 selects item_menu_list.
		super(layoutResId == 0 ? R.layout.item_menu_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MenuList item) {
		// A numeric image is a local drawable id, anything else is a remote path
		try {
			// parseInt throws NumberFormatException on null or non-numeric text, which sends the
			// item to the catch branch.
			int resId = Integer.parseInt(item.image);
			helper.setImageResource(R.id.iv_menu_image, resId);
		} catch (Exception e) {
			// For example, image "menu/a.png" fails to parse and is loaded from API.IMAGE_URL +
			// "menu/a.png".
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.image, (ImageView) helper.getView(R.id.iv_menu_image));
		}
		helper.setText(R.id.tv_menu_name, item.name);
	}
}
