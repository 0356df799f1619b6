package com.elvenor.advlib.__remote__.core.coreutils;

import android.content.res.Resources;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 运行期常量：设备、应用与账号信息
 */
public class CoreConstant {
    public static Map<String, AdsObject> renderView = new ConcurrentHashMap<>();
    public static String QUKANTKID;
    public static String QUKANTUID;
    public static String DEVIMEI;
    public static String DEVANDROIDID;
    public static String DEVMEID;
    public static String DEVIMSI;
    public static int ICC_COUNT;
    public static String LIFETIME_ID;
    public static String PKGID;
    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;
    public static String CHROME_UA;
    public static int NETWORKTYPE;
    public static Map<String, String> QQDLInstMap = new HashMap<>();
    public static String QKDTUID;
    public static int SCR_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int SCR_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static boolean UNSTABLE_VERSION = false;
}
