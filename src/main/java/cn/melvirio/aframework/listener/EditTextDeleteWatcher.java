/*
 * Ties a delete icon to an EditText. The constructor sets the icon's starting visibility from the
 * current text and makes a tap clear the field. The watcher then updates the visibility on each
 * change. It must still be added with addTextChangedListener, which the constructor does not do.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The delete icon shows while the field has text, and clears it when tapped.
 */
public class EditTextDeleteWatcher implements TextWatcher {

    private ImageView deleteView;

    public EditTextDeleteWatcher(final EditText editText, ImageView deleteView) {
        this.deleteView = deleteView;
        // The starting state has to be set here, because the watcher only hears later changes.
        deleteView.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the icon.
                editText.setText(null);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        deleteView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
