// Stand-in: the ad SDK's banner client (not rebuilt); there is no ad, so no view.
package com.android.client;

import android.view.View;

public final class AdClient {

    public static View getAdView(String placement) {
        return null;
    }
}
