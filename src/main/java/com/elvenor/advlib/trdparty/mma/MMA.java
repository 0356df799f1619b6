/*
 * Declares exposure, click, video-exposure and command calls keyed by ad id; the static accessor
 * always returns null and the setter stores nothing.
 */
package com.elvenor.advlib.trdparty.mma;

import android.view.View;

/**
 * MMA接口
 */
public abstract class MMA
{
    public static MMA getInstance(){
        return null;
    }
    public static void setInstance(MMA n) {
    }
    public abstract void doExpose(String adid);
    public abstract void doExpose(String adid, View adview);
    public abstract void doClick(String adid);
    public abstract <T> T doCommand(String adid, String[] cmd, String requestId);
    public abstract void doVideoExpose(String adid, View adview, int playTime);
}
