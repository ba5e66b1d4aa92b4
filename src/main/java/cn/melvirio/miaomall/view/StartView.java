package cn.melvirio.miaomall.view;

/**
 * 开屏页面 view 接口
 */
public interface StartView extends AppConfigView {
	
}
