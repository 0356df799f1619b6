package com.elvenor.advlib.__remote__.framework.imageloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载共用的线程池
 */
public class ImageThreadPool {
    private static final int POOL_SIZE = 3;
    private static ExecutorService sExecutor;

    public static synchronized ExecutorService imageExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(POOL_SIZE);
        }
        return sExecutor;
    }
}
