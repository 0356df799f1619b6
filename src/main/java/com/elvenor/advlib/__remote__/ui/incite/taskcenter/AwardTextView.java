/*
 * Shows a day's coin total, with the number in a different text size, and adds an awarded amount
 * to it when finish is called.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

public class AwardTextView extends CoinTextView {
    public AwardTextView(Context context) {
        super(context);
    }

    @Override
    public void finish(int amount) {
        // Parses the digits between the first "加" and the first "金" of the current text, as
        // written by setContent. For example, "今日已加30金币" yields "30"; finish(20) then shows 50.
        try {
            String content = getText().toString();
            int indexJia = content.indexOf("加");
            int indexJin = content.indexOf("金");

            String number = content.substring(indexJia + 1, indexJin);
            int num = Integer.parseInt(number);

            int currentCoinNumber = num + amount;
            setContent(currentCoinNumber);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_AwardTextView_finish", e.getMessage(), e);
        }
    }

    public void setContent(int coin) {
        String format = "今日已加" + coin + "金币";

        SpannableString s = new SpannableString(format);

        // The span covers only the digits, from just after "加" up to "金", so only the number is
        // resized to 12dp.
        int indexIn = format.indexOf("加") + 1;
        int indexOut = format.indexOf("金");

        s.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(getContext(), 12)),
                indexIn, indexOut, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(s);
    }
}
