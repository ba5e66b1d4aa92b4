/*
 * Generic callback: type tells the caller's cases apart, and values carry the results in an order
 * each sender defines.
 */
package cn.melvirio.aframework.listener;

public interface OnCallbackListener {

    void onCallback(int type, Object... values);
}
