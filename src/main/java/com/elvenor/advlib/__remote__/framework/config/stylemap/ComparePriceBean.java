package com.elvenor.advlib.__remote__.framework.config.stylemap;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

/**
 * 参与比价的 DSP
 */
public class ComparePriceBean extends JSONBeanFrm {
    @JBeanAttr(fieldname = "dsp")
    public String dsp;

    @JBeanAttr(fieldname = "enable")
    public boolean enable;
}
