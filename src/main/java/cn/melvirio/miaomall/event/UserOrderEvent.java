/*
 * Event object pairing an int type with an order_id, both supplied together.
 */
package cn.melvirio.miaomall.event;

public class UserOrderEvent {

	public int type;

	public String order_id;

	public UserOrderEvent(int type, String order_id) {
		super();
		this.type = type;
		this.order_id = order_id;
	}
}
