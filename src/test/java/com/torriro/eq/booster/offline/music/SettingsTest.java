/*
 * Checks the settings rows and the rescan screen. opened() passes a row label to TimerTest.click
 * and reads back the class of the activity that tap started. Robolectric only records that intent,
 * so the privacy screen is built on its own to check its text. The rescan tests run once with the
 * storage permissions granted and once without them.
 */
package com.torriro.eq.booster.offline.music;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.view.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.torriro.eq.booster.offline.music.TimerTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends Hosted {

    private String opened(SettingsActivity settings, String row) {
        click(settings, row);
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity started by its own tap.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreen() {
        SettingsActivity settings = launch(SettingsActivity.class);
        assertEquals(RescanActivity.class.getName(), opened(settings, "Rescan music"));
        assertEquals(FadeActivity.class.getName(), opened(settings, "Fade in"));
        assertEquals(PrivacyPolicyActivity.class.getName(), opened(settings, "Privacy policy"));

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.policy)).getText().toString()
                .contains("WHAT INFORMATION WE WILL COLLECT?"));

        click(settings, "Version");
        Dialog version = ShadowDialog.getLatestDialog();
        assertTrue(version.isShowing());
        assertTrue(texts(version.getWindow().getDecorView()).contains("Verson Code: 1.0"));
    }

    @Test
    public void rescanFindsASongAddedAfterTheStartAndTheLibraryListsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(texts(launch(LocalMusicActivity.class).getWindow().getDecorView()).contains("Fresh Start"));
        // The song is added only after the library screen has been shown without it, so finding it
        // at the end depends on the rescan.
        song("pop/fresh.wav", 66, "Fresh Start", "Nova", "Firsts");

        RescanActivity rescan = launch(RescanActivity.class);
        TextView state = rescan.findViewById(R.id.scanState);
        // The scan counts as finished when the state view's tag is "off". The loop gives up after
        // 20 settles, so a scan that never ends fails the assertions below instead of hanging.
        for (int i = 0; i < 20 && !"off".equals(state.getTag()); i++) {
            settle();
        }
        assertEquals("5", ((TextView) rescan.findViewById(R.id.resultNum)).getText().toString());
        assertEquals("Start scan", state.getText().toString());
        assertTrue(texts(launch(LocalMusicActivity.class).getWindow().getDecorView()).contains("Fresh Start"));
    }

    @Test
    public void rescanWithoutStoragePermissionAsksForIt() {
        RescanActivity rescan = launch(RescanActivity.class);
        // Without the permissions, the screen requests two of them under request code 1. The
        // settles that follow show that no walk ran: the count stays 0 and the button still reads
        // Start scan.
        assertEquals(1, shadowOf(rescan).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(rescan).getLastRequestedPermission().requestedPermissions.length);
        for (int i = 0; i < 5; i++) {
            settle();
        }
        assertEquals("no walk without permission", "0", ((TextView) rescan.findViewById(R.id.resultNum)).getText().toString());
        assertEquals("Start scan", ((TextView) rescan.findViewById(R.id.scanState)).getText().toString());
    }
}
