/*
 * Shows a buy-or-cancel dialog for the Pro product and hands its id to StoreClient.purchase. The
 * purchase callback chooses the outcome: a paid result stores Pro as active, confirms it and
 * closes the screen. Any other result shows a not-completed message and leaves the dialog open, so
 * the user can tap buy again.
 */
package com.jalnotia.learningspanish;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActivity;

import eaglecs.lib.controler.ReferenceControl;
import store.StoreClient;

/**
 * Offers Pro (no ads, promos or remove-ads item), bought through the store; Pro is set only
 * when the store says it is paid.
 */
public class RemoveAdsActivity extends BaseActivity {
    /**
     * The product id passed to the store for this purchase.
     */
    static final String PRODUCT_PRO = "remove_ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_general);
        ((TextView) findViewById(R.id.tv_message)).setText(R.string.remove_ads_offer);
        ((TextView) findViewById(R.id.tv_ok)).setText(R.string.btn_buy);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_ok).setOnClickListener(v -> StoreClient.purchase(this, PRODUCT_PRO, paid -> {
            if (paid) {
                // Pro is written only in the paid branch, so a cancelled or failed purchase leaves
                // the saved flag as it was.
                ReferenceControl.setProActive(this, true);
                Toast.makeText(this, R.string.pro_active, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The screen stays open here, so buy can be tapped again.
                Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_LONG).show();
            }
        }));
    }
}
