/*
 * Robolectric tests tap the main menu image at given colours through AppHost and check which
 * activity starts and which shared state it sets. CYAN adds a book; RED, GREEN and LTGRAY open the
 * library in library, return and checkout modes; YELLOW opens the settings, MAGENTA the address
 * book and DKGRAY the Google Books library. The guest role and password protection are written to
 * shared preferences before AppHost.start, so the start and menu taps see them.
 */
package com.sydario.librarian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.sydario.librarian.googlebooks.activities.GoogleLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each menu colour opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void everyEntryOpensItsScreen() {
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.CYAN);
        AppHost.next(main, BookActivity.class);
        assertEquals(Variables.Actions.Add, Variables.Action);

        AppHost.tap(main, Color.RED);
        AppHost.next(main, LibraryActivity.class);
        // RED sets only the search mode; the search activity is checked just for the return and
        // checkout entries.
        assertSame(SearchMode.LIBRARY, SearchMode.searchMode);

        AppHost.tap(main, Color.GREEN);
        AppHost.next(main, LibraryActivity.class);
        assertSame(SearchActivity.OUT, SearchActivity.searchActivity);
        assertSame(SearchMode.RETURN, SearchMode.searchMode);

        AppHost.tap(main, Color.LTGRAY);
        AppHost.next(main, LibraryActivity.class);
        assertSame(SearchActivity.AVAILABLE, SearchActivity.searchActivity);
        assertSame(SearchMode.CHECKOUT, SearchMode.searchMode);

        AppHost.tap(main, Color.YELLOW);
        LibrarianActivity settings = AppHost.next(main, LibrarianActivity.class);
        TabLayout tabs = settings.findViewById(R.id.idLibrarianTab);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Import", tabs.getTabAt(4).getText().toString());
        androidx.viewpager.widget.ViewPager pager = settings.findViewById(R.id.idLibrarianViewPager);
        // One view per settings tab, in tab order, that is only found once that tab's page is
        // shown: donation, roles, protection, backup, import.
        int[] shown = {R.id.btnDonationDonate, R.id.rdoRolesLibrarian, R.id.swtProtectEnablePasswordProtection, R.id.btnBackupSave, R.id.btnImportJustDoItImport};
        for (int i = 0; i < shown.length; i++) {
            tabs.getTabAt(i).select();
            // Idling lets the pager move to the selected page before its index and views are
            // checked.
            AppHost.idle();
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(settings.findViewById(shown[i]));
        }

        AppHost.tap(main, Color.MAGENTA);
        AppHost.next(main, AddressBookActivity.class);

        AppHost.tap(main, Color.DKGRAY);
        AppHost.next(main, GoogleLibraryActivity.class);
    }

    @Test
    public void aTapLiftedOutsideTheMenuOpensNothing() {
        MainActivity main = AppHost.start();
        android.widget.ImageView menu = main.findViewById(R.id.imgMainMenu);
        long t = android.os.SystemClock.uptimeMillis();
        // The press starts a quarter of the way into the image.
        menu.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, menu.getWidth() / 4f, menu.getHeight() / 4f, 0));
        // The lift is 10 px right of and above the image, so the tap is dropped and no screen
        // starts.
        menu.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, menu.getWidth() + 10f, -10f, 0));
        AppHost.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void guestIsRefusedTheGuardedEntries() {
        new cSharedPreferences().writeSharedPreferencesString(org.robolectric.RuntimeEnvironment.getApplication(), "Power", "Guest");
        MainActivity main = AppHost.start();
        for (int color : new int[]{Color.CYAN, Color.GREEN, Color.LTGRAY, Color.MAGENTA, Color.DKGRAY}) {
            // Toasts are reset so the one checked comes from this tap.
            ShadowToast.reset();
            AppHost.tap(main, color);
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(main.getString(R.string.CommonNotAvailableInGuestMode), ShadowToast.getTextOfLatestToast());
        }
        // RED stays open to guests and still starts the library.
        AppHost.tap(main, Color.RED);
        AppHost.next(main, LibraryActivity.class);
    }

    @Test
    public void settingsAskThePasswordWhenProtected() {
        cSharedPreferences prefs = new cSharedPreferences();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        prefs.writeSharedPreferencesBoolean(app, "PasswordProtected", true);
        prefs.writeSharedPreferencesString(app, "Password", "Secret");
        MainActivity main = AppHost.start();

        AppHost.tap(main, Color.YELLOW);
        AppHost.find(AppHost.dialog().getWindow().getDecorView(), EditText.class).setText("wrong");
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A wrong password starts nothing and shows the wrong-password dialog.
        assertEquals(main.getString(R.string.ProtectDialogWrongPasswordTitle), AppHost.title());

        AppHost.tap(main, Color.YELLOW);
        // The stored "Secret" is accepted as "  secret ", so the check ignores surrounding spaces
        // and case.
        AppHost.find(AppHost.dialog().getWindow().getDecorView(), EditText.class).setText("  secret ");
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.next(main, LibrarianActivity.class);
    }
}
