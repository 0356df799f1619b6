package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.BannerStyle.ImageAndText;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;

/**
 * 视频播完后盖在播放器上的结束页：广告标题、行动按钮与重播
 */
public class VideoEndView extends RelativeLayout {
    protected AdsObject mAdsObject;
    protected String mPageType;

    public VideoEndView(Context context, AdsObject adsObject, String pageType) {
        super(context);
        mAdsObject = adsObject;
        mPageType = pageType;
        setBackgroundColor(0xB3000000);
        init(context);
    }

    protected void init(final Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        if (mAdsObject != null && mAdsObject.native_material != null) {
            title.setText(mAdsObject.getAppName() != null ? mAdsObject.getAppName() : mAdsObject.native_material.ext_video_tag_title);
        }
        content.addView(title);
        RoundRectButton action = new RoundRectButton.Build(context).textColor(Color.WHITE).fillColor(Color.parseColor("#FF5A36"))
                .text(mAdsObject != null && mAdsObject.getInteractionType() == 2 ? "立即下载" : "查看详情").textSize(14).build();
        action.setGravity(Gravity.CENTER);
        int padding = ICliUtils.PixelUtils.dp2px(context, 10);
        action.setPadding(padding * 3, padding, padding * 3, padding);
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdsObject != null) {
                    mAdsObject.onClickedReport();
                    ImageAndText.jumpTarget(context, mAdsObject, mAdsObject.getDetailUrl());
                }
            }
        });
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionParams.topMargin = padding;
        content.addView(action, actionParams);
        TextView replay = new TextView(context);
        replay.setText("重播");
        replay.setTextColor(Color.WHITE);
        replay.setPadding(padding, padding, padding, padding);
        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof PlayerDeck) {
                    ((PlayerDeck) getParent()).replay();
                }
                reportReplay(context);
            }
        });
        content.addView(replay);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    protected void reportReplay(Context context) {
        InciteVideoReportHelper.reportEvent(context, mAdsObject, "CLICK_REPLAY");
    }
}
