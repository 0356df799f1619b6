package com.elvenor.advlib.__remote__.ui.incite;

import android.support.v4.app.Fragment;

import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;

/**
 * 任务中心第一页：当前用户与金币类型
 */
public class AppStoreFragment extends Fragment {
    public static String sUserId = "";
    public static String sDeviceId = "";
    public static String sAdslotid = "";
    // 1：金币按 6 倍展示
    public static int sCoinType;

    public static int getCoin(int coin) {
        return sCoinType == 1 || GlobalConfig.getInstance().isUseNewCoinType() ? coin * 6 : coin;
    }
}
