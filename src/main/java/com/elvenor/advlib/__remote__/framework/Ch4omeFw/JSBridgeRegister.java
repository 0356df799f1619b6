package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 宿主应用交给落地页的 JS 接口
 */
public class JSBridgeRegister {
    private static final Map<String, Object> sBridges = new LinkedHashMap<>();

    /**
     * 宿主注册一个 JS 接口，之后打开的落地页都带上它
     */
    public static synchronized void register(String name, Object bridge) {
        sBridges.put(name, bridge);
    }

    public static synchronized void addAppJavascriptInterfaces(ICh4omeLike webview) {
        for (Map.Entry<String, Object> e : sBridges.entrySet()) {
            webview.addJsInterface(e.getValue(), e.getKey());
        }
    }
}
