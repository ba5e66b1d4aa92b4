/*
 * Order detail with exactly the fields and methods of UserOrderList, adding nothing.
 */
package cn.melvirio.miaomall.bean;

public class UserOrderDetails extends UserOrderList {

}
