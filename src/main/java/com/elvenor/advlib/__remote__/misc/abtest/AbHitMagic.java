package com.elvenor.advlib.__remote__.misc.abtest;

import com.elvenor.advlib.__remote__.framework.UniBundle;

/**
 * 最近命中的 AB 实验
 */
public class AbHitMagic {
    public static String getLastestMagic() {
        return UniBundle.getString("sp_abtest_hit_id", "");
    }
}
