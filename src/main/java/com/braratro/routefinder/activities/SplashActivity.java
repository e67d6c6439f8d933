/*
 * Starts in-app billing setup through the DialogForInApp singleton, then after a 400 ms delay
 * opens MainActivity and closes the splash.
 */
package com.braratro.routefinder.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braratro.routefinder.Utils.DialogForInApp;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate already runs on the UI thread, so runOnUiThread executes this at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogForInApp.getInstance(SplashActivity.this.getApplicationContext()).setBilling();
            }
        });

        // The TimerTask runs on the Timer's own background thread, not on the UI thread.
        Timer RunSplash = new Timer();
        TimerTask ShowSplash = new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();
            }
        };
        RunSplash.schedule(ShowSplash , 400);
    }
}
