package com.elvenor.advlib.__remote__.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开已安装的应用、调起系统安装器
 */
public class ADBrowserHelper {

    public static class Builder {
        private Context mContext;
        private AdsObject mAdsObject;
        private Intent mIntent;
        private String mAction;

        /**
         * 打开已安装的应用
         */
        public Builder jumpLauncher(Context context, AdsObject ad, String searchId, String packageName) {
            mContext = context;
            mAdsObject = ad;
            mAction = "JUMP_LAUNCHER";
            mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            return this;
        }

        /**
         * 把下载好的 APK 交给系统安装器
         */
        public Builder jumpPmInstall(Context context, AdsObject ad, String searchId, String apkPath) {
            mContext = context;
            mAdsObject = ad;
            mAction = "JUMP_PM_INSTALL";
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            DownloadMan.registerPackageReceiver(context);
            return this;
        }

        public void jump() {
            if (mIntent == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("op1", mAction);
            try {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_ADBrowserHelper_jump", e);
                params.put("op2", "FAIL");
            }
            NetUtils.AsyncRcvReport(mContext, mAdsObject, "jump", params);
        }
    }
}
