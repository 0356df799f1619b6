package com.elvenor.advlib.__remote__.framework.config.stylemap;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

/**
 * 落地页配置：注入的追踪 JS
 */
public class ChromeConfigBean extends JSONBeanFrm {
    @JBeanAttr(fieldname = "chrome_trace_js_switch")
    public String chromeTraceJsSwitch;

    @JBeanAttr(fieldname = "chrome_trace_js_new")
    public String chromeTraceJsNew;

    @JBeanAttr(fieldname = "chrome_trace_js_old")
    public String chromeTraceJsOld;
}
