/*
 * Upload contract that reports success with a type value and a list of pics as strings.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;

import java.util.List;

/**
 * 上传文件 view 接口
 */
public interface UploadFileView extends IBaseView {

    void uploadFileSuccess(int type, List<String> pics);

}
