package com.androidnetworking.interfaces;

/** Stand-in for the AndroidNetworking library (not served by any registry). */
public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
