package cn.melvirio.aframework.constant;

/**
 * Base of the app's Constant.
 */
public class AfConstant {
}
