package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.List;

public class AnimUtil {

    /**
     * 金币向上飘起并淡出，循环播放；动画加入 animatorSets 以便外部暂停/结束/释放
     *
     * @param index 金币序号，序号越大飘得越高
     */
    public static void setYAnimator(View view, int index, List<AnimatorSet> animatorSets) {
        if (view == null || animatorSets == null) {
            return;
        }
        int size = view.getLayoutParams() != null ? view.getLayoutParams().height : view.getHeight();
        float distance = -size * (index + 1.5f);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", 0f, distance);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        moveY.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveY, alpha);
        set.setDuration(1200);
        animatorSets.add(set);
        set.start();
    }
}
