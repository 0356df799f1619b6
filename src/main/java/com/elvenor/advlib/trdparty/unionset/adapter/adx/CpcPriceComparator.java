/*
 * Exposes an ad's SDK price info as a price comparator, reporting no filtering and a price of 0
 * when the ad carries no price info.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;

/**
 * ADX CPC 价格比较器封装类
 */
public class CpcPriceComparator implements IPriceComparator {
    private AdsObject mAdsObject;
    public CpcPriceComparator(AdsObject ad){
        mAdsObject = ad;
    }
    @Override
    public boolean isFilterSDK() {
        return mAdsObject.sdkPriceInfo==null?false:mAdsObject.sdkPriceInfo.filterSDK;
    }

    @Override
    public int getPrice() {
        return mAdsObject.sdkPriceInfo==null?0:mAdsObject.sdkPriceInfo.dspCpm;
    }
}
