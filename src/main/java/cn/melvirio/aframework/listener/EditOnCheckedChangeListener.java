/*
 * Switches an EditText between plain and masked text, following the checked state of a compound
 * button.
 */
package cn.melvirio.aframework.listener;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Checked shows the password in the field, unchecked hides it.
 */
public class EditOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private EditText editText;

    public EditOnCheckedChangeListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // The cursor goes back to the end after the switch, so typing continues after the last
        // character.
        editText.setSelection(editText.getText().length());
    }
}
