/*
 * Shows the consecutive sign-in day count on two lines, with the number on the second line
 * enlarged and recolored. It remembers the last day it displayed so that finish can advance it by
 * one.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.elvenor.advlib.__remote__.core.ICliUtils;

public class SignDayTextView extends CoinTextView {

    public SignDayTextView(Context context) {
        super(context);
    }

    private int keep = 0;

    @Override
    public void finish(int coin) {
        setSignDay(keep + 1);
    }

    public void setSignDay(int day) {
        keep = day;
        String content = "已连续签到\n" + day + " 天";
        SpannableString spannableString = new SpannableString(content);
        // The spans start just past the newline. For day 3 the text is 9 chars, start is 6 and end
        // is 9, so the color covers "3 天". The size span stops at end - 1, which enlarges only "3
        // " and leaves 天 at the base size.
        int start = content.indexOf("\n") + 1;
        int end = content.length();
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#F6F7F9")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
                new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(getContext(), 34)),
                start,
                end - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        setText(spannableString);
    }
}
