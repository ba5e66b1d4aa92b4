/*
 * Event object with one public int type assigned by its constructor.
 */
package cn.melvirio.miaomall.event;

public class UserEvent {

	public int type;

	public UserEvent(int type) {
		super();
		this.type = type;
	}

}
