package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;

/**
 * 大礼包页面交来的任务弹框；领到金币时是否由弹框提示
 */
public class H5TaskDialog extends TaskDialog {
    private boolean mIsShowSuccess = true;

    public H5TaskDialog(Context context, Task task) {
        super(context, task, 0, "h5");
    }

    public void setIsShowSuccess(boolean isShowSuccess) {
        mIsShowSuccess = isShowSuccess;
    }

    @Override
    public void addCoinSuccess(Task task) {
        if (mIsShowSuccess) {
            super.addCoinSuccess(task);
        }
    }
}
