/*
 * Callback for the two buttons of DefaultHintDialog; it is called after the dialog has closed.
 */
package cn.melvirio.aframework.listener;

public interface DefaultHintDialogListener {

    void clickConfirmButton();

    void clickCancelButton();
}
