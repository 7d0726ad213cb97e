/*
 * Holds one row of the app list, as JalnotiaAppController reads it: package name, display name and
 * description. It is Serializable so AdmodJalnotiaAppActivity can receive it as an intent extra.
 */
package com.jalnotia.learningspanish.awabeapp;

import java.io.Serializable;

/**
 * One app of the maker's app list.
 */
public class AppEntry implements Serializable {
    /**
     * Opens the app's store page and serves as the preference key that counts the app's promos.
     */
    private String strpackage;
    private String name;
    private String description;

    public String getStrpackage() {
        return strpackage;
    }

    public void setStrpackage(String strpackage) {
        this.strpackage = strpackage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
