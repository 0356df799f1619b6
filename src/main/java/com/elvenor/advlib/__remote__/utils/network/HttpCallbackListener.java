package com.elvenor.advlib.__remote__.utils.network;

public interface HttpCallbackListener {
    /**
     * 请求发出前回调，返回 true 取消本次请求
     */
    boolean onPreRequest(HttpJobMsg jobMsg);

    /**
     * 请求结果（主线程）：error_code 1 成功，result 为回包；0 失败
     */
    void onResult(HttpJobMsg jobMsg, int error_code, String result);
}
