// Stand-in: the ad SDK's activity (not rebuilt); a plain Activity with nothing of its own.
package com.android.sdk.activity;

import android.app.Activity;

public class AbsActivity extends Activity {
}
