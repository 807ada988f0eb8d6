package com.prileren.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: offline opens NetworkError; online marks the app initialized and opens Main with the
 * extras it was started with (a notification's nhLoaded and nhCategory).
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (NetworkStatus.getInstance(this).isOnline(this)) {
            ((Globals) getApplicationContext()).setIsInitialized(true);
            intent = new Intent(this, Main.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        } else {
            intent = new Intent(this, NetworkError.class);
        }
        startActivity(intent);
        finish();
    }
}
