/*
 * Builds styled text one segment at a time. The Builder holds the pending segment's text and
 * styles, and append or create flushes them into a single SpannableStringBuilder. Each flush
 * resets every style, so styles never carry over to the next segment.
 */
package cn.melvirio.aframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * getBuilder(text).setX(..).append(text2).setY(..).create(): each setter styles the current
 * segment, the first text or the last one appended.
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        /**
         * Holds every flushed segment; pending text is added only by applyLast.
         */
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        /**
         * A separate flag is needed because any int, including 0, is a valid colour.
         */
        private boolean hasColor;
        private int foregroundColor;
        private ClickableSpan clickSpan;
        private float proportion = -1;

        private Builder(CharSequence text) {
            this.text = text;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            hasColor = true;
            return this;
        }

        /** The TextView also needs a LinkMovementMethod for the tap to work. */
        public Builder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder append(CharSequence text) {
            // Flushes the previous segment with its styles before taking the new text.
            applyLast();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return builder;
        }

        private void applyLast() {
            // Spans cover only the characters just appended: with "Price: " already flushed (7
            // chars) and "12.50" pending, the spans run from 7 to 12.
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the span.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (hasColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, flag);
            }
            if (proportion != -1) {
                builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
            }
            // After the reset, a further create appends an empty, unstyled segment and returns the
            // same builder.
            text = "";
            hasColor = false;
            clickSpan = null;
            proportion = -1;
        }
    }
}
