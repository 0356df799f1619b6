package com.elvenor.advlib.__remote__.core.proto.request;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    private Bundle addon() {
        Bundle addon = new Bundle();
        addon.putString("memberid", "m42");
        addon.putString("ext_info", "ext");
        addon.putString("qk_id_tkid", "tk1");
        addon.putString("telephone", "13800000000");
        addon.putString("key_latitude", "30.5");
        return addon;
    }

    @Test
    public void resBodyCarriesIdsSizesAddonAndReqId() throws Exception {
        RequestParams params = new RequestParams(RuntimeEnvironment.getApplication());
        JSONObject body = new JSONObject(params.getResBody("slot7", 3, 200, 640, addon(), 9, Collections.singletonMap("slot7", 4)));

        JSONObject adslot = body.getJSONObject("adslot");
        assertEquals("slot7", adslot.getString("id"));
        assertEquals(3, adslot.getInt("type"));
        assertEquals(640, adslot.getInt("width"));
        assertEquals(200, adslot.getInt("height"));
        assertEquals("m42", adslot.getString("memberid"));
        assertEquals("ext", adslot.getString("ext_info"));
        assertEquals(4, adslot.getInt("adslot_req"));
        assertEquals(9, adslot.getInt("total_req"));
        assertTrue(adslot.getString("req_id").matches("[0-9a-f]{32}"));
        assertEquals("tk1", body.getJSONObject("device").getString("id_tkid"));
        JSONObject app = body.getJSONObject("media").getJSONObject("app");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), app.getString("package_name"));
        assertTrue(app.has("addon"));
        assertEquals("1.934-spe06", body.getJSONObject("client").getString("version"));
        assertTrue(body.getJSONObject("network").has("type"));
    }

    @Test
    public void bodyWithoutWarmStartFillsTheRequest() {
        Request request = new Request();
        String body = new RequestParams(RuntimeEnvironment.getApplication())
                .getBody("slot8", 1, 100, 300, addon(), request, 2, Collections.<String, Integer>emptyMap());

        assertEquals("", body);
        assertEquals("slot8", request.adslot.id);
        assertEquals(300, request.adslot.width);
        assertEquals("m42", request.adslot.memberid);
        assertEquals(0, request.adslot.adslot_req);
        assertEquals(2, request.adslot.total_req);
        assertTrue(request.adslot.req_id.matches("[0-9a-f]{32}"));
    }
}
