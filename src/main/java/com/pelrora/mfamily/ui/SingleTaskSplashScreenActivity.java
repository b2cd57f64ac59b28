/*
 * A SplashScreenActivity whose onNewIntent only stores the new intent, so later getIntent() calls
 * return the latest one.
 */
package com.pelrora.mfamily.ui;

import android.content.Intent;
import android.os.Bundle;

public class SingleTaskSplashScreenActivity extends SplashScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }
}
