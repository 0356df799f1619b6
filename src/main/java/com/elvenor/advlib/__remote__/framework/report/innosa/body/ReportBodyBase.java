package com.elvenor.advlib.__remote__.framework.report.innosa.body;

import java.util.HashMap;
import java.util.Map;

/**
 * InnoSA 上报的内容：类型、发生的类、信息与动作
 */
public class ReportBodyBase {
    private final String mType;
    private final Class<?> mSource;
    private final String mMessage;
    private final String mAction;

    public ReportBodyBase(String type, Class<?> source, String message, String action) {
        mType = type;
        mSource = source;
        mMessage = message;
        mAction = action;
    }

    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(mType));
        params.put("source", mSource != null ? mSource.getName() : "");
        params.put("msg", String.valueOf(mMessage));
        params.put("action", String.valueOf(mAction));
        return params;
    }
}
