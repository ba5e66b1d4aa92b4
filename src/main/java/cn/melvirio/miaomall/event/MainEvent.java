/*
 * Event object holding one public int type given to its constructor.
 */
package cn.melvirio.miaomall.event;

public class MainEvent {

	public int type;

	public MainEvent(int type) {
		super();
		this.type = type;
	}
}
