package com.elvenor.advlib.__remote__.utils.network;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JSONHttpCallbackListenerTest {
    public static class Reply extends JSONBeanFrm {
        public final String tag;

        @JBeanAttr(fieldname = "code")
        public int code;
        @JBeanAttr(fieldname = "items")
        public List<Item> items;
        @JBeanAttr(fieldname = "extra")
        public Map<String, List<Integer>> extra;

        public Reply(String tag) {
            this.tag = tag;
        }
    }

    public static class Item extends JSONBeanFrm {
        @JBeanAttr(fieldname = "name")
        public String name;
    }

    private static Object[] fetch(String url) throws Exception {
        final List<Object[]> results = new ArrayList<>();
        NetUtils.AsyncRequest(url, "", new JSONHttpCallbackListener<Reply>("made-with-arg") {
            @Override
            public boolean onPreRequest(HttpJobMsg jobMsg) {
                return false;
            }

            @Override
            public void onResult(HttpJobMsg httpJobMsg, int code, Reply bean, String rawData) {
                results.add(new Object[]{code, bean, rawData});
            }
        });
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        return results.get(0);
    }

    @Test
    public void jsonReplyBecomesTheBeanAndErrorsHandOnTheRawText() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.route("api.adsdk.example/reply", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Req req) {
                return StandIn.Response.json("{\"code\":1,\"items\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"extra\":{\"k\":[1,2]}}");
            }
        });
        standIn.route("api.adsdk.example/broken", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Req req) {
                StandIn.Response r = StandIn.Response.json("{\"error\":\"down\"}");
                r.code = 503;
                return r;
            }
        });

        Object[] ok = fetch("https://api.adsdk.example/reply");
        Reply reply = (Reply) ok[1];
        assertEquals(1, ok[0]);
        assertEquals("made-with-arg", reply.tag);
        assertEquals(1, reply.code);
        assertEquals("b", reply.items.get(1).name);
        assertEquals(Integer.valueOf(2), reply.extra.get("k").get(1));

        Object[] failed = fetch("https://api.adsdk.example/broken");
        assertEquals(0, failed[0]);
        assertNull(failed[1]);
        assertEquals("{\"error\":\"down\"}", failed[2]);
    }
}
