package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CpcPriceComparatorTest {
    private static AdsObject ad(String json) throws Exception {
        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject(json));
        return ad;
    }

    @Test
    public void answersFromThePriceInfo() throws Exception {
        CpcPriceComparator comparator = new CpcPriceComparator(ad("{\"sdk_price_info\":{\"filter_sdk\":true,\"dsp_cpm\":350}}"));
        assertTrue(comparator.isFilterSDK());
        assertEquals(350, comparator.getPrice());

        CpcPriceComparator absent = new CpcPriceComparator(ad("{\"search_id\":\"s1\"}"));
        assertFalse(absent.isFilterSDK());
        assertEquals(0, absent.getPrice());
    }
}
