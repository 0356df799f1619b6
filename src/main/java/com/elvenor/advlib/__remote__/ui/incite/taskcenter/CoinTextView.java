package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 加金币动画飞向的文字，动画结束时 finish 更新数字(子类实现)
 */
public class CoinTextView extends TextView implements IFinishView {

    public CoinTextView(Context context) {
        super(context);
    }

    @Override
    public void finish(int amount) {
    }

    @Override
    public View getRealView() {
        return this;
    }
}
