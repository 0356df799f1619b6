/*
 * Extends the incentive video layout, but decides reward eligibility itself from two static
 * collections in InciteMap: per-day counts keyed by date plus member ID, and member-plus-search-ID
 * records. The member ID is read through Stabber. When the countdown ends in add-coin style, the
 * view asks for a reward through the two-argument getReward. The success and limit callbacks then
 * write back to those same collections, so later instances see the updated state. The start and
 * end boards use their own style IDs, and several parent hooks are turned into no-ops.
 */
package com.elvenor.advlib.__remote__.ui.incite.video;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteMap;

public class FansVideoFeed extends InciteVideoLayout {

    private WeixinDialog mDialog;

    public FansVideoFeed(Context context, AdsObject adsObject, Intent intent) {
        super(context, adsObject, intent);
    }

    public FansVideoFeed(Context context) {
        super(context);
    }

    /**
     * haveAddCoin true means no coin will be requested. A missing or empty member ID is treated
     * the same as already rewarded.
     */
    @Override
    protected void initAddCoinState(AdsObject adsObject) {
        //不走父类的逻辑
        String mMemberID = (String) Stabber.getQukanValue(getContext(), "member_id");
        if (!TextUtils.isEmpty(mMemberID)) {
            // The threshold of 30 matches the value callBackAddFailForLimit writes, so after a
            // limit failure every later ad that day is blocked for this member. The get after
            // containsKey unboxes the stored Integer.
            if (InciteMap.maxNumList.containsKey(getDate() + mMemberID) && InciteMap.maxNumList.get(getDate() + mMemberID) >= 30) {
                haveAddCoin = true;
            } else if (InciteMap.addCoinForSearchidList.contains(mMemberID + adsObject.getSearchID())) {
                haveAddCoin = true;
            } else {
                haveAddCoin = false;
            }
        } else {
            haveAddCoin = true;
        }
    }

    /**
     * Returns the smaller of the ad's ext "countdown" and the video duration. For example,
     * countdown 15 with duration 30 gives 15, and countdown 40 gives 30. A missing or non-Integer
     * value falls back to the duration.
     */
    @Override
    public int getCountdownTime(AdsObject adsObject) {
        int countdown;
        Object cdObject = adsObject.ext.get("countdown");  //cdObject 可能为 null 或非int
        if (cdObject instanceof Integer) {
            if ((Integer) cdObject < adsObject.native_material.duration) {
                countdown = (Integer) cdObject;
            } else {
                countdown = adsObject.native_material.duration;
            }
        } else {
            countdown = adsObject.native_material.duration;
        }
        return countdown;
    }

    @Override
    public void doCountDown(Context context) {
        // The flag is cleared before the reward call, so repeated countdown ticks make at most one
        // request through this path.
        if (isAddCoinStyle) {
            isAddCoinStyle = false;
            if (!haveAddCoin) {
                getReward(context, false);
            }
        }
    }

    @Override
    public void finishView(Context context) {
        showEndView(context);
    }

    /**
     * The single-argument overload is a no-op here. In this class, rewards are requested only
     * through the two-argument call in doCountDown.
     */
    @Override
    public synchronized void getReward(Context context) {
        // do nothing
    }

    @Override
    protected void showFloatBoard() {
        // do nothing
    }

    @Override
    protected void jumpToLogin(Context context) {
        // do nothing
    }

    @Override
    public String getStartBoardStyleId() {
        return "incitevideofansbegin";
    }

    @Override
    protected String getEndBoardStyleId() {
        return "incitevideofansend";
    }

    /**
     * The title uses ext_video_tag_title and falls back to source_mark when that is empty. Either
     * view is skipped if the template has no view with that ID, or if the view is not a TextView.
     */
    @Override
    public void setupConvertBtn(Paser paser) {
        View titleTv = paser.getViewById("title");
        if (titleTv != null && titleTv instanceof TextView) {
            CharSequence title = !TextUtils.isEmpty(mAdsObject.native_material.ext_video_tag_title)
                    ? mAdsObject.native_material.ext_video_tag_title : mAdsObject.native_material.source_mark;
            ((TextView) titleTv).setText(title);
        }
        View attentionBtn = paser.getViewById("attention");
        if (attentionBtn != null && attentionBtn instanceof TextView) {
            attentionBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The wx_name_site stash value is preferred. When it is empty, wx_name
                            // is used, and the result may be "" if neither is stashed.
                            String wxName = !TextUtils.isEmpty(mAdsObject.getStash("wx_name_site", ""))
                                    ? mAdsObject.getStash("wx_name_site", "") : mAdsObject.getStash("wx_name", "");
                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(wxName);
                            // Each click builds a new WeixinDialog and overwrites mDialog.
                            mDialog = new WeixinDialog(getContext(), mAdsObject);
                            mDialog.show();
                        }
                    }
            );
        }
    }

    /**
     * Raises the day count for mMemberId by one, starting at 1 for a new key. It also records
     * member plus search ID, so initAddCoinState blocks this ad next time. A count that goes from
     * 29 to 30 blocks all later ads that day.
     */
    @Override
    public void callBackAddSuccess(int coinNum) {
        if (InciteMap.maxNumList.containsKey(getDate() + mMemberId)) {
            int tmpNum = InciteMap.maxNumList.get(getDate() + mMemberId);
            tmpNum++;
            InciteMap.maxNumList.put(getDate() + mMemberId, tmpNum);
        } else {
            InciteMap.maxNumList.put(getDate() + mMemberId, 1);
        }
        InciteMap.addCoinForSearchidList.add(mMemberId + mAdsObject.getSearchID());
    }

    @Override
    public void callBackAddFailForLimit() {
        // Forces the day count to 30, the threshold that initAddCoinState treats as exhausted.
        InciteMap.maxNumList.put(getDate() + mMemberId, 30);
    }
}
