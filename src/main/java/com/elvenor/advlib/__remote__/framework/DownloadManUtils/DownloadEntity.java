package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

/**
 * 一条下载记录
 */
public class DownloadEntity {
    public String downloadKey;
    public String downloadUrl;
    public String storagePath;
    public String fileName;
    public String packageName;
    public String appName;
    public long currentSize;
    public long totalSize;
    public int status;
}
