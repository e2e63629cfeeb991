/*
 * Launches MainActivity from the package's launcher intent and follows the start-up: the version
 * label, the BOOKS and USERS tables in Librarian.sqlite, the intro video, and the toasts after the
 * menu is tapped once the video has ended.
 */
package com.sydario.librarian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The start, from the launcher intent to the ready menu. README's start runs this test. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsToTheReadyMenu() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sydario.librarian");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AppHost.idle();
        assertEquals("v.2.9.0", ((TextView) main.findViewById(R.id.main_txtMsg01)).getText().toString());
        Cursor tables = new SQLiteHelper(main, "Librarian.sqlite", null, 1)
                .getData("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('BOOKS','USERS')");
        assertEquals(2, tables.getCount());

        VideoView video = main.findViewById(R.id.videoView);
        // The intro video is playing right after launch; calling its completion listener ends it
        // the way playback would.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The waits let the app's delayed steps run before and after the BLUE tap.
        AppHost.wait(6);
        AppHost.tap(main, android.graphics.Color.BLUE);
        AppHost.wait(6);
        // showedToast searches all toasts shown, while "System Ready!" must be the latest, so it
        // came after the welcome.
        assertTrue(ShadowToast.showedToast("Welcome to Librarian"));
        assertEquals("System Ready!", ShadowToast.getTextOfLatestToast());
    }
}
