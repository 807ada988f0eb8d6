/*
 * Screen reached on a network error. A retry button checks connectivity in a background task and
 * moves on only when a connection is found. Each result is handled after 1000 ms: offline, only
 * the spinner hides, so the user can retry. Online, a further 500 ms passes before Main opens, or
 * Splash if the application is not initialized, and this activity finishes. Back moves the whole
 * task to the background rather than leaving this screen.
 */
package com.prileren.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

public class NetworkError extends Activity {

    private Globals globals;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_error);
        globals = (Globals)getApplicationContext();
        ViewGroup layoutNetworkErrorContainer = findViewById(R.id.layoutNetworkErrorContainer);
        Button btnNetworkError = findViewById(R.id.btnNetworkError);
        progressBar = findViewById(R.id.progressNetworkError);
        // The spinner is visible only from the start of a check until its delayed result is
        // handled.
        progressBar.setVisibility(View.INVISIBLE);
        btnNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap starts a new CheckNetwork; an exception from starting it is caught
                    // and dropped.
                    new CheckNetwork().execute("");
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The true argument lets the task move back from any activity, and this activity is not
        // finished.
        moveTaskToBack(true);
    }

    private class CheckNetwork extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Runs off the UI thread; the boolean becomes 1 when online and 0 otherwise, for
            // onPostExecute.
            boolean bIsConnected = NetworkStatus.getInstance(
                    getApplication()).isOnline(getApplication());
            if (bIsConnected)
                return 1;
            else
                return 0;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // onPostExecute runs on the UI thread, so these handlers post their runnables back to
            // it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (result == 0) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        // Example: online and initialized, Main opens about 1500 ms after the
                        // check ends (1000 + 500). CLEAR_TOP with NEW_TASK clears activities above
                        // an existing instance.
                        if (globals.getIsInitialized()) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Intent i = new Intent(NetworkError.this, Main.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            }, 500);
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Intent i = new Intent(NetworkError.this, Splash.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            }, 500);
                        }
                    }
                }
            }, 1000);
        }
    }
}
