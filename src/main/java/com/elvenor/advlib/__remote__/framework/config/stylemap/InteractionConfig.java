package com.elvenor.advlib.__remote__.framework.config.stylemap;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

/**
 * 交互广告：广告位与其链接
 */
public class InteractionConfig extends JSONBeanFrm {
    @JBeanAttr(fieldname = "adslot_id")
    public String adslotID;

    @JBeanAttr(fieldname = "link")
    public String link;
}
