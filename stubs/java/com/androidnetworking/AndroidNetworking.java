package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Stand-in for the AndroidNetworking library (not served by any registry): file downloads over
 * HTTP.
 */
public class AndroidNetworking {
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
