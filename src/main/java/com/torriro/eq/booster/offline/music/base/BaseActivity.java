/*
 * Base for the app's activities that calls into c_2 at each lifecycle step: setup in onCreate,
 * calls in onResume, onPause and onStop, and forwarding of activity results. onStart also passes
 * "full_ad" to c_2.b when MusicUtils.shouldShowFullAd() returns true. Subclasses must supply
 * initViews, and they get short toast helpers.
 */
package com.torriro.eq.booster.offline.music.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.client.c_2;
import com.torriro.eq.booster.offline.music.media.MusicUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Finishes the activity. It takes a View so that a layout can name it as a click handler.
     */
    public void onButtonBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c_2.a(this, new c_2.a_2());
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (MusicUtils.shouldShowFullAd()) {
            c_2.b("full_ad");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        c_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.c();
    }

    @Override
    protected void onStop() {
        super.onStop();
        c_2.b();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to c_2 before the superclass handles them.
        c_2.a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract void initViews();

    protected void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
