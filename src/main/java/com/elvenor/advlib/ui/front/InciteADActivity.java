package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.video.FansVideoFeed;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoFeedConversion;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoFeedWatch;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoLayout;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import org.json.JSONObject;

/**
 * 激励视频页：按 incite_video_scene 选页面（fans_video 关注公众号，conversion_video 安装或查看详情，默认看完视频）
 */
public class InciteADActivity extends Activity {
    public static final String SCENE_FANS = "fans_video";
    public static final String SCENE_CONVERSION = "conversion_video";

    private InciteVideoLayout mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AdsObject ad = new AdsObject();
        try {
            ad.unMarshal(new JSONObject(intent.getStringExtra("ad_json")));
            ad.getNativeMaterial();
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_InciteADActivity_onCreate", "no valid ad_json", e);
            finish();
            return;
        }
        if (TextUtils.isEmpty(ad.adslot_id)) {
            ad.adslot_id = intent.getStringExtra("adslotid");
        }
        String scene = intent.getStringExtra("incite_video_scene");
        if (SCENE_FANS.equals(scene)) {
            mPage = new FansVideoFeed(this, ad, intent);
        } else if (SCENE_CONVERSION.equals(scene)) {
            mPage = new InciteVideoFeedConversion(this, ad, intent);
        } else {
            mPage = new InciteVideoFeedWatch(this, ad, intent);
        }
        setContentView(mPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPage != null) {
            mPage.onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        if (mPage != null) {
            mPage.onActivityPause(this);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (mPage != null) {
            mPage.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
