package com.elvenor.advlib.__remote__.ui.banner.BannerStyle;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

/**
 * 图文样式的点击去向
 */
public class ImageAndText {
    /**
     * 按广告自己的动作打开目标：先试 deeplink，下载类广告开始下载，其余打开落地页
     */
    public static void jumpTarget(Context context, AdsObject ad, String url) {
        if (context == null || ad == null) {
            return;
        }
        try {
            if (ad.handleDeeplink(context)) {
                return;
            }
            if (ad.getInteractionType() == 2) {
                DownloadMan dman = ad.initDman(context, url);
                if (dman != null) {
                    dman.startDownload(context, "");
                }
            } else {
                ad.doJumpSurfing(context, null, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(ImageAndText.class, "exp_ImageAndText_jumpTarget", e);
        }
    }
}
