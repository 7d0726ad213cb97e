package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Stand-in for the AndroidNetworking library (not served by any registry). */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
