package com.elvenor.advlib.__remote__.ui.banner.json2view.inflate;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;

/**
 * 激励视频领金币：在任务服务上为用户领取，结果记进 InciteMap 并经 EventBus 发出
 */
public class InciteVideoInflateManager {
    // EventBus 上的领取结果，obj 为 InciteMap.AddCoinMessage
    public static final int MSG_ADD_COIN_RESULT = 30;

    public static void addCoin(AdsObject ad) {
        addCoin(ad, false);
    }

    /**
     * @param twice 双倍领取
     */
    public static void addCoin(final AdsObject ad, boolean twice) {
        final String searchId = ad.getSearchID();
        InciteMap.AddCoinMessage message = InciteMap.getCallback(searchId);
        final InciteMap.AddCoinMessage result = message != null ? message : InciteMap.putCallback(searchId);
        new TaskModel().addVideoCoin(ad.getStash("memberid", ""), ad, getCoin(ad, twice), new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                result.setResult(body.getCode() == 1, body.getCode());
                EventBus.get().post(MSG_ADD_COIN_RESULT, result);
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                result.setResult(false, 0);
                EventBus.get().post(MSG_ADD_COIN_RESULT, result);
            }
        });
    }

    /**
     * 领取的金币数；双倍领取是转化页的奖励，按页面气泡写的 coin × 6
     */
    public static int getCoin(AdsObject ad, boolean twice) {
        return (ad.native_material != null ? ad.native_material.coin : 0) * (twice ? 6 : 1);
    }
}
