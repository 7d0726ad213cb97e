package com.jalnotia.learningspanish.awabeapp;

import java.util.ArrayList;

/**
 * The maker's app list, read once per process (BaseActionBarActivity.getAppList).
 */
public class DefJalnotiaApp {
    public static ArrayList<AppEntry> appList;
}
