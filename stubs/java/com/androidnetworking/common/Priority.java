package com.androidnetworking.common;

/** Stand-in for the AndroidNetworking library (not served by any registry): a request's priority. */
public enum Priority {
    MEDIUM
}
