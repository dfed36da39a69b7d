/*
 * Stand-in for Google Play's purchase screen (the activity behind BUY_INTENT): no UI, no money.
 * It ends at once with the answer of BillingServiceStandIn.buy: RESULT_CANCELED and
 * RESPONSE_CODE 1, or RESULT_OK with the purchase when a test called payNextPurchase().
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyScreenStandIn extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent data = BillingServiceStandIn.buy(request.getStringExtra(BillingServiceStandIn.EXTRA_PACKAGE),
                request.getStringExtra(BillingServiceStandIn.EXTRA_SKU),
                request.getStringExtra(BillingServiceStandIn.EXTRA_PAYLOAD));
        boolean paid = data.getIntExtra(BillingServiceStandIn.RESPONSE_CODE, -1) == BillingServiceStandIn.RESULT_OK;
        // The activity ends at once with no dialog, whereas Google Play shows a purchase screen
        // for the user to confirm.
        setResult(paid ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
