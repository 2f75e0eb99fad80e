// Stand-in: the ad SDK's lifecycle hooks under the shipped short name com.android.client.c_2 (not rebuilt); shows no ad and touches nothing.
package com.android.client;

import android.app.Activity;
import android.content.Intent;

public final class c_2 {

    public static void a(Activity activity, a_2 listener) {
    }

    public static void b(String placement) {
    }

    public static void b(Activity activity) {
    }

    public static void c() {
    }

    public static void b() {
    }

    public static void a(int requestCode, int resultCode, Intent data) {
    }

    public static class a_2 {
    }
}
