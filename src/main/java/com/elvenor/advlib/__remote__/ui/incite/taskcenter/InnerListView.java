package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.widget.ListView;

/**
 * 嵌在滚动页面里的 ListView：量出全部行，不自己滚动
 */
public class InnerListView extends ListView {

    public InnerListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
