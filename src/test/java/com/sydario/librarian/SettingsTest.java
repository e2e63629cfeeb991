/*
 * Robolectric tests drive each tab of the librarian settings, reached from the YELLOW menu entry,
 * then read back shared preferences, the shared Variables state and the database. settings opens
 * the screen on a chosen tab; mark reports which drawable resource a role's ImageView shows. Role
 * and password choices are stored in shared preferences and seen again by a later AppHost.start.
 * The backup tab copies the database file to the public Downloads folder and loads it back.
 */
package com.sydario.librarian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The five tabs of the librarian settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Opens the settings from the menu on the given tab. */
    static LibrarianActivity settings(MainActivity main, int tab) {
        AppHost.tap(main, Color.YELLOW);
        LibrarianActivity settings = AppHost.next(main, LibrarianActivity.class);
        ((TabLayout) settings.findViewById(R.id.idLibrarianTab)).getTabAt(tab).select();
        // Idling lets the pager show the chosen page before the caller looks up its views.
        AppHost.idle();
        return settings;
    }

    /** The drawable that a right's mark on the working-mode panel shows. */
    static int mark(LibrarianActivity settings, int id) {
        // The shadow tells which resource the drawable was loaded from, so it can be compared with
        // R.drawable IDs.
        return shadowOf(((android.widget.ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void workingModeIsKeptAndApplied() {
        MainActivity main = AppHost.start();
        LibrarianActivity settings = settings(main, 1);
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.rdoRolesLibrarian)).isChecked());
        // The librarian role is checked by default and may delete books.
        assertEquals(R.drawable.ic_affermative, mark(settings, R.id.imgRolesDeleteBooks));
        // The user role is stored as the power "Guest"; deleting books turns negative while
        // visiting the library stays allowed.
        AppHost.click(settings, R.id.rdoRolesUser);
        assertEquals(settings.getString(R.string.RolesUserDescriptionC), BooksTest.text(settings, R.id.txtRolesDescriptionC));
        assertEquals(R.drawable.ic_negative, mark(settings, R.id.imgRolesDeleteBooks));
        assertEquals(R.drawable.ic_affermative, mark(settings, R.id.imgRolesVisitTheLibrary));
        assertFalse(((android.widget.RadioButton) settings.findViewById(R.id.rdoRolesLibrarian)).isChecked());
        assertEquals("Guest", new cSharedPreferences().readSharedPreferencesString(settings, "Power", ""));
        AppHost.back(settings);
        AppHost.tap(main, Color.CYAN);
        // The stored guest power already refuses CYAN on the running menu.
        assertEquals(main.getString(R.string.CommonNotAvailableInGuestMode), ShadowToast.getTextOfLatestToast());

        // A fresh start reads the stored power back into Variables.Power.
        MainActivity again = AppHost.start();
        assertEquals(Variables.Powers.Guest, Variables.Power);
        settings = settings(again, 1);
        AppHost.click(settings, R.id.rdoRolesStudent);
        // The student choice takes effect at once and is stored as "Student".
        assertEquals(Variables.Powers.Student, Variables.Power);
        assertEquals("Student", new cSharedPreferences().readSharedPreferencesString(settings, "Power", ""));
    }

    @Test
    public void passwordProtectionOnAndOff() {
        MainActivity main = AppHost.start();
        LibrarianActivity settings = settings(main, 2);
        Switch protect = settings.findViewById(R.id.swtProtectEnablePasswordProtection);
        // With both fields empty the switch stays off and the status reports empty fields.
        protect.performClick();
        assertFalse(protect.isChecked());
        assertEquals(settings.getString(R.string.ProtectEmptyFields), BooksTest.text(settings, R.id.txtProtectPasswordStatus));
        BooksTest.type(settings, R.id.edtProtectEnterPassword, "one");
        BooksTest.type(settings, R.id.edtProtectRepeatPassword, "two");
        // Different entries keep the switch off with the mismatch message.
        protect.performClick();
        assertFalse(protect.isChecked());
        assertEquals(settings.getString(R.string.ProtectPasswordsDoNotMatch), BooksTest.text(settings, R.id.txtProtectPasswordStatus));
        BooksTest.type(settings, R.id.edtProtectRepeatPassword, "one");
        // Matching entries turn it on, lock the entry field, and the stored password is not the
        // text as typed.
        protect.performClick();
        assertTrue(protect.isChecked());
        assertFalse(settings.findViewById(R.id.edtProtectEnterPassword).isEnabled());
        assertNotEquals("one", new cSharedPreferences().readSharedPreferencesString(settings, "Password", ""));
        AppHost.back(settings);

        AppHost.tap(main, Color.YELLOW);
        // Protection now makes YELLOW ask for the password, and "one" opens the settings.
        AppHost.find(AppHost.dialog().getWindow().getDecorView(), EditText.class).setText("one");
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        settings = AppHost.next(main, LibrarianActivity.class);
        ((TabLayout) settings.findViewById(R.id.idLibrarianTab)).getTabAt(2).select();
        AppHost.idle();
        protect = settings.findViewById(R.id.swtProtectEnablePasswordProtection);
        assertTrue(protect.isChecked());
        // Reopened, the switch is on but the entry field is empty.
        assertEquals("", BooksTest.text(settings, R.id.edtProtectEnterPassword));
        // Turning protection off stores false, so the next YELLOW tap opens the settings with no
        // dialog.
        protect.performClick();
        assertFalse(new cSharedPreferences().readSharedPreferencesBoolean(settings, "PasswordProtected", true));
        AppHost.back(settings);
        AppHost.tap(main, Color.YELLOW);
        AppHost.next(main, LibrarianActivity.class);
    }

    @Test
    public void backupAndRestoreTheDatabase() {
        MainActivity main = AppHost.start();
        BooksTest.addBook(main, "Emma", "Jane Austen", 16);
        LibrarianActivity settings = settings(main, 3);
        // The backup goes to Librarian.sqlite in the public Downloads folder.
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Librarian.sqlite");
        assertEquals(settings.getDatabasePath("Librarian.sqlite").getAbsolutePath(), BooksTest.text(settings, R.id.txtBackupFilePathOrigin));
        assertEquals(backup.getPath(), BooksTest.text(settings, R.id.txtBackupFilePathSave));
        // Save, once confirmed, writes a non-empty file and shows the export success toast.
        AppHost.click(settings, R.id.btnBackupSave);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.BackupDialogDatabaseExportSuccessMsg), ShadowToast.getTextOfLatestToast());
        assertTrue(backup.length() > 0);

        // Deleting book 1 outside the screen empties BOOKS, so a restore is seen in the row count.
        new SQLiteHelper(main, "Librarian.sqlite", null, 1).deleteBook(1);
        assertEquals(0, BooksTest.query("SELECT * FROM BOOKS").getCount());
        Button load = settings.findViewById(R.id.btnBackupLoad);
        // Load stays disabled until the confirm switch is turned on.
        assertFalse(load.isEnabled());
        AppHost.click(settings, R.id.swtBackupConfirm);
        assertTrue(load.isEnabled());
        // Load, once confirmed, copies the backup back and the book row returns.
        load.performClick();
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.BackupDialogDatabaseImportSuccessMsg), ShadowToast.getTextOfLatestToast());
        Cursor books = BooksTest.query("SELECT TITLE FROM BOOKS");
        assertEquals(1, books.getCount());
    }

    @Test
    public void donationOpensThePage() {
        MainActivity main = AppHost.start();
        LibrarianActivity settings = settings(main, 0);
        AppHost.click(settings, R.id.btnDonationDonate);
        // Donate starts an ACTION_VIEW intent for the donation web page.
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://www.paypal.com/donate/"));
    }
}
