/*
 * Shows the order number, total and payment method passed in the launching Intent's extras. The
 * screen closes on the continue button, after ten seconds, or on back or up; back and up report
 * RESULT_CANCELED.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import com.quanero.R;

public class PaymentSuccessActivity extends BaseActivity
{

    /**
     * Read from the extras "orderID", "orderAmount" and "orderMethod". Without extras they stay
     * null, and the string concatenation then shows the text "null".
     */
    String orderId,orderAmount,orderMethod;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("Order Success");

        // Closes the screen 10000 ms after creation, even if nobody taps the button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                PaymentSuccessActivity.this.finish();
            }
        }, 10000);


        Bundle paramsBundle = getIntent().getExtras();
        if (paramsBundle != null) {

            orderAmount = paramsBundle.getString("orderAmount");
            orderId = paramsBundle.getString("orderID");
            orderMethod = paramsBundle.getString("orderMethod");
        }

        TextView paymentMode = (TextView) findViewById(R.id.orderMethod);
        paymentMode.setText("payment method: " + orderMethod);

        TextView orderTotal = (TextView) findViewById(R.id.orderAmount);
        orderTotal.setText("Your  order total is : " + orderAmount);

        TextView orderIdText = (TextView) findViewById(R.id.orderIdTxt);
        orderIdText.setText("Your order # is " + orderId);

        Button done = (Button)findViewById(R.id.continue_shopping);
        done.setOnClickListener(e -> {
            PaymentSuccessActivity.this.finish();
        });


    }

    @Override
    protected int getActivityBaseViewID()
    {
        return R.layout.activity_success;
    }



    @Override
    public boolean onSupportNavigateUp()
    {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
        return false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }


}
