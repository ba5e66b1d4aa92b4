/*
 * A numeric EditText stores up to six digits, while onDraw paints only a grid of six cells and a
 * dot per stored digit, never the digits themselves. Every text change reports the whole current
 * string to the listener, and reaching six digits also reports completion. onSelectionChanged pins
 * the caret to the end, so input can only append or delete the last digit.
 */
package cn.melvirio.aframework.widget.gridpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A 6-digit password field drawn as a row of boxes with a dot per typed digit.
 */
public class GridPasswordView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Asks the keyboard for digits in password mode.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter drops anything past six characters, so a seventh key press changes nothing
        // and fires no extra callbacks.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.WHITE);
        // Sets a stroke of one density pixel for the grid lines, which is 3px on a density-3
        // screen.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener nothing is reported; a listener set later is not told about
                // text already typed.
                if (listener == null) {
                    return;
                }
                String psw = s.toString();
                listener.onTextChanged(psw);
                // Completion fires each time the text reaches six characters, including again
                // after the last digit is deleted and retyped.
                if (psw.length() == PASSWORD_LENGTH) {
                    listener.onInputFinish(psw);
                }
            }
        });
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Digits are only added or removed at the end.
        CharSequence text = getText();
        // A caret moved away from the end is put back. setSelection calls back into this method,
        // and that second call reaches super because the caret is then at the end.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Splits the width into six equal cells: 300px wide gives 50px cells, with dividers at 50,
        // 100, ..., 250.
        float cell = getWidth() / (float) PASSWORD_LENGTH;
        float height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawRect(0, 0, getWidth(), height, paint);
        // Draws five dividers between six cells; the outer rectangle supplies the sides.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#333333"));
        // super.onDraw is not called, so the typed digits are never painted and only the dots
        // show.
        int length = getText().length();
        for (int i = 0; i < length; i++) {
            // Dot i sits at the centre of cell i, with a radius of one eighth of the smaller of
            // cell width and height: 50px cells on a 60px height give 6.25px.
            canvas.drawCircle(cell * i + cell / 2, height / 2, Math.min(cell, height) / 8, paint);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Focuses the field and opens the keyboard. */
    public void setForceInputViewGetFocus() {
        // Focus has to be allowed in touch mode for requestFocus to succeed, and showSoftInput
        // acts on the focused view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void clearPassword() {
        // Empty text fires afterTextChanged, so the listener receives onTextChanged with "".
        setText(null);
    }

    public interface OnPasswordChangedListener {

        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
