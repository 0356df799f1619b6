package com.elvenor.advlib.__remote__.framework.trdparty.tencent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

/**
 * 广告带腾讯下载器链接（qqdl_url）且已装腾讯下载器时，交给它下载
 */
public class QQDLHelper {
    public static final String QQDL_PACKAGE = "com.tencent.android.qqdownloader";

    public static boolean startQQDLHelper(Context context, AdsObject ad) {
        if (ad == null || ad.native_material == null || TextUtils.isEmpty(ad.native_material.qqdl_url)
                || !ICliUtils.APKUtils.checkApkExist(context, QQDL_PACKAGE)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NetUtils.appendQuery(ad.native_material.qqdl_url, CoreConstant.QQDLInstMap)));
            intent.setPackage(QQDL_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
