package com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;

/**
 * 样式中的点击事件
 */
public class ClickEvent {

    /**
     * 打开广告的落地页并上报点击
     */
    public static class JumpH5 implements View.OnClickListener {
        private final Context mContext;
        private final IView mIView;

        public JumpH5(Context context, IView iView) {
            mContext = context;
            mIView = iView;
        }

        @Override
        public void onClick(View v) {
            AdsObject ad = mIView.getAdsObject();
            if (ad == null) {
                return;
            }
            ad.onClickedReport();
            if (ad.native_material != null && !TextUtils.isEmpty(ad.native_material.h5_url)) {
                ad.doJumpSurfing(mContext, null, ad.native_material.h5_url);
            } else {
                ad.jumpToFullScreenPage(mContext);
            }
        }
    }
}
