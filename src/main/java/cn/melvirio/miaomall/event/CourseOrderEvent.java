/*
 * Event object with an int type; the one-argument constructor leaves order_id null.
 */
package cn.melvirio.miaomall.event;

public class CourseOrderEvent {

	public int type;
	public String order_id;

	public CourseOrderEvent(int type) {
		super();
		this.type = type;
	}

	public CourseOrderEvent(int type, String order_id) {
		super();
		this.type = type;
		this.order_id = order_id;
	}

}
