package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开微信扫一扫（落地页保存二维码之后）
 */
public class JumpWeChatHelper {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private final Context mContext;
    private AdsObject mAdsObject;
    private String mStrTip;

    public JumpWeChatHelper(Context context) {
        mContext = context;
    }

    public void setAdsObject(AdsObject ad) {
        mAdsObject = ad;
    }

    public void setStrTip(String tip) {
        mStrTip = tip;
    }

    /**
     * 装了微信时打开它的扫一扫并提示，返回是否打开
     */
    public boolean jumpToScan() {
        try {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null) {
                return false;
            }
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            if (!TextUtils.isEmpty(mStrTip)) {
                ToastUtils.showLong(mContext, mStrTip);
            }
            Map<String, String> params = new HashMap<>();
            params.put("op1", "JUMP_WECHAT_SCAN");
            NetUtils.AsyncRcvReport(mContext, mAdsObject, "lpload", params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_JumpWeChatHelper_jumpToScan", e);
            return false;
        }
    }
}
