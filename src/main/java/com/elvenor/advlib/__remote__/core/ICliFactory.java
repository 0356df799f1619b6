package com.elvenor.advlib.__remote__.core;

public class ICliFactory {
    /**
     * SDK 支持的广告特性，随请求上报
     */
    public static final String NSDK_SUPPORT_FEATURE = "323,324,325,100050,100051,100084,100113,100114,100115";
}
