/*
 * Hosts a settings screen of five tabbed fragments in a ViewPager and acts on string messages that
 * the backup and donation fragments send through onMessageRead. "finish" hides the keyboard and
 * closes the screen, "donate" opens a web link, and "save" or "load" asks for confirmation and
 * then copies the database file one way or the other. On export the app's database is copied to
 * Librarian.sqlite in the public Downloads folder; on import that file is copied back over the
 * database. The dialog callbacks fill the shared src and dst fields just before each copy.
 */
package com.sydario.librarian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Both listener interfaces declare the same onMessageRead(String), so the single method below
 * serves both fragments.
 */
public class LibrarianActivity extends AppCompatActivity
        implements FragmentBackup.OnMessageReadListener, FragmentDonation.OnMessageReadListener {
    /**
     * Reassigned on every confirmed save or load, just before the copy that reads src and writes
     * dst.
     */
    private File src;
    private File dst;
    /**
     * Set to 1 by a confirmed export and to 2 by a confirmed import.
     */
    private int opOption;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.librarian_activity);
        // These lookups rely on setContentView having run first; otherwise they return null.
        TabLayout tabLayout = findViewById(R.id.idLibrarianTab);
        ViewPager viewPager = findViewById(R.id.idLibrarianViewPager);
        ImageView imageClose = findViewById(R.id.imgLibrarianClose);

        // Five pages are added in a fixed order, each with a title. setupWithViewPager then builds
        // the tabs from the pager's adapter.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentDonation(), "Donationware");
        adapter.addFragment(new FragmentRoles(), "Working Mode");
        adapter.addFragment(new FragmentProtect(), "Password Protection");
        adapter.addFragment(new FragmentBackup(), "Backup & Restore");
        adapter.addFragment(new FragmentImport(), "Import");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        imageClose.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onMessageRead(final String message) {
        // Only these four strings do anything, and any other message is ignored. A null message
        // would throw NullPointerException, since switching on a String dereferences it.
        switch (message) {
            case "finish":
                // The soft keyboard is hidden before finish so it does not stay on screen once the
                // window is gone.
                hideKeyboard(this);
                finish();
            break;
            case "donate":
                // Hands the link to whichever installed app handles ACTION_VIEW for this URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/donate/?hosted_button_id=YOUR_BUTTON_ID")));
            break;
            case "save":
                AlertDialog.Builder builderExport = new AlertDialog.Builder(this);
                // setCancelable(false) stops the back button or an outside touch from dismissing
                // the dialog, so it closes only through Yes or No.
                builderExport.setMessage(getString(R.string.BackupDialogExportAskConfirmationMsg))
                        .setIcon(R.drawable.dialog_warning)
                        .setCancelable(false)
                        .setPositiveButton( getString(R.string.BackupDialogExportYes), (dialog, which) -> {
                            // Export direction: the app's database file is the source and
                            // Downloads/Librarian.sqlite is the target.
                            src = new File(getDatabasePath(this, "Librarian.sqlite"));
                            dst = new File(getExternalStorageDirectory());
                            opOption = 1;
                            Toast.makeText(getApplicationContext(),getString(R.string.BackupExportingDatabase), Toast.LENGTH_LONG).show();
                            // append false truncates the target first, so an earlier exported file
                            // is replaced rather than added to.
                            try (InputStream in = new FileInputStream(src);
                                 OutputStream out = new FileOutputStream(dst, false)) {

                                // By bytes; both files are closed however the copy ends
                                byte[] buf = new byte[1024];
                                int len;
                                // read returns -1 at end of file, which ends the loop. For
                                // example, a 2500-byte file is copied as reads of 1024, 1024 and
                                // 452 bytes, giving three writes.
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                                // Shown only when the whole loop finishes without an IOException.
                                Toast.makeText(getApplicationContext(),getString(R.string.BackupDialogDatabaseExportSuccessMsg), Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),getString(R.string.BackupDialogImportExportSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton( getString(R.string.BackupDialogImportNo), (dialog, which) -> dialog.cancel());
                AlertDialog alertDialogExport = builderExport.create();
                alertDialogExport.setTitle( getString(R.string.BackupDialogImportAskConfirmationTitle) );
                alertDialogExport.show();
            break;
            case "load":
                AlertDialog.Builder builderImport = new AlertDialog.Builder(this);
                builderImport.setMessage(getString(R.string.BackupDialogImportAskConfirmationMsg))
                        .setIcon(R.drawable.dialog_warning)
                        .setCancelable(false)
                        .setPositiveButton( getString(R.string.BackupDialogImportYes), (dialog, which) -> {
                            // Import direction: the Downloads file is read, and the app's own
                            // database file is opened with append false, so its old contents are
                            // replaced.
                            src = new File(getExternalStorageDirectory());
                            dst = new File(getDatabasePath(this, "Librarian.sqlite"));
                            opOption = 2;
                            Toast.makeText(getApplicationContext(),getString(R.string.BackupImportingDatabase), Toast.LENGTH_LONG).show();
                            try (InputStream in = new FileInputStream(src);
                                 OutputStream out = new FileOutputStream(dst, false)) {

                                // By bytes; both files are closed however the copy ends
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                                Toast.makeText(getApplicationContext(),getString(R.string.BackupDialogDatabaseImportSuccessMsg), Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),getString(R.string.BackupDialogImportExportSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton( getString(R.string.BackupDialogImportNo), (dialog, which) -> dialog.cancel());
                AlertDialog alertDialogImport = builderImport.create();
                alertDialogImport.setTitle( getString(R.string.BackupDialogImportAskConfirmationTitle) );
                alertDialogImport.show();
            break;
        }
    }

    /**
     * Builds the path by joining the public Downloads directory with a fixed file name. Save and
     * load share this path, so load reads exactly the file that save wrote.
     */
    private String getExternalStorageDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/Librarian.sqlite";
    }

    /**
     * Returns the absolute path where the database with this name is kept for the app; the file
     * does not have to exist yet.
     */
    private String getDatabasePath(final Context context, final String databaseName) {
        return context.getDatabasePath(databaseName).getAbsolutePath();
    }

    /**
     * When nothing has focus, a new View is created so that getWindowToken can still be called
     * without a null check.
     */
    private static void hideKeyboard(final Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        // Flag 0 requests no special hide behaviour.
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }
}
