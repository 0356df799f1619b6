package com.elvenor.advlib.__remote__.framework.videoplayer;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/**
 * 新版播放器（配置 enable_newplayerdeck 选用）
 */
public class NewPlayerDeck extends PlayerDeck {
    public NewPlayerDeck(Context context, boolean filled, AdsObject adsObject) {
        super(context, filled, adsObject);
    }
}
