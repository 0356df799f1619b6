package com.elvenor.advlib.__remote__.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.webkit.WebSettings;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.ADBrowserHelper;
import com.elvenor.advlib.__remote__.ui.incite.ActivityStack;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK 通用工具
 */
public class ICliUtils {
    private static final String SDK_VERSION = "1.934-spe06";

    /**
     * 非 Activity 的 context 以新任务启动
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String fullVersion() {
        return SDK_VERSION;
    }

    /**
     * 去掉版本号的后缀："1.934-spe06" -> "1.934"
     */
    public static String TrimVersion(String version) {
        if (version == null) {
            return "";
        }
        int idx = version.indexOf('-');
        return idx >= 0 ? version.substring(0, idx) : version;
    }

    /**
     * 生成请求校验码：first 为随机串，second 为 req_id
     */
    public static Pair<String, String> genValidationCodeV2(String userAgent, int clientType, String version, String packageName, String adslotId) throws Exception {
        String nonce = Long.toHexString(System.currentTimeMillis()) + Long.toHexString(Double.doubleToLongBits(Math.random()));
        return new Pair<>(nonce, md5(userAgent + "|" + clientType + "|" + version + "|" + packageName + "|" + adslotId + "|" + nonce));
    }

    /**
     * 32 位小写 MD5
     */
    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class PixelUtils {
        public static int dp2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public static int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        public static int getScreenHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * 不会抛出的 Runnable：异常只上报
     */
    public static abstract class SafeRunnable implements Runnable {
        public abstract void Run();

        @Override
        public final void run() {
            try {
                Run();
            } catch (Throwable e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_SafeRunnable_run", e);
            }
        }
    }

    /**
     * 操作结果的回调
     */
    public interface StateListener {
        void onSuccess();

        void onFail();
    }

    public static class HTTPUtils {
        public static String getHeader(String name, Map<String, List<String>> headers) {
            if (headers == null) {
                return null;
            }
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /**
         * 下载文件名：先取 Content-Disposition，再取 URL 的最后一段，都没有时用 fallbackName；保证以 .extension 结尾
         */
        public static String guessFileName(String url, String contentDisposition, String mimeType, String fallbackName, String extension) {
            String name = null;
            if (!TextUtils.isEmpty(contentDisposition)) {
                Matcher m = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(contentDisposition);
                if (m.find()) {
                    name = m.group(1).trim();
                }
            }
            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                name = Uri.parse(url).getLastPathSegment();
            }
            name = TextUtils.isEmpty(name) ? fallbackName : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
            if (!TextUtils.isEmpty(extension) && !name.toLowerCase(Locale.ROOT).endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                name = name + "." + extension;
            }
            return name;
        }
    }

    public static class IOUtil {
        public static void close(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class MapFactory<K, V> {
        private final Map<K, V> mMap = new HashMap<>();

        public MapFactory<K, V> append(K key, Object value) {
            mMap.put(key, (V) value);
            return this;
        }

        public MapFactory<K, V> append(Map<K, V> map) {
            if (map != null) {
                mMap.putAll(map);
            }
            return this;
        }

        public Map<K, V> getMap() {
            return mMap;
        }
    }

    public static class ContextUtil {
        /**
         * 宿主无需初始化：取当前进程的 Application
         */
        public static Context getAppContext() {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static class SafeUnbox {
        public static int Int(Integer value) {
            return value == null ? 0 : value;
        }
    }

    public static class ContainerUtils {
        public static boolean isNotBlanks(Object... objects) {
            if (objects == null) {
                return false;
            }
            for (Object o : objects) {
                if (o == null) {
                    return false;
                }
            }
            return true;
        }

        public static boolean isNotBlank(Map<?, ?> map) {
            return !isEmptyMap(map);
        }

        public static boolean isNotBlank(List<?> list) {
            return list != null && !list.isEmpty();
        }

        public static boolean isEmptyMap(Map<?, ?> map) {
            return map == null || map.isEmpty();
        }
    }

    public static class APKUtils {
        public static String getAppVersionName(Context context) {
            PackageInfo info = getPackageInfo(context);
            return info != null ? info.versionName : "";
        }

        public static int getAppVersionCode(Context context) {
            PackageInfo info = getPackageInfo(context);
            return info != null ? info.versionCode : 0;
        }

        /**
         * "1.934-spe06" -> 1934
         */
        public static int createVersionCode(String version) {
            try {
                return Integer.parseInt(TrimVersion(version).replace(".", ""));
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * 包是否已安装
         */
        public static boolean checkApkExist(Context context, String packageName) {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            try {
                return context.getPackageManager().getPackageInfo(packageName, 0) != null;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * APK 文件的包名
         */
        public static String getPackageName(Context context, String apkPath) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info != null ? info.packageName : null;
        }

        /**
         * 平台的赤兔表单落地页
         */
        public static boolean isChiTu(String url) {
            String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
            return host != null && host.toLowerCase(Locale.ROOT).contains("chitu");
        }

        /**
         * 是否有应用能打开这个 deeplink
         */
        public static boolean checkDeeplinkSanity(Context context, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        }

        public static void jumpToSystemInstaller(Context context, String apkPath) {
            new ADBrowserHelper.Builder().jumpPmInstall(context, null, null, apkPath).jump();
        }

        private static PackageInfo getPackageInfo(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class DateUtils {
        private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

        /**
         * time 是否在最近 days 天内（0 为从未发生）
         */
        public static boolean isWithInDays(long time, int days) {
            long elapsed = System.currentTimeMillis() - time;
            return time > 0 && elapsed >= 0 && elapsed < days * DAY_MILLIS;
        }

        public static boolean isToday(long time) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(time);
            Calendar today = Calendar.getInstance();
            return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        }
    }

    public static class MagicJumper {
        /**
         * aiclkdp://jump?url=<编码后的 deeplink>：有应用响应时打开真正的 deeplink 并上报
         */
        public static boolean aiclkdpHandle(Context context, String url, AdsObject ad) {
            try {
                String deeplink = Uri.parse(url).getQueryParameter("url");
                if (!APKUtils.checkDeeplinkSanity(context, deeplink)) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Map<String, String> params = new HashMap<>();
                params.put("op1", "AICLKDP_JUMP");
                params.put("op2", deeplink);
                NetUtils.AsyncRcvReport(context, ad, "lpload", params);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(MagicJumper.class, "exp_MagicJumper_aiclkdpHandle", e);
                return false;
            }
        }
    }

    public static class PermissionUtil {
        private static final int REQUEST_CODE = 0x5a1;

        public static boolean lacksPermission(Context context, String[] permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 经当前 Activity 申请权限；没有结果回调，申请返回后按是否都已授予回调 listener
         */
        public static void requestPermission(Context context, String[] permissions, StateListener listener) {
            Activity activity = ActivityStack.getInstance().getCurrentActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                try {
                    activity.requestPermissions(permissions, REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(PermissionUtil.class, "exp_PermissionUtil_requestPermission", e);
                }
            }
            if (listener != null) {
                if (lacksPermission(context, permissions)) {
                    listener.onFail();
                } else {
                    listener.onSuccess();
                }
            }
        }
    }

    public static class PhoneBrandChecker {
        public static boolean isOppo() {
            return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }

    public static class UserAgentUtil {
        public static String makeUserAgent(Context context) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                return System.getProperty("http.agent");
            }
        }
    }

    public static class NetworkUtils {
        public static final int NETWORK_NONE = 0;
        public static final int NETWORK_WIFI = 1;
        public static final int NETWORK_MOBILE = 2;

        public static int getNetworkType(Context context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return NETWORK_NONE;
                }
                return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
            } catch (Exception e) {
                return NETWORK_NONE;
            }
        }
    }

    public static class DeviceUtil {
        /**
         * 屏幕的实际高度（含导航栏）
         */
        public static int getDeviceRealHeight(Context context) {
            android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
            ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }

        public static void checkAndAcquireDeviceID(Context context) {
            if (TextUtils.isEmpty(CoreConstant.DEVANDROIDID)) {
                CoreConstant.DEVANDROIDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
    }

    public static class CryptBase64Utils {
        public static String StringToCryptBase64String(String s) {
            try {
                return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
