/*
 * Runs an Alipay SDK payment on a new thread and posts a success or failure result back to the
 * main thread for the single listener. Create it with the activity, set the listener, then call
 * payV2 with the order string.
 */
package cn.melvirio.miaomall.alipay2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPayV2 {

	private Activity mActivity;
	private OnAliPayV2ResultListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AliPayV2(Activity activity) {
		this.mActivity = activity;
	}

	public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener listener) {
		this.mListener = listener;
	}

	/**
	 * orderInfo 为服务端签好的订单信息；支付必须在子线程中调用，结果回到主线程
	 */
	public void payV2(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread until the payment UI closes; true asks the SDK to show
				// its loading indicator.
				Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
				// resultStatus 9000 表示支付成功，其余（含用户取消 6001）都按失败处理
				final boolean isSuccess = TextUtils.equals(result.get("resultStatus"), "9000");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the result arrives, so a listener set or
						// cleared during payment is the one that counts.
						if (mListener != null) {
							if (isSuccess) {
								mListener.aliPayV2Success();
							} else {
								mListener.aliPayV2Failed();
							}
						}
					}
				});
			}
		}).start();
	}

	public interface OnAliPayV2ResultListener {
		void aliPayV2Success();

		void aliPayV2Failed();
	}
}
