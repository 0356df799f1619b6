package com.elvenor.advlib.trdparty.unionset.common;

import java.util.Map;

/**
 * 联盟广告事件回调（EVENT_DELIVER、EVENT_ONSHOW、EVENT_ONCLICK、EVENT_ERROR 等）
 */
public interface IUnionCallback {
    void onReceive(String event, Map<String, Object> args);
}
