/*
 * Checks the rating dialog from three entries: the automatic prompt on the second start of
 * MainActivity, the rate row of the drawer, and the web page used when no store app can take the
 * market link. Each test clears the recorded started activities just before the tap under test, so
 * getNextStartedActivity returns only the intent that tap sent.
 */
package com.torriro.eq.booster.offline.music;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.torriro.eq.booster.offline.music.dialog.ParseDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RateTest extends Hosted {
    private static final String STORE = "market://details?id=com.torriro.eq.booster.offline.music";

    @Test
    public void secondLaunchAsksForARatingAndFiveStarsOpenTheStore() {
        launch(MainActivity.class);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        launch(MainActivity.class);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof ParseDialog && rate.isShowing());

        shadowOf(app).clearNextStartedActivities();
        rate.findViewById(R.id.star_5).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE), store.getData());
        assertFalse(rate.isShowing());

        // ShadowDialog keeps every dialog shown during the test, so a count still at 1 after a
        // third start means no new prompt appears once five stars were given.
        launch(MainActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void drawerRowWithFewerStarsSaysThankYou() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.nav_rate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.star_4).performClick();
        assertTrue(rate.isShowing());
        // Four stars keep the dialog open and select star 4 but not star 5; only the positive
        // button closes it afterwards.
        assertTrue(rate.findViewById(R.id.star_4).isSelected() && !rate.findViewById(R.id.star_5).isSelected());

        shadowOf(app).clearNextStartedActivities();
        rate.findViewById(R.id.positive).performClick();
        assertEquals("Thank You For Your Support", ShadowToast.getTextOfLatestToast().trim());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(rate.isShowing());
    }

    @Test
    public void withoutAStoreAppTheStoreWebPageOpens() {
        MainActivity main = launch(MainActivity.class);
        // With checkActivities(true), startActivity fails for any intent that no activity
        // resolves; only the web intent gets a ResolveInfo, so the market link fails and the store
        // web page is what gets started.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.nav_rate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.star_5).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
