package com.elvenor.advlib.__remote__.framework.config.stylemap;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

/**
 * 比价的广告位与样式
 */
public class SlotAndStyleBean extends JSONBeanFrm {
    @JBeanAttr(fieldname = "slot_id")
    public String slotId;

    @JBeanAttr(fieldname = "style_id")
    public int styleId;
}
