package com.elvenor.advlib.__remote__.core;

public class SDKFlag {
    private static boolean sWarmStartOpenAd = false;

    /**
     * 热启动开屏请求时，请求体直接按 JSON 生成
     */
    public static boolean getWarmStartOpenAd() {
        return sWarmStartOpenAd;
    }
}
