package com.baofoo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Baofoo pay SDK's payment screen (a billing service that cannot be had here): it
 * always answers unpaid, returning PAY_RESULT "-1" with a message to the caller at once.
 */
public class BaofooPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("PAY_RESULT", "-1");
        result.putExtra("PAY_MESSAGE", "支付未完成");
        setResult(RESULT_OK, result);
        finish();
    }
}
