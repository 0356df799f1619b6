package com.elvenor.advlib.trdparty.unionset.common;

/**
 * 联盟比价
 */
public interface IPriceComparator {
    boolean isFilterSDK();

    int getPrice();
}
