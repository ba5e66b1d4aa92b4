/*
 * Plain event object holding an int type and a data_id string.
 */
package cn.melvirio.miaomall.event;

public class CollectEvent {

	public int type;
	public String data_id;

	public CollectEvent(int type, String data_id) {
		super();
		this.type = type;
		this.data_id = data_id;
	}

}
