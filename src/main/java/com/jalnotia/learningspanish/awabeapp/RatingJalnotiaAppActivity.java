/*
 * Reuses the general dialog layout with rate and later labels. Rating marks the app as rated and
 * opens the store page for this app's own package. Either button closes the dialog.
 */
package com.jalnotia.learningspanish.awabeapp;

import android.os.Bundle;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActivity;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.controler.ReferenceControl;

/**
 * Asks the user to rate this app: rating opens its store page and is recorded; later closes.
 */
public class RatingJalnotiaAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_general);
        ((TextView) findViewById(R.id.tv_message)).setText(R.string.rating_message);
        ((TextView) findViewById(R.id.tv_ok)).setText(R.string.btn_rate);
        ((TextView) findViewById(R.id.tv_cancel)).setText(R.string.btn_later);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The flag is written on the tap, before the store page opens; later leaves it unset.
            ReferenceControl.setRatedApp(this, true);
            UtilFunction.gotoAppMarket(this, getPackageName());
            finish();
        });
    }
}
