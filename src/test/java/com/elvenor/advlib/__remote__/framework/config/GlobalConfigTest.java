package com.elvenor.advlib.__remote__.framework.config;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    private static void init(GlobalConfig config, final AtomicInteger finished) throws Exception {
        final int before = finished.get();
        config.init(new GlobalConfig.ConfigFinishListener() {
            @Override
            public void onFinish() {
                finished.incrementAndGet();
            }
        });
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished.get() > before;
            }
        });
    }

    @Test
    public void failedFetchKeepsDefaultsThenConfigIsUnmarshalledAndCached() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        CoreConstant.DEVIMEI = "860000000000001";
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        GlobalConfig config = GlobalConfig.getInstance();
        AtomicInteger finished = new AtomicInteger();

        init(config, finished);
        assertEquals(0, config.getDefaultStyle("slot1"));
        assertEquals(30, config.inciteVideoCountdown);
        assertNull(config.getInterationLink("slot1"));

        standIn.setConfig("{\"style_map\":{\"slot1\":{\"default\":11,\"3\":33}},"
                + "\"bottoming_map\":{\"" + pkg + "\":[\"toutiao\"]},"
                + "\"internal_domain_names\":[\".good.example\"],"
                + "\"interation_config\":[{\"adslot_id\":\"slot1\",\"link\":\"https://link.example/1\"}],"
                + "\"chrome_config\":{\"chrome_trace_js_switch\":\"-1,1000\",\"chrome_trace_js_new\":\"new.js\",\"chrome_trace_js_old\":\"old.js\"},"
                + "\"slot_and_style_list\":[{\"slot_id\":\"slot1\",\"style_id\":5}],"
                + "\"incite_video_countdown\":15,\"v5_switch_on\":false}");
        init(config, finished);

        assertEquals(11, config.getDefaultStyle("slot1"));
        assertEquals(33, config.getDefaultStyle("slot1", 3));
        assertEquals(11, config.getDefaultStyle("slot1", 4));
        assertEquals(15, config.inciteVideoCountdown);
        assertFalse(config.isV5SwitchOn());
        assertTrue(config.isInternalDomainName("https://a.good.example/page"));
        assertFalse(config.isInternalDomainName("https://good.example.evil.example/page"));
        assertEquals("https://link.example/1", config.getInterationLink("slot1"));
        assertEquals("new.js", config.getChromeTraceJs());
        assertEquals("slot1", config.getSlotAndStyleList().get(0).slotId);

        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject("{\"bottoming\":{\"union\":\"toutiao\"}}"));
        assertTrue(config.isShowBottoming(ad));
        ad.bottoming.union = "gdt";
        assertFalse(config.isShowBottoming(ad));

        assertTrue(UniBundle.getString("sp_chrome_config", "").contains("new.js"));
        assertEquals("[.good.example]", String.valueOf(UniBundle.getObject("sp_domain_names")));
        assertTrue(UniBundle.getString("sp_price_slotid_and_styleid", "").contains("\"style_id\":5"));
        CoreConstant.DEVIMEI = null;
    }

    @Test
    public void afterARestartTheCachedWhitelistAnswersBeforeTheConfigArrives() {
        UniBundle.putObject("sp_domain_names", Collections.singletonList(".good.example"));
        ReflectionHelpers.setStaticField(GlobalConfig.class, "instance", null); // a new process
        assertTrue(GlobalConfig.getInstance().isInternalDomainName("https://a.good.example/page"));
    }
}
