package com.elvenor.advlib.core;

import android.os.Bundle;

/**
 * SDK 内部传给视图的参数包（如 ADBanner.UpdateView 的绘制指令与数据）
 */
public class ICliBundle {
    public Bundle tbundle = new Bundle();
}
