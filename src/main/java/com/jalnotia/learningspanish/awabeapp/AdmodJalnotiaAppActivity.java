package com.jalnotia.learningspanish.awabeapp;

import android.os.Bundle;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActivity;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.controler.ReferenceControl;

/**
 * The promo of one of the maker's apps (EXTRA_APP_ENTRY), offering its store page. Showing it is
 * recorded under the app's package, so the next promo picks another app, and counted in the ads
 * count that the rating rule reads.
 */
public class AdmodJalnotiaAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_general);
        AppEntry app = (AppEntry) getIntent().getSerializableExtra("EXTRA_APP_ENTRY");
        ReferenceControl.setIntValue(this, app.getStrpackage(), ReferenceControl.getIntValue(this, app.getStrpackage()) + 1);
        ReferenceControl.setNumAdsApp(this, ReferenceControl.getNumAdsApp(this) + 1);
        ((TextView) findViewById(R.id.tv_message)).setText(app.getName() + "\n\n" + app.getDescription());
        ((TextView) findViewById(R.id.tv_ok)).setText(R.string.btn_install);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            UtilFunction.gotoAppMarket(this, app.getStrpackage());
            finish();
        });
    }
}
