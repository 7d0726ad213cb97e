package com.androidnetworking.error;

/** Stand-in for the AndroidNetworking library (not served by any registry): a failed request. */
public class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
