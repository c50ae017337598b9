package com.dev.team.util;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Letter spacing as a scaled no-break space between characters: the gap is (spacing + 1) / 10
 * of a space width, so 7 gives 0.8.
 */
public class LetterSpacingTextView extends TextView {

	// No initialisers: TextView's constructor calls setText before they would run
	private float spacing;
	private CharSequence originalText;

	public LetterSpacingTextView(Context context) {
		super(context);
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLetterSpacing(float spacing) {
		this.spacing = spacing;
		if (originalText != null) setText(originalText);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		originalText = text;
		if (spacing == 0 || text == null || text.length() < 2) {
			super.setText(text, type);
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0) {
				builder.append('\u00A0');
				builder.setSpan(new ScaleXSpan((spacing + 1) / 10f), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			builder.append(text.charAt(i));
		}
		super.setText(builder, BufferType.SPANNABLE);
	}
}
