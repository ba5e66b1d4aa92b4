/*
 * Serializable wrapper around one int cart count, which is zero unless set.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class ShoppingCartCount implements Serializable {

	public int count;
	
	public ShoppingCartCount(){
	}

	public ShoppingCartCount(int count) {
		super();
		this.count = count;
	}
	
}
