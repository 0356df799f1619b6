package com.elvenor.advlib.trdparty.unionset.adapter.common;

import com.elvenor.advlib.trdparty.unionset.common.IUnionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 联盟 SDK 适配器：宿主带了该联盟的 SDK（入口类能加载）时可用
 */
public abstract class BaseUnionAdapter {

    protected abstract String getEntryClassName();

    public abstract String getUnionName();

    public abstract void requestAd(IUnionCallback callback, String adslotId, Map<String, Object> extraArgs);

    public boolean available() {
        try {
            Class.forName(getEntryClassName());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 回调参数：请求附加参数的副本，再追加条目
     */
    public static class ArgPack {
        private final Map<String, Object> mMap = new HashMap<>();

        public ArgPack(Map<String, Object> args) {
            if (args != null) {
                mMap.putAll(args);
            }
        }

        public ArgPack append(String key, String value) {
            mMap.put(key, value);
            return this;
        }

        public Map<String, Object> getMap() {
            return mMap;
        }
    }
}
