/*
 * Uploads one or more local files to the file-upload endpoint and hands the returned strings back
 * to the attached view, together with the caller's index. The path overloads and the single-file
 * overload all lead into the List<File> overload, and only that overload sends a request. It needs
 * a view attached through onAttach, because the view supplies the request tag and receives the
 * result.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UploadFileView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传文件获取上传地址
 */
public class UploadFilePresenter extends BasePresenter {

	/**
	 * Set only when onAttach gets an UploadFileView. It is null before that and after onDetach,
	 * and while it is null every upload does nothing.
	 */
	protected UploadFileView mUploadFileView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UploadFileView) {
			mUploadFileView = (UploadFileView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUploadFileView != null) {
			mUploadFileView = null;
		}
	}

	/**
	 * The path is not checked here. A missing file is dropped later by uploadFile(int, File).
	 */
	public void uploadPath(final int index, String path) {
		uploadFile(index, new File(path));
	}

	public void uploadPath(final int index, List<String> paths) {
		if (paths != null && paths.size() > 0) {
			List<File> files = new ArrayList<File>();
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i));
				// Paths that do not exist are skipped. If none of them exist, uploadFile gets an
				// empty list and sends nothing.
				if (file != null && file.exists()) {
					files.add(file);
				}
			}
			uploadFile(index, files);
		}
	}

	public void uploadFile(final int index, File file) {
		if (file != null && file.exists()) {
			List<File> files = new ArrayList<File>();
			files.add(file);
			uploadFile(index, files);
		}
	}

	public void uploadFile(final int index, List<File> files) {
		if (files != null && files.size() > 0 && mUploadFileView != null) {
			Map<String, String> params = API.getParams();
			ZmOkGo.upload(API.fileUpload, params, "file", files)
				.tag(mUploadFileView.getRequestTag())
				.execute(new OkGoDatasListener<String>(mUploadFileView, "文件上传", "正在上传文件...", 2, "上传失败，请稍后再试！", String.class) {
					@Override
					public void onDatasResponse(List<String> datas) {
						// The view is checked again because onDetach may clear it while the
						// request is in flight. An empty result calls nothing.
						if (datas != null && datas.size() > 0 && mUploadFileView != null) {
							mUploadFileView.uploadFileSuccess(index, datas);
						}
					}
				});
		}
	}
}
