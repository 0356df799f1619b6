/*
 * This incentive feed shows a coin bubble on its start, floating and end boards, and grants coins
 * when the user returns to the activity. Coins come either after this ad's app is installed or
 * after a detail click led away from the screen. Observable events set isInstalled or
 * isClickDetail, pause turns a pending detail click into isJump, and resume calls addCoin. The
 * expected order is update, then pause, then resume.
 */
package com.elvenor.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;

import java.util.Observable;

public class InciteVideoFeedConversion extends InciteVideoFeed {

    public InciteVideoFeedConversion(Context context, AdsObject adsObject, Intent intent) {
        super(context, adsObject, intent);
    }

    public InciteVideoFeedConversion(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context, AdsObject mAdsObject, Intent intent) {
        super.initView(context, mAdsObject, intent);
        showBubble(startBoardParser, mAdsObject);
        showBubble(floatBoardParser, mAdsObject);
        showBubble(endBoardParser, mAdsObject);
    }

    /**
     * The bubble appears only when the template has a "bubble" TextView and the ad has not been
     * rewarded yet. It advertises six times the material coin, so a coin of 10 shows 60.
     * Interaction type 2 gets the install wording, and any other type gets the detail wording.
     */
    private void showBubble(Paser parser, AdsObject mAdsObject) {
        View bubbleView = parser.getViewById("bubble");
        if (bubbleView != null && bubbleView instanceof TextView && !haveAddCoin) {
            int coin = mAdsObject.native_material.coin * 6;
            if (mAdsObject.native_material.interaction_type == 2) {
                ((TextView) bubbleView).setText("安装领取" + coin + "金币");
            } else {
                ((TextView) bubbleView).setText("查看详情+" + coin + "金币");
            }
            bubbleView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        // 27: 应用已安装, 28: 点击查看详情
        if (((EventMsg) arg).what == DownloadMan.MSG_APP_INSTALLED) {
            String packageName = (String) ((EventMsg) arg).obj;
            if (mAdsObject != null && mAdsObject.getPackageName().equals(packageName)) {
                isInstalled = true;
            }
        } else if (((EventMsg) arg).what == MSG_CLICK_DETAIL) {
            isClickDetail = true;
        }
    }

    @Override
    protected void resume(Activity activity) {
        // An install takes precedence over a jump. isInstalled is reset so that one install grants
        // coins on only one resume.
        if (isInstalled) {
            addCoin(activity, true);
            isInstalled = false;
        } else if (isJump) {
            addCoin(activity, true);
        }
    }

    @Override
    protected void pause(Activity activity) {
        // A detail click followed by the activity pausing counts as having left through the ad.
        if (isClickDetail) {
            isJump = true;
            isClickDetail = false;
        }
    }

    @Override
    protected void finishView(Context context) {
        showEndView(context);
    }

    /**
     * This is a no-op here, so the rewards in this class come from addCoin in resume.
     */
    @Override
    public synchronized void getReward(Context context) {
        // do nothing
    }
}
