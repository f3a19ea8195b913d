/*
 * Shows the price from the extras. On Pay, it calls BillingStandIn.pay with the package id and
 * price, toasts the outcome, sets RESULT_OK or RESULT_CANCELED and finishes, which sends that
 * result back to the activity that started it for a result.
 */
package com.bradabex.master.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradabex.master.R;
import com.bradabex.master.stubs.BillingStandIn;

/**
 * Pays the package (extras price, package_id) through the billing stand-in, shows the outcome and
 * returns RESULT_OK when paid, RESULT_CANCELED otherwise.
 */
public class CheckoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        String price = getIntent().getStringExtra("price");
        String packageId = getIntent().getStringExtra("package_id");
        ((TextView) findViewById(R.id.tvCheckoutPrice)).setText("₹" + price);

        // The result is set before finish so the caller receives it. Leaving with Back instead
        // returns RESULT_CANCELED, Android's default.
        findViewById(R.id.btnPay).setOnClickListener(v -> {
            if (BillingStandIn.pay(packageId, price)) {
                Toast.makeText(this, getString(R.string.payment_done), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
            } else {
                Toast.makeText(this, getString(R.string.payment_not_done), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        });
    }
}
