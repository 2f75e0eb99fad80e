// Stand-in: the ad SDK's application base (not rebuilt); a plain Application.
package com.android.sdk.base;

import android.app.Application;

public class BaseApplication extends Application {
}
