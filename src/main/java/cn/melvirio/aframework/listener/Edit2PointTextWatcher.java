/*
 * Fixes the text by editing the Editable in afterTextChanged; each edit re-enters the watcher,
 * which then sees the corrected text.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a money field to a number with at most 2 decimals ("." becomes "0.").
 */
public class Edit2PointTextWatcher implements TextWatcher {

    private EditText editText;

    public Edit2PointTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.startsWith(".")) {
            // This returns at once, because the insert calls this method again and the decimal
            // check then runs on the new text.
            s.insert(0, "0");
            return;
        }
        int dot = text.indexOf('.');
        // Keeps two digits after the dot: in "12.345" the dot is at 2, so everything from index 5
        // is cut, leaving "12.34", and the cursor moves to the end.
        if (dot >= 0 && text.length() > dot + 3) {
            s.delete(dot + 3, text.length());
            editText.setSelection(s.length());
        }
    }
}
