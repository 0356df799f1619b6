package com.elvenor.advlib.__remote__.utils.network;

/**
 * 一次 HTTP 请求
 */
public class HttpJobMsg {
    public final String url;
    public final String body;

    public HttpJobMsg(String url, String body) {
        this.url = url;
        this.body = body;
    }
}
