/*
 * Event object carrying only a public int type set at construction.
 */
package cn.melvirio.miaomall.event;

public class LoginEvent {
	public int type;

	public LoginEvent(int type) {
		super();
		this.type = type;
	}
}
