// Stand-in for com.devs.readmoreoption.ReadMoreOption (ReadMoreOption library).
package com.devs.readmoreoption;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a long text cut to a number of lines (TYPE_LINE), ending in "..." and a clickable more label; clicking it shows the whole text with a clickable less label,
 * which cuts it again. Text that fits is shown whole, without a label.
 */
public class ReadMoreOption {
    /**
     * Only TYPE_LINE exists in this stub; the library also has TYPE_CHARACTER, which cuts the text
     * after a number of characters.
     */
    public static final int TYPE_LINE = 1;

    private final int textLength;
    private final String moreLabel;
    private final String lessLabel;
    private final int moreLabelColor;
    private final int lessLabelColor;
    private final boolean labelUnderLine;
    private final boolean expandAnimation;

    private ReadMoreOption(Builder builder) {
        textLength = builder.textLength;
        moreLabel = builder.moreLabel;
        lessLabel = builder.lessLabel;
        moreLabelColor = builder.moreLabelColor;
        lessLabelColor = builder.lessLabelColor;
        labelUnderLine = builder.labelUnderLine;
        expandAnimation = builder.expandAnimation;
    }

    public void addReadMoreTo(TextView textView, CharSequence text) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
        // the line breaks are known once the view is laid out
        textView.post(() -> {
            Layout layout = textView.getLayout();
            if (layout != null && layout.getLineCount() > textLength) {
                int end = layout.getLineEnd(textLength - 1);
                collapse(textView, text, Math.max(0, end - moreLabel.length() - 3));
            }
        });
    }

    private void collapse(TextView textView, CharSequence text, int end) {
        SpannableStringBuilder shown = new SpannableStringBuilder(text, 0, end).append("...");
        appendLabel(shown, moreLabel, moreLabelColor, () -> expand(textView, text, end));
        animate(textView);
        textView.setText(shown);
    }

    private void expand(TextView textView, CharSequence text, int end) {
        SpannableStringBuilder shown = new SpannableStringBuilder(text);
        appendLabel(shown, lessLabel, lessLabelColor, () -> collapse(textView, text, end));
        animate(textView);
        textView.setText(shown);
    }

    private void appendLabel(SpannableStringBuilder text, String label, int color, Runnable onClick) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(labelUnderLine);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void animate(TextView textView) {
        if (expandAnimation && textView.getParent() instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) textView.getParent());
        }
    }

    public static class Builder {
        private int textLength = 100;
        private String moreLabel = "read more";
        private String lessLabel = "read less";
        private int moreLabelColor = 0xff1e88e5;
        private int lessLabelColor = 0xff1e88e5;
        private boolean labelUnderLine;
        private boolean expandAnimation;

        public Builder(Context context) {
        }

        /** The stand-in counts lines only (TYPE_LINE). */
        public Builder textLength(int length, int type) {
            textLength = length;
            return this;
        }

        public Builder moreLabel(String label) {
            moreLabel = label;
            return this;
        }

        public Builder lessLabel(String label) {
            lessLabel = label;
            return this;
        }

        public Builder moreLabelColor(int color) {
            moreLabelColor = color;
            return this;
        }

        public Builder lessLabelColor(int color) {
            lessLabelColor = color;
            return this;
        }

        public Builder labelUnderLine(boolean underline) {
            labelUnderLine = underline;
            return this;
        }

        public Builder expandAnimation(boolean animate) {
            expandAnimation = animate;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
