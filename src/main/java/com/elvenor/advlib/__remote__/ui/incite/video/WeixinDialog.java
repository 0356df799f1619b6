package com.elvenor.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.incite.LifeCycleDialog;

/**
 * 公众号名已复制：提示用户并打开微信
 */
public class WeixinDialog extends LifeCycleDialog {
    public static final String WX_PACKAGE = "com.tencent.mm";

    public WeixinDialog(final Context context, final AdsObject ad) {
        super(context);
        String name = !TextUtils.isEmpty(ad.getStash("wx_name_site", "")) ? ad.getStash("wx_name_site", "") : ad.getStash("wx_name", "");
        int padding = ICliUtils.PixelUtils.dp2px(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundDrawable(Background.build().radius(ICliUtils.PixelUtils.dp2px(context, 8)).color(Color.WHITE).createBackground());
        TextView tip = new TextView(context);
        tip.setText("公众号「" + name + "」已复制，打开微信搜索关注");
        tip.setTextColor(Color.parseColor("#333333"));
        content.addView(tip);
        TextView open = new TextView(context);
        open.setText("打开微信");
        open.setTextColor(Color.parseColor("#07C160"));
        open.setPadding(padding, padding, padding, 0);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
                if (launch != null) {
                    ICliUtils.startActivity(context, launch);
                }
                InciteVideoReportHelper.reportEvent(context, ad, launch != null ? "OPEN_WEIXIN" : "NO_WEIXIN");
                dismiss();
            }
        });
        content.addView(open);
        setContentView(content);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
