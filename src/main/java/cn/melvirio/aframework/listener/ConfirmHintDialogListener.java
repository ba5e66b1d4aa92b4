package cn.melvirio.aframework.listener;

/**
 * Only the confirm button does something; cancel just closes the dialog.
 */
public abstract class ConfirmHintDialogListener implements DefaultHintDialogListener {

    @Override
    public void clickCancelButton() {
    }
}
