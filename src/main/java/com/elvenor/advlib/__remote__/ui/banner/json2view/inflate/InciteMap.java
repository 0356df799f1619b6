package com.elvenor.advlib.__remote__.ui.banner.json2view.inflate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激励视频的领金币记录：每个 search id 一条领取结果，按天的计数
 */
public class InciteMap {
    // 某天（key 带日期）已领次数
    public static Map<String, Integer> maxNumList = new HashMap<>();
    // 已领过金币的 search id
    public static List<String> addCoinForSearchidList = new ArrayList<>();
    private static final Map<String, AddCoinMessage> sCallbacks = new HashMap<>();

    public static class AddCoinMessage {
        private Boolean mSuccess;
        private int mCode;

        /**
         * 领取结果，未领取为 null
         */
        public Boolean getSuccess() {
            return mSuccess;
        }

        /**
         * 任务服务的回包 code：2 为已领取或超限
         */
        public int getCode() {
            return mCode;
        }

        void setResult(boolean success, int code) {
            mSuccess = success;
            mCode = code;
        }
    }

    public static synchronized AddCoinMessage getCallback(String searchId) {
        return sCallbacks.get(searchId);
    }

    public static synchronized AddCoinMessage putCallback(String searchId) {
        AddCoinMessage message = new AddCoinMessage();
        sCallbacks.put(searchId, message);
        return message;
    }
}
