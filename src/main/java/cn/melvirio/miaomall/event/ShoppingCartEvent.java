/*
 * Serializable event object holding a single public int type code.
 */
package cn.melvirio.miaomall.event;

import java.io.Serializable;

public class ShoppingCartEvent implements Serializable{

	public int type;

	public ShoppingCartEvent(int type) {
		super();
		this.type = type;
	}

}
