package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 离开落地页时的引导：提示去应用商店（任务中心）领金币
 */
public class GuideToAppstoreDialog extends LifeCycleDialog {
    private final AdsObject mAdsObject;

    public GuideToAppstoreDialog(Context context, AdsObject ad) {
        super(context);
        mAdsObject = ad;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView(context));
        getWindow().setLayout(ICliUtils.PixelUtils.dp2px(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private View getContentView(Context context) {
        int padding = ICliUtils.PixelUtils.dp2px(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundDrawable(Background.build().color(Color.WHITE)
                .radius(ICliUtils.PixelUtils.dp2px(context, 8)).createBackground());

        TextView title = new TextView(context);
        title.setText("去应用商店领金币");
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#333333"));
        content.addView(title);

        TextView message = new TextView(context);
        message.setText("在任务中心的应用商店下载试玩应用，每天都能领金币");
        message.setTextSize(14);
        message.setTextColor(Color.parseColor("#666666"));
        message.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 12);
        content.addView(message, messageParams);

        TextView button = new TextView(context);
        button.setText("我知道了");
        button.setTextSize(16);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundDrawable(Background.build().color(Color.parseColor("#FF5A2D"))
                .radius(ICliUtils.PixelUtils.dp2px(context, 20)).createBackground());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与落地页的 SHOW_LANDPAGE_GUIDE_TO_APPSTORE 成对
                Map<String, String> params = new HashMap<>();
                params.put("op1", "CLICK_LANDPAGE_GUIDE_TO_APPSTORE");
                NetUtils.AsyncRcvReport(getContext(), mAdsObject, "sdk_incite", params);
                dismiss();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(context, 40));
        buttonParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 20);
        content.addView(button, buttonParams);
        return content;
    }
}
