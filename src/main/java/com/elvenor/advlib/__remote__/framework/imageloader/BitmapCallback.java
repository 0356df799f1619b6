package com.elvenor.advlib.__remote__.framework.imageloader;

/**
 * ImageLoader 的结果回调，在主线程调用
 */
public interface BitmapCallback<T> {
    void onResourceReady(T resource);
}
