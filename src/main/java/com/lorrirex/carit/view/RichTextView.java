/*
 * Builds styled text for a TextView by splitting one string into two parts and giving each part
 * its own colour and pixel text size. Both methods return null for a null string, and the single
 * character at the split point is left unstyled.
 */
package com.lorrirex.carit.view;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 富文本样式，给TextView添加颜色和字体大小
 */
public class RichTextView {
	public static SpannableStringBuilder setNewLineText(String string,
			int color1, float firstSize, int color2, float secondSize) {
		SpannableStringBuilder builder = null;
		if (string != null) {
			builder = new SpannableStringBuilder(string);

			int indexOf = string.indexOf("\n");
			// Without a newline the whole string gets color1, and neither size is applied.
			if (indexOf == -1) {
				// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
				ForegroundColorSpan span = new ForegroundColorSpan(color1);
				builder.setSpan(span, 0, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ForegroundColorSpan span = new ForegroundColorSpan(color1);
				// Sizes are truncated to whole pixels. The newline at indexOf gets no span, so the
				// first part ends before it and the second starts after it.
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) firstSize);
				builder.setSpan(span, 0, indexOf,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的前景颜色
				builder.setSpan(sizeSpan, 0, indexOf,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan span2 = new ForegroundColorSpan(color2);
				AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(
						(int) secondSize);
				builder.setSpan(span2, indexOf + 1, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的前景颜色
				builder.setSpan(sizeSpan2, indexOf + 1, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	public static SpannableStringBuilder setSameLineText(String string,
			int color1, int firstSize, int color2, int secondSize, int splitNum) {
		SpannableStringBuilder builder = null;
		if (string != null) {
			builder = new SpannableStringBuilder(string);
			// The last splitNum characters take the second style, and the character just before
			// them is skipped. For "98 km" with splitNum 2, indexOf is 2, so "98" gets the first
			// style, the space gets none and "km" gets the second.
			int indexOf = string.length()-splitNum-1;
			// When splitNum is at least the string length, no spans are set and the plain text is
			// returned.
			if (indexOf >= 0) {
				// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
				ForegroundColorSpan span = new ForegroundColorSpan(color1);
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(firstSize);
				builder.setSpan(span, 0, indexOf,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的前景颜色
				builder.setSpan(sizeSpan, 0, indexOf,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan span2 = new ForegroundColorSpan(color2);
				AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(secondSize);
				builder.setSpan(span2, indexOf + 1, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的前景颜色
				builder.setSpan(sizeSpan2, indexOf + 1, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
}
