/*
 * The public on* methods take the tapped view, so each can serve as a view click handler; three
 * start another activity over this one and one shows the version dialog.
 */
package com.torriro.eq.booster.offline.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.dialog.VersonDialog;
import com.torriro.eq.booster.offline.music.view.PrivacyPolicyActivity;

/**
 * A list of rows, each opening a screen that is reached from nowhere else.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Runs after setContentView, so any lookups added to initViews find the inflated layout.
        initViews();
    }

    @Override
    protected void initViews() {
    }

    public void onRescan(View view) {
        startActivity(new Intent(this, RescanActivity.class));
    }

    public void onFade(View view) {
        startActivity(new Intent(this, FadeActivity.class));
    }

    public void onPrivacyPolicy(View view) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    public void onVersion(View view) {
        // Nothing here waits for the dialog's result.
        new VersonDialog(this).show();
    }
}
