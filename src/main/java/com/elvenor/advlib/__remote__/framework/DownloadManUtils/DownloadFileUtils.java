package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.content.Context;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;

import java.io.File;

public class DownloadFileUtils {
    /**
     * 下载已完成且文件完整
     */
    public static boolean isDownloadFinish(DownloadEntity entity) {
        if (entity == null || entity.status != DownloadMan.STATUS_FINISHED) {
            return false;
        }
        File file = new File(entity.storagePath, entity.fileName);
        return file.exists() && (entity.totalSize <= 0 || file.length() == entity.totalSize);
    }

    /**
     * 广告的 APK 已下载完成时返回该文件，否则 null
     */
    public static File isDownloadFileExist(Context context, AdsObject ad) {
        if (ad == null || TextUtils.isEmpty(ad.getDownloadUrl())) {
            return null;
        }
        DownloadEntity entity = DownloadDao.getInstance(context).queryByDownloadKey(ad.getDownloadKey(ad.getDownloadUrl()));
        return isDownloadFinish(entity) ? new File(entity.storagePath, entity.fileName) : null;
    }
}
