/*
 * Web-content contract that receives page content alongside the inherited app config callback.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.WebContent;

/**
 * 获取web页面内容 view 接口
 */
public interface WebContentView extends AppConfigView {

    void setWebContent(WebContent webContent);

}
