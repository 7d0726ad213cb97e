/*
 * Builds one two-line text row per app from the shared DefJalnotiaApp.appList and opens the tapped
 * app's store page.
 */
package com.jalnotia.learningspanish.awabeapp;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActivity;

import eaglecs.lib.common.UtilFunction;

import java.util.ArrayList;

/**
 * The maker's other apps; a tap opens the app's store page.
 */
public class JalnotiaAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jalnotia_app);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // A list not yet read shows an empty screen instead of failing.
        ArrayList<AppEntry> apps = DefJalnotiaApp.appList == null ? new ArrayList<>() : DefJalnotiaApp.appList;
        ArrayList<String> rows = new ArrayList<>();
        for (AppEntry app : apps) {
            rows.add(app.getName() + "\n" + app.getDescription());
        }
        ListView list = findViewById(R.id.list_app);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // position indexes apps, the same list the rows were built from, so each row and its app
        // stay aligned.
        list.setOnItemClickListener((parent, view, position, id) ->
                UtilFunction.gotoAppMarket(this, apps.get(position).getStrpackage()));
    }
}
