/*
 * Runs one book form on top of the BOOKS and USERS tables of a local SQLite database. It adds new
 * books as one row per copy; it shows, updates, deletes, lends and returns stored books; and it
 * takes covers from the camera, the gallery or a Google Books import. onCreate binds the widgets
 * in init, wires the click handlers and calls reLoad, which picks the mode from Variables.Action
 * and Variables.Power and, for a stored book, calls loadBook to fill the fields and enable buttons
 * by status and role. State between screens travels through static fields of Variables and
 * SearchID (book ID, pending Google Books data, import flags, cover bitmap). onActivityResult and
 * onResume pick up what the scanner, camera, gallery, address book, user and Google Books screens
 * leave behind, then load the book again.
 */
package com.sydario.librarian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.torvotia.currencyedittext.CurrencyEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.vision.barcode.Barcode;
import com.sydario.librarian.googlebooks.activities.GoogleLibraryActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The customBitmap flag drives cover handling: when it is true, saveBook and updateBook store
 * Variables.bitmap as JPEG bytes; when it is false they store the "Librarian" marker bytes, which
 * loadBook turns back into a genre cover. Paths that put a real picture on imgBook set the flag to
 * true, and paths that fall back to a genre cover set it to false.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "EmptyArrayForCollectionMethod"})
public class BookActivity extends AppCompatActivity {

    //Static Variables
    private static final int GALLERY_CODE = 1000;
    // CAMERA_CODE, BARCODE_CODE, SEARCH_BARCODE_CODE and the gallery code above are request codes
    // that onActivityResult switches on, so their values must differ. Both barcode codes start the
    // same scanner activity; only the code decides whether the scanned value fills the code field
    // or starts a Google Books search.
    private static final int CAMERA_CODE = 1;
    private static final int BARCODE_CODE = 333;
    private static final int SEARCH_BARCODE_CODE = 334;
    // Permission request codes, matched only in onRequestPermissionsResult; the gallery request
    // opens the picker once granted, and the camera request opens the capture intent.
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    private static final int REQUEST_GALLERY_PERMISSION = 1001;

    //TextView
    private TextView txtSearchByCode,
            txtSaveBook,
            txtUpdateBook,
            txtLendBook,
            txtReturnBook,
            txtDeleteBook,
            txtStatus,
            txtLender,
            txtCopies,
            txtInfoTitle,
            txtInfoAvailabilityA,
            txtInfoAvailabilityB,
            txtInfoBorrowedByA,
            txtInfoBorrowedByB,
            txtInfoBorrowedOnA,
            txtInfoBorrowedOnB,
            txtInfoExpectedReturnA,
            txtInfoExpectedReturnB;

    //Edit text
    private EditText edtTitle,
            edtAuthor,
            edtCode,
            edtPublishedDate,
            edtCopies,
            edtCopiesDummyContent,
            edtDescription,
            edtPosition,
            edtPublisher,
            edtPages,
            edtLatestRead,
            edtInfoUrl,
            edtPreviewUrl,
            edtLender;
    // Price field, read through getCurrency rather than getText because its type is
    // CurrencyEditText.
    private CurrencyEditText edtPrice;

    //Spinner
    private Spinner spinnerCategory,
            spinnerStatus;

    //Imageview
    private ImageView imgFinish,
            imgPlus,
            imgMinus,
            imgBook,
            imgGallery,
            imgCamera,
            imgTrash,
            imgImportBook,
            imgImportCover,
            imgPreviewUrl,
            imgInfoUrl,
            imgBarcodeScanner,
            imgCalendar,
            imgSearchByCodeScanner;

    // Holds no book data; saveBook gives it focus just before it moves focus to the title field.
    private EditText edtScreenSize;

    //Objects
    private static SQLiteHelper sqLiteHelper;
    // Created again by each fCalendar call and then changed in place by that call's date listener
    // to the picked day.
    private Calendar calendar;

    //Synchronization steps
    private Boolean isGenreSpinnerLoaded = false;

    //Shared Preferences object
    private final cSharedPreferences sp = new cSharedPreferences();
    // Shared builder that each dialog in this class replaces with a new instance before
    // configuring it, so no settings carry over from an earlier dialog.
    private AlertDialog.Builder alertBuilder;
    // Context for the back-press dialog; onCreate sets it to this activity.
    private Activity mActivity;
    // Boxed Boolean that init and onCreate set to false before any handler can read it; if left
    // null, the unboxing in the if tests would throw.
    private Boolean customBitmap;
    // Category spinner position, written by its listener and passed as the genre to insertBook and
    // updateBook; it is null until the listener first reports a selection.
    private Integer genre;
    // Status spinner position, written by its listener and passed to insertBook and updateBook.
    // The local variables named status in reLoad, loadBook and returnBook are separate and hold
    // the stored status instead.
    private Integer status;
    // Absolute path of the temp file that createImageFile creates for the camera; the CAMERA_CODE
    // branch of onActivityResult decodes it and then deletes it.
    private String currentPhotoPath;

    // These ten gate flags, down to ePreviewUrl, control the camera, gallery, cover import, trash,
    // book import, barcode search, calendar, scanner and URL buttons. While a flag is false, its
    // click handler shows a "not enabled" toast and does nothing else. makeNotEditable clears all
    // ten and makeEditable sets all ten.
    private boolean eCamera = true;
    private boolean eGallery = true;
    private boolean eImportCover = true;
    private boolean eTrash = true;
    private boolean eImportBook = true;
    private boolean eSearchByBarcode = true;
    private boolean eCalendar = true;
    private boolean eBarcodeScanner = true;
    private boolean eInfoUrl = true;
    private boolean ePreviewUrl = true;

    // Order matters here: init must bind every widget before listeners are attached and before
    // reLoad reads them. Variables.bitmap and customBitmap are reset before reLoad, so an import
    // that reLoad processes starts from an empty cover state.
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_activity);

        // Kept for onBackPressed, which builds its dialog on this reference.
        mActivity = this;
        //A Google Books save made before this form opened is not this form's book
        Variables.isGoogleBookJustSaved = false;

        //Holds references to the widgets in the Activity.xml-file
        init();

        //Sets the icon for the close button
        Glide.with(this)
                .load(R.drawable.ic_close)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .fitCenter()
                .into(imgFinish);

        //Establishes access to the database
        sqLiteHelper = new SQLiteHelper(BookActivity.this, "Librarian.sqlite", null, 1);

        //Hides the camera and barcode scanner buttons if the device has no camera
        if (!hasCamera()) {
            // Without a camera, the photo button, the code scanner, the scan-and-search button and
            // its label are removed; the gallery and the Google Books import stay available.
            imgCamera.setVisibility(View.GONE);
            imgBarcodeScanner.setVisibility(View.GONE);
            imgSearchByCodeScanner.setVisibility(View.GONE);
            txtSearchByCode.setVisibility(View.GONE);
        }

        //Resets the cover state
        Variables.bitmap = null;
        // With the flag false, the next genre selection may redraw the genre cover, and a save
        // stores the marker bytes instead of a picture.
        customBitmap = false;

        //Sets up the page according to the current action and user
        reLoad();

        //Terminates the book activity and returns to the calling activity.
        //All unsaved changes will be lost.
        imgFinish.setOnClickListener(view -> {

           //Hides the on-screen keyboard
           hideKeyboard(BookActivity.this);

           //Asks for confirmation if this dialog is enabled in the preferences,
           //otherwise the Book Activity will be closed.
           if (sp.readSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_EXIT.name(), true)){
               // Most actions in this screen use this three-button pattern: the positive button
               // runs the action, the neutral button first stores false under the dialog's
               // preference key so later clicks skip the dialog, and the negative button only
               // closes the dialog.
               alertBuilder = new AlertDialog.Builder(BookActivity.this);
               alertBuilder.setTitle(R.string.DialogCloseWindowTitle)
                       .setMessage(getString(R.string.DialogCloseWindowMsg))
                       .setIcon(R.drawable.ic_exit)
                       .setCancelable(false)
                       .setPositiveButton(getString(R.string.DialogCloseWindowYes), (dialog, which) -> fFinish())
                       .setNeutralButton(getString(R.string.DialogCloseWindowNeutral), (dialog, which) -> {
                           // The preference is written before fFinish, so the choice persists even
                           // though the activity closes immediately afterwards.
                           sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_EXIT.name(), false);
                           fFinish();
                       })
                       .setNegativeButton(getString(R.string.DialogCancel), (dialog, which) -> dialog.cancel());
               AlertDialog alertDialog = alertBuilder.create();
               alertDialog.show();
           } else {
               fFinish();
           }
        });

        //Handles the click on the trash icon
        imgTrash.setOnClickListener(v -> {

           //Hides the on-screen keyboard
           hideKeyboard(BookActivity.this);

           //Checks is the trash function enabled or disabled temporally
           if (!eTrash){
               // eTrash is false after makeNotEditable, so read-only books cannot drop their
               // cover.
               Toast.makeText(v.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
           } else {

               //If a custom cover is shown, the user is asked whether the default cover should be restored
               if (customBitmap) {
                   // A custom cover is present, so confirming restores the genre cover.
                   AlertDialog.Builder builder = new AlertDialog.Builder(BookActivity.this);
                   builder.setTitle(getString(R.string.BookDialogDeleteCoverTrashTitle))
                           .setMessage(getString(R.string.BookDialogDeleteCoverMsg))
                           .setIcon(R.drawable.remove)
                           .setCancelable(false)
                           .setPositiveButton(getString(R.string.BookDialogDeleteCoverYes), (dialog, which) -> {
                               // setBookImageByGenre reads the spinner position, not the genre
                               // field. Variables.bitmap keeps the old picture, but with
                               // customBitmap false, save and update store the marker bytes
                               // instead of that picture.
                               setBookImageByGenre();
                               customBitmap = false;
                               Toast.makeText(v.getContext(), getString(R.string.BookDialogDeleteCoverSuccess), Toast.LENGTH_LONG).show();
                    })
                    .setNegativeButton(getString(R.string.BookDialogDeleteCoverNo), (dialog, which) -> dialog.cancel());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

                //If only the default cover was shown a Dialog will pop up informing the user
                //that this option is not available
                else {
                    // Only the genre cover is shown, so there is nothing to delete and the dialog
                    // offers just an OK button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookActivity.this);
                    builder.setTitle(getString(R.string.BookDialogDeleteCoverTitle))
                            .setMessage(getString(R.string.BookDialogDeleteCoverTrashOnDefaultCover))
                            .setIcon(R.drawable.remove)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.CommonOk), (dialog, which) -> dialog.cancel());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
           }
        });

       //Handles the click on the gallery icon
       imgGallery.setOnClickListener(view -> {

           //Hides the on-screen keyboard
           hideKeyboard(BookActivity.this);

           //Checks is the gallery function enabled or disabled temporally
           if (!eGallery) {
               // eGallery is cleared by makeNotEditable, so the gallery cannot replace the cover
               // of a read-only book.
               Toast.makeText(view.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
           } else {

               //If the dialog is enabled, the application will
               //prompt the user via a dialog whether he is sure to continue.
               //Otherwise, the gallery will appear immediately
               if (sp.readSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_GALLERY.name(), true)) {
                   // Inside the lambda, this is still the activity, so the builder gets the
                   // activity context.
                   alertBuilder = new AlertDialog.Builder(this);
                   alertBuilder.setTitle(R.string.BookDialogGalleryTitle)
                           .setMessage(getString(R.string.BookDialogGalleryMsg))
                           .setIcon(R.drawable.ic_gallery)
                           .setCancelable(false)
                           .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> fGallery())
                           .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                               sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_GALLERY.name(), false);
                               fGallery();
                           })
                           .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                   AlertDialog alertDialog = alertBuilder.create();
                   alertDialog.show();
               } else {
                   // With the confirmation turned off, a toast still tells the user what is about
                   // to open.
                   Toast.makeText(view.getContext(), getString(R.string.BookDialogGalleryToast), Toast.LENGTH_LONG).show();
                   fGallery();
               }
           }
        });

       //Handles the click on the camera icon
       imgCamera.setOnClickListener(view -> {

           //Hides the on-screen keyboard
           hideKeyboard(BookActivity.this);

           //Checks is the camera function enabled or disabled temporally
           if (!eCamera) {
               // eCamera is cleared together with the other gates by makeNotEditable.
               Toast.makeText(view.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
           } else {

               //If the dialog is enabled, the application will
               //prompt the user via a dialog whether he is sure to continue.
               //Otherwise, the camera will appear immediately
               if (sp.readSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_CAMERA.name(), true)) {
                   // Both continue buttons end in fCamera, which checks permissions before
                   // anything opens.
                   alertBuilder = new AlertDialog.Builder(this);
                   alertBuilder.setTitle(R.string.BookDialogCameraTitle)
                           .setMessage(getString(R.string.BookDialogCameraMsg))
                           .setIcon(R.drawable.ic_camera)
                           .setCancelable(false)
                           .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> {
                               fCamera();
                           })
                           .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                               sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_CAMERA.name(), false);
                               fCamera();
                           })
                           .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                   AlertDialog alertDialog = alertBuilder.create();
                   alertDialog.show();
               } else {
                   // With the confirmation turned off, fCamera runs directly and may still stop at
                   // a permission request.
                   fCamera();
               }
           }
        });

        //Calls the selected spinner item and writes the default text in the changed size
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Inserts the selected spinner item into the layout
                if (parent.getChildAt(0) != null) {
                    // getChildAt(0) is the view that shows the current selection; it can be null
                    // before the spinner is laid out, which is why the whole block is guarded.
                    try {
                        ((TextView) parent.getChildAt(0)).setTextSize((int) (getResources().getDimension(R.dimen.spinner) / getResources().getDisplayMetrics().density));
                    } catch (Exception e) {
                        // A failed resize of the label is only logged; the selection below is
                        // still recorded.
                        e.printStackTrace();
                    }

                    //Shows the cover of the genre, unless a custom cover is set
                    genre = position;
                    // Only redraws once reLoad or an import has set isGenreSpinnerLoaded, and
                    // never over a custom cover, so a photo or imported cover survives a genre
                    // change. A label resize example: a 16dp dimension on a density-2 screen is
                    // 32px, and 32 / 2 gives setTextSize(16), which is read as sp.
                    if (isGenreSpinnerLoaded && !customBitmap) {
                        setBookImageByGenre();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Calls the selected spinner item and writes the default text in the changed size
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same guard and label resize as the category spinner.
                if (parent.getChildAt(0) != null) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextSize((int) (getResources().getDimension(R.dimen.spinner) / getResources().getDisplayMetrics().density));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status index that save and update store for the book.
                    status = position;

                    // Position 4 is the only status that shows the lender field. Any other
                    // position hides the field and also clears its text, so a lender typed earlier
                    // is not saved with another status.
                    if (position == 4) {
                        txtLender.setVisibility(View.VISIBLE);
                        edtLender.setVisibility(View.VISIBLE);
                    } else {
                        txtLender.setVisibility(View.GONE);
                        edtLender.setVisibility(View.GONE);
                        edtLender.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Increases the number of copies in the add mode
        imgPlus.setOnClickListener(v -> {
            // init sets edtCopies to TYPE_NULL, so this button and the minus button are the only
            // way to change it from the keyboard side; "2" becomes "3".
            int numberOfCopies = Integer.parseInt(getText(edtCopies)) + 1;
            edtCopies.setText(String.valueOf(numberOfCopies));
        });

        //Decrease the number of copies in the add mode
        imgMinus.setOnClickListener(v -> {
            // Parses the current count so the minus button can keep it at one or more.
            int numberOfCopies = Integer.parseInt(getText(edtCopies));
            if (numberOfCopies > 1) {
                // The floor is 1: "2" becomes "1", and a count of "1" stays unchanged.
                edtCopies.setText(String.valueOf(numberOfCopies - 1));
            }
        });

        //Selects the published date of the book
        imgCalendar.setOnClickListener(v -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //Checks is the calendar function enabled or disabled temporally
            if (!eCalendar) {
                // eCalendar is cleared by makeNotEditable, so read-only books keep their published
                // date.
                Toast.makeText(v.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
            } else {

                //To read HOW the dialog is to be shown
                if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_CALENDAR.name(), true)) {
                    // This dialog has only the two continue buttons and no cancel button.
                    alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(R.string.BookDialogCalendarTitle)
                            .setMessage(getString(R.string.BookDialogCalendarMsg))
                            .setIcon(R.drawable.ic_calendar)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> fCalendar())
                            .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_CALENDAR.name(), false);
                                fCalendar();
                            });
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                    //If the dialog is disabled, the calendar opens immediately
                } else {
                    // With the dialog turned off, a toast is shown and then the date picker opens.
                    Toast.makeText(v.getContext(), getString(R.string.BookDialogGalleryToast), Toast.LENGTH_LONG).show();
                    fCalendar();
                }
            }
        });

        //Saves the displayed book in the database
        txtSaveBook.setOnClickListener(view -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //Checks if the title filed is set to empty, if yes a warning marked as a dialog will pop up
            //Otherwise, the book gets added to the inventory
            if (getText(edtTitle).matches("")) {
                // getText trims, so a title of only spaces also counts as empty; matches("") is
                // true only for the empty string.
                simpleDialog(
                        getString(R.string.BookDialogSaveEmptyTitleTitle),
                        getString(R.string.BookDialogSaveEmptyTitleMsg),
                        R.drawable.dialog_warning,
                        getString(R.string.DialogOk),
                        false
                );
            } else {
                //To read HOW the dialog is to be shown
                if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_SAVE_REQUEST.name(), true)) {
                    // Both continue buttons lead to saveBook; only the neutral one also turns off
                    // this confirmation.
                    alertBuilder = new AlertDialog.Builder(this);
                     alertBuilder.setTitle(R.string.BookDialogSaveRequestTitle)
                             .setMessage(getString(R.string.BookDialogSaveRequestMsg))
                             .setIcon(R.drawable.ic_save)
                             .setCancelable(false)
                             .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> saveBook())
                             .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_SAVE_REQUEST.name(), false);
                                saveBook();
                             })
                             .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                     AlertDialog alertDialog = alertBuilder.create();
                     alertDialog.show();
                    //If the dialog is disabled, the book gets saved immediately
                } else {
                    // Saves directly once the confirmation has been turned off.
                    saveBook();
                }
            }

       });

       //Updates the displayed book in the database
       txtUpdateBook.setOnClickListener(view -> {

           //Hides the on-screen keyboard
           hideKeyboard(BookActivity.this);

           //Checks if the title filed is set to empty, if yes a warning marked as a dialog will pop up
           //Otherwise, the book gets updated
           if (getText(edtTitle).matches("")) {
                // Same empty-title guard as the save button, because updateBook writes the title
                // as is.
                simpleDialog(
                        getString(R.string.BookDialogSaveEmptyTitleTitle),
                        getString(R.string.BookDialogSaveEmptyTitleMsg),
                        R.drawable.dialog_warning,
                        getString(R.string.DialogOk),
                        false
                );
            } else {
                //To read HOW the dialog is to be shown
                if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_UPDATE_REQUEST.name(), true)) {
                    // Both continue buttons lead to updateBook.
                    alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(R.string.BookDialogUpdateRequestTitle)
                            .setMessage(getString(R.string.BookDialogUpdateRequestMsg))
                            .setIcon(R.drawable.ic_save)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> updateBook())
                            .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_UPDATE_REQUEST.name(), false);
                                updateBook();
                            })
                            .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                } else {
                    // Updates directly once the confirmation has been turned off.
                    updateBook();
                }
            }

        });

       //Allows the user to search the borrower through the address book
       txtLendBook.setOnClickListener(view -> {

           //Hides the on-screen keyboard
           hideKeyboard(BookActivity.this);

           //To read HOW the dialog is to be shown
           if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_LEND.name(), true)) {
                // The lend button has no gate flag; loadBook decides whether it is enabled.
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.BookDialogLendTitle)
                        .setMessage(getString(R.string.BookDialogLendMsg))
                        .setIcon(R.drawable.ic_lend_book)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> lendBook())
                        .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                            sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_LEND.name(), false);
                            lendBook();
                        })
                        .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
            } else {
                // Lends directly once the confirmation has been turned off.
                lendBook();
            }

        });

        //Returns the book to the inventory
        txtReturnBook.setOnClickListener(view -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //To read HOW the dialog is to be shown
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_RETURN.name(), true)) {
                // Both continue buttons lead to returnBook, which may ask its own question.
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.BookDialogReturnTitle)
                        .setMessage(getString(R.string.BookDialogReturnMsg))
                        .setIcon(R.drawable.ic_return_book)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> returnBook())
                        .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                            sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_RETURN.name(), false);
                            returnBook();
                        })
                        .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
            } else {
                // Returns directly once the confirmation has been turned off.
                returnBook();
            }
        });

        //Removes the book from the inventory
        txtDeleteBook.setOnClickListener(view -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //The dialog window always prompts the user to confirm deletion.
            alertBuilder = new AlertDialog.Builder(this);
            // No preference can skip this confirmation, and deleteBook runs only from the positive
            // button.
            alertBuilder.setTitle(R.string.BookDialogDeleteBookAskForConfirmationTitle)
                    .setMessage(getString(R.string.BookDialogDeleteBookAskForConfirmationMsg))
                    .setIcon(R.drawable.ic_delete_book)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> deleteBook())
                    .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        });

        //Imports the book via the GoogleBooks API
        imgImportBook.setOnClickListener(view -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //Checks is the ImportBook function enabled or disabled temporally
            if (!eImportBook) {
                // eImportBook is cleared by makeNotEditable, so imports cannot overwrite a
                // read-only book.
                Toast.makeText(view.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
            } else {
                //To read HOW the dialog is to be shown
                if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_IMPORT_BOOK_REQUEST.name(), true)) {
                    // Both continue buttons lead to fImportBook, which opens the Google Books
                    // screen.
                    alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(R.string.BookDialogImportBookAskForConfirmationTitle)
                            .setMessage(getString(R.string.BookDialogImportBookAskForConfirmationMsg))
                            .setIcon(R.drawable.ic_www)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> fImportBook())
                            .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_IMPORT_BOOK_REQUEST.name(), false);
                                fImportBook();
                            })
                            .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                } else {
                    // Imports directly once the confirmation has been turned off.
                    fImportBook();
                }
            }
        });

        //Imports the cover of the book via the GoogleBooks API
        imgImportCover.setOnClickListener(view -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //Checks is the ImportCover function enabled or disabled temporally
            if (!eImportCover) {
                // eImportCover is cleared by makeNotEditable.
                Toast.makeText(view.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
            } else {
                //To read HOW the dialog is to be shown
                if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_IMPORT_COVER_REQUEST.name(), true)) {
                    // Both continue buttons lead to fImportCover.
                    alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(R.string.BookDialogImportCoverAskForConfirmationTitle)
                            .setMessage(getString(R.string.BookDialogImportCoverAskForConfirmationMsg))
                            .setIcon(R.drawable.ic_www)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> fImportCover())
                            .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_IMPORT_COVER_REQUEST.name(), false);
                                fImportCover();
                            })
                            .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                } else {
                    // Imports the cover directly once the confirmation has been turned off.
                    fImportCover();
                }
            }
        });

       //Opens the info URL of the book
       imgInfoUrl.setOnClickListener(view -> {

           //Hides the on-screen keyboard
           hideKeyboard(BookActivity.this);

           //Checks is the InfoUrl function enabled or disabled temporally
           if (!eInfoUrl) {
               // eInfoUrl is cleared by makeNotEditable, so read-only books cannot open their info
               // link here.
               Toast.makeText(view.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
           } else {
               // fInfoUrl does its own guest, empty-field and URL-pattern checks.
               fInfoUrl();
           }
        });

        //Opens the preview URL of the book
        imgPreviewUrl.setOnClickListener(view -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //Checks is the PreviewUrl function enabled or disabled temporally
            if (!ePreviewUrl) {
                // ePreviewUrl is cleared by makeNotEditable.
                Toast.makeText(view.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
            } else {
                // fPreviewUrl does its own guest, empty-field and URL-pattern checks.
                fPreviewUrl();
            }

        });

        //Scans a barcode into the code field
        imgBarcodeScanner.setOnClickListener(view -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //Checks is the Barcode Scanner function enabled or disabled temporally
            if (!eBarcodeScanner) {
                // eBarcodeScanner is cleared by makeNotEditable.
                Toast.makeText(view.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
            } else {
                //Guests have no access to the barcode scanner
                if (Variables.Power != Variables.Powers.Guest) {

                    //To read HOW the dialog is to be shown
                    if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_BARCODE.name(), true)) {
                        // Both continue buttons start the scanner with BARCODE_CODE, so
                        // onActivityResult writes the result into the code field.
                        alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(R.string.BookDialogScanBarcodeTitle)
                                .setMessage(getString(R.string.BookDialogScanBarcodeMsg))
                                .setIcon(R.drawable.ic_barcode)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> scanBarcode(BARCODE_CODE))
                                .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                    sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_BARCODE.name(), false);
                                    scanBarcode(BARCODE_CODE);
                                })
                                .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                        AlertDialog alertDialog = alertBuilder.create();
                        alertDialog.show();
                    } else {
                        // Starts the scanner directly once the confirmation has been turned off.
                        scanBarcode(BARCODE_CODE);
                    }

                //Shows a Dialog if the user is a guest
                } else {
                    // Guests reach this dialog, and the scanner does not start.
                    simpleDialog(
                            getString(R.string.CommonSomethingWentWrong),
                            getString(R.string.CommonNotAvailableInGuestMode),
                            R.drawable.ic_barcode,
                            getString(R.string.DialogOk),
                            false
                    );
                }

            }

        });

        //Scans a barcode and searches the book with it on Google Books
        imgSearchByCodeScanner.setOnClickListener(view -> {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //Checks is the Google Search by BARCODE SCANNER function enabled or disabled temporally
            if (!eSearchByBarcode) {
                // eSearchByBarcode is cleared by makeNotEditable.
                Toast.makeText(view.getContext(), getString(R.string.CommonNotEnabledInThisContext), Toast.LENGTH_LONG).show();
            } else {
                //Guests have no access to the barcode search
                if (Variables.Power != Variables.Powers.Guest) {

                    //To read HOW the dialog is to be shown
                    if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_BARCODE_SEARCH.name(), true)) {
                        // Both continue buttons start the scanner with SEARCH_BARCODE_CODE, so
                        // onActivityResult starts a Google Books search with the scanned value.
                        alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(R.string.BookDialogBarcodeSearchTitle)
                                .setMessage(getString(R.string.BookDialogBarcodeSearchMsg))
                                .setIcon(R.drawable.ic_barcode)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> scanBarcode(SEARCH_BARCODE_CODE))
                                .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                    sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_BARCODE_SEARCH.name(), false);
                                    scanBarcode(SEARCH_BARCODE_CODE);
                                })
                                .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                        AlertDialog alertDialog = alertBuilder.create();
                        alertDialog.show();
                    } else {
                        // Starts the scanner directly once the confirmation has been turned off.
                        scanBarcode(SEARCH_BARCODE_CODE);
                    }

                } else {
                    // Guests get the same dialog as for the plain scanner.
                    simpleDialog(
                            getString(R.string.CommonSomethingWentWrong),
                            getString(R.string.CommonNotAvailableInGuestMode),
                            R.drawable.ic_barcode,
                            getString(R.string.DialogOk),
                            false
                    );
                }
            }

        });
    }

    // Back press always asks first; unlike the close icon, it ignores the BOOK_EXIT preference,
    // and "No" only dismisses the dialog.
    @Override
    public void onBackPressed() {
        // Built on mActivity, which onCreate set to this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getString(R.string.DialogOnBackPressedTitle));
        builder.setMessage(getString(R.string.DialogOnBackPressedMessage));
        builder.setIcon(getDrawable(R.drawable.ic_exit));
        builder.setCancelable(true);
        // BookActivity.super is needed inside the lambda to reach the inherited back behaviour
        // instead of calling this override again and reopening the dialog.
        builder.setPositiveButton(getString(R.string.DialogYes), (dialog, id) -> BookActivity.super.onBackPressed());
        builder.setNegativeButton(getString(R.string.DialogNo), (dialog, id) -> {
        });
        builder.create().show();
    }

    // Shared close path for both exit buttons; the keyboard is hidden before finish so it does not
    // linger over the previous screen.
    private void fFinish() {

            //Hides the on-screen keyboard
            hideKeyboard(BookActivity.this);

            //Terminates the Book Activity
            finish();
    }

    // Runs three checks in order: not a guest, a non-empty field, and a match with
    // Patterns.WEB_URL; each failure shows its own dialog. For example, "books.google.com/books"
    // passes, while "not a link" fails the pattern check.
    private void fInfoUrl() {
        //Guests are informed by a pop up that this function is not available,
        //other users get access.
        if (Variables.Power != Variables.Powers.Guest) {

            // getText trims, so a field of only spaces counts as empty here.
            if (getText(edtInfoUrl).length() > 0) {

                // matches() needs the whole trimmed text to fit the pattern, not just a part of
                // it.
                if (Patterns.WEB_URL.matcher(getText(edtInfoUrl)).matches()) {

                    //Launch the web browser with a click on the link
                    if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_INFO_URL.name(), true)) {
                        alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(R.string.BookDialogInfoUrlTitle)
                                .setMessage(getString(R.string.BookDialogInfoUrlMsg))
                                .setIcon(R.drawable.ic_www)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(edtInfoUrl)))))
                                .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                    sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_INFO_URL.name(), false);
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(edtInfoUrl))));
                                })
                                .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                        AlertDialog alertDialog = alertBuilder.create();
                        alertDialog.show();

                        //The browser opens immediately, if the pop-up is turned off
                    } else {
                        // The field text is passed to Uri.parse as typed, without adding a scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(edtInfoUrl))));
                    }
                } else {
                    // The field has text that does not form a web address.
                    simpleDialog(
                            getString(R.string.CommonSomethingWentWrong),
                            getString(R.string.BookInfoURLNotValid),
                            R.drawable.ic_http,
                            getString(R.string.DialogOk),
                            false
                    );
                }

                //If the input field "Google Info URL" is empty, a warning is given by a pop-up
            } else {
                // The field is empty, so there is no link to open.
                simpleDialog(
                        getString(R.string.CommonSomethingWentWrong),
                        getString(R.string.BookInfoURLNotAvailable),
                        R.drawable.ic_http,
                        getString(R.string.DialogOk),
                        false
                );
            }
            //Shows a Dialog if the user is a guest and has no permissions to call the google info url function
        } else {
            // Guests reach this dialog, and no browser opens.
            simpleDialog(
                    getString(R.string.CommonSomethingWentWrong),
                    getString(R.string.CommonNotAvailableInGuestMode),
                    R.drawable.ic_http,
                    getString(R.string.DialogOk),
                    false
            );
        }
    }

    // Mirrors fInfoUrl for the preview field, with its own preference key and messages.
    private void fPreviewUrl() {
        //Guests are informed by a pop up that this function is not available,
        //other users get access.
        if (Variables.Power != Variables.Powers.Guest) {

            // getText trims, so a field of only spaces counts as empty here.
            if (getText(edtPreviewUrl).length() > 0) {

                // As in fInfoUrl, the whole trimmed text must match Patterns.WEB_URL.
                if (Patterns.WEB_URL.matcher(getText(edtPreviewUrl)).matches()) {

                    //Launch the web browser with a click on the link
                    if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_PREVIEW_URL.name(), true)) {
                        alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(R.string.BookDialogPreviewUrlTitle)
                                .setMessage(getString(R.string.BookDialogPreviewUrlMsg))
                                .setIcon(R.drawable.ic_www)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(edtPreviewUrl)))))
                                .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, id) -> {
                                    sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_PREVIEW_URL.name(), false);
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(edtPreviewUrl))));
                                })
                                .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
                        AlertDialog alertDialog = alertBuilder.create();
                        alertDialog.show();

                        //The browser opens immediately, if the pop-up is turned off
                    } else {
                        // Opens the preview link directly once the confirmation has been turned
                        // off.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(edtPreviewUrl))));
                    }

                } else {
                    // The field has text that does not form a web address.
                    simpleDialog(
                            getString(R.string.CommonSomethingWentWrong),
                            getString(R.string.BookPreviewURLNotValid),
                            R.drawable.ic_http,
                            getString(R.string.DialogOk),
                            false
                    );
                }

            } else {
                // The field is empty, so there is no link to open.
                simpleDialog(
                        getString(R.string.CommonSomethingWentWrong),
                        getString(R.string.BookPreviewURLNotAvailable),
                        R.drawable.ic_http,
                        getString(R.string.DialogOk),
                        false
                );
            }
        } else {
            // Guests reach this dialog, and no browser opens.
            simpleDialog(
                    getString(R.string.CommonSomethingWentWrong),
                    getString(R.string.CommonNotAvailableInGuestMode),
                    R.drawable.ic_http,
                    getString(R.string.DialogOk),
                    false
            );
        }
    }

    // Hands work to GoogleLibraryActivity through static fields only: the action, cleared import
    // flags and, when present, the title as search text. The result comes back through the same
    // flags, which onResume checks before it calls reLoad to import.
    private void fImportCover() {
        //Preselects the behavior of the GoogleLibraryActivity- class
        Variables.googleAction = Variables.googleActions.ImportCover;

        //Resets the import flags
        Variables.isGoogleBookImported = false;
        Variables.isGoogleCoverImported = false;

        //If the EditText field of the book title is not empty, the text will be transferred to the
        //google activity in the search field
        if (getText(edtTitle).length() > 0) {
            // When the title is empty, isGoogleRequestedAndTitleAvailable keeps whatever value it
            // already had.
            Variables.isGoogleRequestedAndTitleAvailable = true;
            Variables.isGoogleRequestedAvailableTitle = getText(edtTitle);
        }

        // A plain startActivity is used, so nothing arrives in onActivityResult; onResume picks up
        // the outcome.
        startActivity(new Intent(BookActivity.this, GoogleLibraryActivity.class));
    }

    // Same handoff as fImportCover; only the googleActions value differs, which asks for the whole
    // book rather than the cover.
    private void fImportBook() {
        //Preselects the behavior of the GoogleLibraryActivity- class
        Variables.googleAction = Variables.googleActions.ImportBook;

        //Resets the import flags
        Variables.isGoogleBookImported = false;
        Variables.isGoogleCoverImported = false;

        //If the EditText field of the book title is not empty, the text will be transferred to the
        //google activity in the search field
        if (getText(edtTitle).length() > 0) {
            // When the title is empty, the search-term flag and text keep their earlier values.
            Variables.isGoogleRequestedAndTitleAvailable = true;
            Variables.isGoogleRequestedAvailableTitle = getText(edtTitle);
        }

        // The outcome comes back through the static import flags that onResume checks.
        startActivity(new Intent(BookActivity.this, GoogleLibraryActivity.class));
    }

    // When READ_EXTERNAL_STORAGE is denied, the picker waits for onRequestPermissionsResult, which
    // opens it only if the permission is granted.
    private void fGallery() {

        //Checks the storage permission before opening the gallery
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // The result arrives in onRequestPermissionsResult under REQUEST_GALLERY_PERMISSION.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);

        } else {
            // Permission is already held, so the picker opens at once.
            pickImageFromGallery();
        }
    }

    // The capture needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either is missing, both are
    // requested together, and onRequestPermissionsResult starts the capture if the camera is
    // granted.
    private void fCamera() {

        //Checks the storage and camera permissions before opening the camera
        if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            // The same reset happens on the permission-result path, so both ways into the capture
            // start from 0.
            Variables.CameraResult = 0;

            dispatchTakePictureIntent();
        } else {
            // The order in this array decides that grantResults[0] in onRequestPermissionsResult
            // is the camera permission.
            String[] cameraPermission; //array containing Camera and storage permission

            //Call the permissions
            cameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            //Request the permissions
            requestPermissions(cameraPermission, REQUEST_CAMERA_PERMISSION);
        }
    }

    // Opens a date picker that starts on today's date. Calendar months count from 0, and
    // DatePickerDialog uses the same numbering, so month index 0 is January on both sides and no
    // conversion is needed.
    private void fCalendar() {
        //Gets the current date information
        calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        //Creates and shows the DatePicker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                BookActivity.this,
                (view1, year1, monthOfYear, dayOfMonth) -> {
                    // Full month names in the device locale, the same pattern parseDate produces,
                    // so picked and imported dates look the same in the field.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());

                    //Sets the calendar to the date that was selected by the user
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // monthOfYear is already 0-based, matching Calendar.MONTH.
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.YEAR, year1);

                    //push it in a text-field
                    String publishedDate = sdf.format(calendar.getTime());
                    // Overwrites any date typed by hand.
                    edtPublishedDate.setText(publishedDate);
                }, year, month, day
        );
        // The listener above runs only when the user confirms a date; cancelling leaves the field
        // unchanged.
        datePickerDialog.show();
    }

    // Starts a full-size capture into a temp file. The photo is written to that file rather than
    // returned in the result intent, which is why onActivityResult reads currentPhotoPath.
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be created, photoFile stays null and no camera starts, without
            // any message.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the manifest whose
                // paths cover the pictures directory; otherwise getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, "com.sydario.librarian", photoFile);
                // With EXTRA_OUTPUT set, the camera app writes the photo into the file behind this
                // content URI.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result returns under CAMERA_CODE in onActivityResult.
                startActivityForResult(takePictureIntent, CAMERA_CODE);
            }
        }
    }

    // Builds a name such as "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_". createTempFile then
    // adds random digits and ".jpg", so two photos taken within the same second still get
    // different files. If getExternalFilesDir returns null, createTempFile falls back to the
    // default temp directory.
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the path for reading the photo after it was taken
        currentPhotoPath = image.getAbsolutePath();
        // currentPhotoPath now points at this file for the CAMERA_CODE branch.
        return image;
    }

    // Sets up the form for the current action and role and then applies any pending Google Books
    // import. It is called from onCreate, after a successful update and from onResume. A new
    // status adapter is set before loadBook runs, so loadBook's setSelection applies to the fresh
    // list; setting an adapter resets the selection.
    private void reLoad() {
        //Checks if we are ready to add a book.
        if (Variables.Action == Variables.Actions.Add) {

            //These items are hidden from displaying in the add book window
            txtInfoTitle.setVisibility(View.GONE);
            // Borrowing details make no sense before the book exists.
            txtInfoAvailabilityA.setVisibility(View.GONE);
            txtInfoAvailabilityB.setVisibility(View.GONE);
            txtInfoBorrowedByA.setVisibility(View.GONE);
            txtInfoBorrowedByB.setVisibility(View.GONE);
            txtInfoBorrowedOnA.setVisibility(View.GONE);
            txtInfoBorrowedOnB.setVisibility(View.GONE);
            txtInfoExpectedReturnA.setVisibility(View.GONE);
            txtInfoExpectedReturnB.setVisibility(View.GONE);

            //The save book button turns black
            txtSaveBook.setTextColor(Color.parseColor("#000000"));
            //The edit book button turns to gray
            txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
            //The lend book button turns to gray
            txtLendBook.setTextColor(Color.parseColor("#cccccc"));
            //The return book button turns to gray
            txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
            //The delete book button turns to gray
            txtDeleteBook.setTextColor(Color.parseColor("#cccccc"));

            //The save book button is active/ enabled
            txtSaveBook.setEnabled(true);
            //The edit book button is inactive/ disabled
            txtUpdateBook.setEnabled(false);
            //The lend book button is inactive/ disabled
            txtLendBook.setEnabled(false);
            //The return book button is inactive/ disabled
            txtReturnBook.setEnabled(false);
            //The delete book button is inactive/ disabled
            txtDeleteBook.setEnabled(false);

            //A librarian can use all book states, while other users use a limited list
            if (Variables.Power == Variables.Powers.Librarian) {
                //Sets the spinner to use the status list from the resource file
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.BookStatus, android.R.layout.simple_spinner_item);
                // Librarians get the full status list, others the limited one; the chosen list
                // decides which indices the status field can take on save.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerStatus.setAdapter(adapter);
            } else {
                //Sets the spinner to use the limited status list from the resource file
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.BookStatusLimited, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // When a Google Books action is pending, the genre and cover are not preset here,
                // because the import further down fills them.
                spinnerStatus.setAdapter(adapter);
            }

            //Unless a Google Books action is pending, the default genre with a random cover is selected
            if (Variables.googleAction == Variables.googleActions.Null) {

                //Selects the genre with a random cover.
                spinnerCategory.setSelection(31);

                //Synchronized the first launch selection of the book genre with the genre spinner activity
                isGenreSpinnerLoaded = true;

                //Select a random book cover scheme
                setBookImageByGenre();
           }

            //If we are ready to view this book
       } else {

           //Load the database used for this book
            sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
            // Reads the stored row of the book in SearchID.bookID only to get its status; loadBook
            // runs the same query again for the whole row.
            String sql = "SELECT * FROM BOOKS WHERE ID='" + SearchID.bookID + "'";
            Cursor cursor = sqLiteHelper.getData(sql);

            //Reads the status of the requested book
            int status = 0;
            while (cursor.moveToNext()) {
                // Column 6 is the status, the same index that loadBook and returnBook read. This
                // local status stays 0 when no row matches and is separate from the field of the
                // same name.
                status = cursor.getInt(6);

                //Closes the cursor and the connection
                cursor.close();
                sqLiteHelper.close();
            }

            //Librarian view
            if (Variables.Power == Variables.Powers.Librarian) {

                //The copies controls are hidden once the book is to be displayed
                txtCopies.setVisibility(View.INVISIBLE);
                // The copies controls are only used when adding; loadBook below overwrites this
                // text with the stored copies value.
                edtCopies.setText("1");
                edtCopies.setVisibility(View.INVISIBLE);
                edtCopiesDummyContent.setVisibility(View.INVISIBLE);
                imgPlus.setVisibility(View.INVISIBLE);
                imgMinus.setVisibility(View.INVISIBLE);
                // Shown here, but loadBook below hides these rows again for the librarian unless
                // the status is 10 or 11, so loadBook's choice wins.
                txtInfoTitle.setVisibility(View.VISIBLE);
                txtInfoAvailabilityA.setVisibility(View.VISIBLE);
                txtInfoAvailabilityB.setVisibility(View.VISIBLE);
                txtInfoBorrowedByA.setVisibility(View.VISIBLE);
                txtInfoBorrowedByB.setVisibility(View.VISIBLE);
                txtInfoBorrowedOnA.setVisibility(View.VISIBLE);
                txtInfoBorrowedOnB.setVisibility(View.VISIBLE);
                txtInfoExpectedReturnA.setVisibility(View.VISIBLE);
                txtInfoExpectedReturnB.setVisibility(View.VISIBLE);

                //Set the status spinner layout
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.BookStatus, android.R.layout.simple_spinner_item);
                // The full status list is used so that any stored status index can be selected.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The adapter is set before loadBook so that loadBook's spinner selection lands in
                // this list.
                spinnerStatus.setAdapter(adapter);

                //Synchronized the first launch selection of the book genre with the genre spinner activity
                isGenreSpinnerLoaded = true;

                //Loads the book from the inventory
                loadBook();

                //The input fields are editable unless the book has status 10 or 11.
                if (status != 10 && status != 11) {
                    // Statuses 10 and 11 lock the fields, while every other status leaves them
                    // editable for the librarian.
                    makeEditable();
                } else {
                    // Also clears every gate flag, which blocks the cover, import, URL, barcode
                    // and calendar buttons.
                    makeNotEditable();
                }

                //With status 4 the lender field is shown
                if (status == 4) {
                    // Matches the status spinner rule: only status 4 shows the lender.
                    txtLender.setVisibility(View.VISIBLE);
                    edtLender.setVisibility(View.VISIBLE);
                } else {
                    txtLender.setVisibility(View.GONE);
                    edtLender.setVisibility(View.GONE);
                }

            }

            //Student view
            else if (Variables.Power == Variables.Powers.Student) {

                //These elements are displayed once the book is to be displayed
                txtInfoTitle.setVisibility(View.VISIBLE);
                // Students see the borrowing rows; loadBook hides them again for the statuses it
                // treats as not borrowed.
                txtInfoAvailabilityA.setVisibility(View.VISIBLE);
                txtInfoAvailabilityB.setVisibility(View.VISIBLE);
                txtInfoBorrowedByA.setVisibility(View.VISIBLE);
                txtInfoBorrowedByB.setVisibility(View.VISIBLE);
                txtInfoBorrowedOnA.setVisibility(View.VISIBLE);
                txtInfoBorrowedOnB.setVisibility(View.VISIBLE);
                txtInfoExpectedReturnA.setVisibility(View.VISIBLE);
                txtInfoExpectedReturnB.setVisibility(View.VISIBLE);

                //set the status spinner layout
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.BookStatus, android.R.layout.simple_spinner_item);
                // Students also get the full list, so the stored status index can be shown.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerStatus.setAdapter(adapter);

                //Synchronized the first launch selection of the book genre with the genre spinner activity
                isGenreSpinnerLoaded = true;

                //Loads the book from the inventory
                loadBook();

                //Students cannot edit books
                makeNotEditable();

                //With status 4 the lender field is shown
                if (status == 4) {
                    // Same lender rule as for the librarian: only status 4 shows it.
                    txtLender.setVisibility(View.VISIBLE);
                    edtLender.setVisibility(View.VISIBLE);
                } else {
                    txtLender.setVisibility(View.GONE);
                    edtLender.setVisibility(View.GONE);
                }
            }

            //A guest user has no rights to view all the information
            else if (Variables.Power == Variables.Powers.Guest) {

                //These elements are displayed once the book is to be displayed
                txtInfoTitle.setVisibility(View.VISIBLE);
                // Guests see availability and dates, but not who borrowed the book.
                txtInfoAvailabilityA.setVisibility(View.VISIBLE);
                txtInfoAvailabilityB.setVisibility(View.VISIBLE);
                txtInfoBorrowedByA.setVisibility(View.GONE);
                txtInfoBorrowedByB.setVisibility(View.GONE);
                txtInfoBorrowedOnA.setVisibility(View.VISIBLE);
                txtInfoBorrowedOnB.setVisibility(View.VISIBLE);
                txtInfoExpectedReturnA.setVisibility(View.VISIBLE);
                txtInfoExpectedReturnB.setVisibility(View.VISIBLE);

                //The lender is not shown to guests
                txtLender.setVisibility(View.GONE);
                // The lender stays hidden whatever the status.
                edtLender.setVisibility(View.GONE);

                //Set the status spinner layout
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.BookStatus, android.R.layout.simple_spinner_item);
                // The full list lets the stored status be displayed.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerStatus.setAdapter(adapter);

                //Synchronized the first launch selection of the book genre with the genre spinner activity
                isGenreSpinnerLoaded = true;

                //Loads the book from the inventory
                loadBook();

                //Books should never be editable for the guest user
                makeNotEditable();
            }

            //While checking out or returning, the book stays read-only unless it can be updated
            if ((Variables.Action == Variables.Actions.CheckOut) || (Variables.Action == Variables.Actions.Return)) {
                // By this point loadBook has set txtUpdateBook. For example, a librarian viewing a
                // status-0 book in a check-out flow gets update disabled, so the form turns
                // read-only.
                if (!txtUpdateBook.isEnabled()) {
                    // Also clears every gate flag, not only the field focus.
                    makeNotEditable();
                }
            }
        }

        //If book data was imported from Google Books, it is shown in the form
        if (Variables.isGoogleBookImported) {
            // Fills the form from the Variables.g fields. The action and both flags are reset
            // afterwards, so a later onResume does not import the same data again.
            importGoogleBook();
            //Resets the import state
            Variables.googleAction = Variables.googleActions.Null;
            // Clearing both flags also stops onResume's import check from calling reLoad again.
            Variables.isGoogleBookImported = false;
            Variables.isGoogleCoverImported = false;

        }

        //If only a cover was imported from Google Books, it is shown
        else if (Variables.isGoogleCoverImported) {
            // Imports only the cover; the typed fields stay as they are.
            importGoogleCover();
            //Resets the import state
            Variables.googleAction = Variables.googleActions.Null;
            // Reset so that onResume does not repeat the cover import.
            Variables.isGoogleBookImported = false;
            Variables.isGoogleCoverImported = false;
        }
    }

    // Copies the Google Books result into the form, then calls importGoogleCover. If no cover URL
    // came with the book, the invalid-URL dialog appears alongside the success dialog.
    private void importGoogleBook() {
        //Enables the cover update by the genre spinner
        isGenreSpinnerLoaded = true;

        //Fills the form with the data imported from Google Books
        edtTitle.setText(Variables.gTitle);
        edtAuthor.setText(Variables.gAuthor);
        // parseDate turns an ISO "yyyy-MM-dd" value into the form's "yyyy MMMM dd" style and
        // passes anything else through unchanged.
        edtPublishedDate.setText(parseDate(Variables.gPublishDate));
        // gPages is an int, so it is converted to text; a book without a page count shows whatever
        // number the import left.
        edtPages.setText(String.valueOf(Variables.gPages));
        edtPrice.setText(Variables.gAmount);
        edtDescription.setText(Variables.gDescription);
        // Maps the Google Books category text to a spinner position; unknown or empty text gives
        // 31, the random-cover genre.
        spinnerCategory.setSelection(checkGoogleBooksCategory(Variables.gCategory));
        edtPreviewUrl.setText(Variables.gPreviewURL);
        edtInfoUrl.setText(Variables.gInfoURL);
        // trim is called on gISBN directly, so the import must leave a non-null string here.
        edtCode.setText(Variables.gISBN.trim());
        edtPublisher.setText(Variables.gPublisher);

        //Erasing the information to avoid double imports
        Variables.gTitle = "";
        Variables.gAuthor = "";
        Variables.gPublishDate = "";
        Variables.gPages = 0;
        Variables.gAmount = "";
        Variables.gDescription = "";
        Variables.gCategory = "";
        Variables.gPreviewURL = "";
        Variables.gInfoURL = "";
        Variables.gISBN = "";
        Variables.gPublisher = "";

        //Loads the imported cover of the book
        importGoogleCover();

        //Informs the user about the successful import, if this dialog is enabled in the preferences.
        if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_IMPORT_BOOK_SUCCESS.name(), true)) {

            // Only OK buttons are offered; the neutral one also turns this message off.
            alertBuilder = new AlertDialog.Builder(this);

            //Creates the message window with which the user is informed that the book information
            //was successfully imported via Google Books.
            alertBuilder.setTitle(R.string.BookDialogImportBookSuccessTitle)
                    .setMessage(getString(R.string.BookDialogImportBookSuccessMsg))

                    //Set the associated icon file displayed in the pop-up window
                    .setIcon(R.drawable.dialog_successful)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.DialogOk), (dialog, id) -> dialog.cancel())
                    .setNeutralButton(getString(R.string.DialogOkAndDoNotShowAgain), (dialog, which) -> {
                        //To store the information: Do not display the popup-messages in the future
                        sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_IMPORT_BOOK_SUCCESS.name(), false);
                        dialog.cancel();
                    });
            //Opens the dialog
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

    // Has three outcomes: no URL, no network, or a queued Glide load. Only the load path can set
    // customBitmap to true, and only later, when the image arrives.
    private void importGoogleCover() {

        //Only if a cover URL has been retrieved from Google Books
        if (!Variables.gCoverURL.equals("")) {

            //Checks that a network connection is available
            if (readNetworkState(getApplication())) {

                // The catch below only sees errors raised while the request is being built; a
                // failed download shows the error drawable instead.
                try {
                    //Loading the bitmap in the background
                    RequestOptions requestOptions = new RequestOptions()
                            .centerInside()
                            .placeholder(R.drawable.loading_shape)
                            .error(R.drawable.loading_shape);

                    //Loads the cover from the Google Books URL into the book image
                    Glide.with(this)
                            .asBitmap()
                            .load(Variables.gCoverURL)
                            .apply(requestOptions)
                            .into(new CustomTarget<Bitmap>() {

                                // Glide delivers here on the main thread. bitmapRotate also
                                // compresses and scales, so Variables.bitmap holds a portrait
                                // image at most 500 pixels on its longer side, ready for
                                // bitmapToByte during save or update.
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Variables.bitmap = bitmapRotate(resource);
                                    imgBook.setImageBitmap(Variables.bitmap);

                                    //Marks the cover as custom cover once it has arrived
                                    customBitmap = true;
                                }

                                // Nothing is cleared: imgBook and Variables.bitmap keep the
                                // delivered cover.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });

                    //Deletes the cover URL so that it is not loaded again
                    Variables.gCoverURL = "";

                    //Informs the user about the successful import, if this dialog is enabled in the preferences.
                    if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_IMPORT_COVER_SUCCESS.name(), true)) {

                        // This dialog, or the toast below, appears as soon as the request is
                        // queued, before the image has arrived; until then customBitmap is still
                        // false.
                        alertBuilder = new AlertDialog.Builder(this);

                        //Creates the message window with which the user is informed that the book's image
                        //was successfully imported via Google Books.
                        alertBuilder.setTitle(R.string.BookDialogImportCoverSuccessTitle)
                                .setMessage(getString(R.string.BookDialogImportCoverSuccessMsg))

                                //Set the associated icon file displayed in the pop-up window
                                .setIcon(R.drawable.dialog_successful)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.DialogOk), (dialog, id) -> dialog.cancel())
                                .setNeutralButton(getString(R.string.DialogOkAndDoNotShowAgain), (dialog, id) -> {
                                    //To store the information: Do not display the popup-messages in the future
                                    sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_IMPORT_COVER_SUCCESS.name(), false);
                                    // Stores the choice before closing, so later cover imports
                                    // show only the toast.
                                    dialog.cancel();
                                });

                        //Opens the dialog
                        AlertDialog alertDialog = alertBuilder.create();
                        alertDialog.show();
                     //Otherwise a toast is shown
                    } else {
                       // The toast replaces the dialog once the user has turned that dialog off.
                       Toast.makeText(this, getString(R.string.BookDialogImportCoverSuccessToast), Toast.LENGTH_LONG).show();
                    }
                }

            //    If loading fails, the default cover is restored and an error message is shown
                catch (Exception e) {

                    //Falls back to the default cover
                    customBitmap = false;

                    //Enables the cover update by the genre spinner
                    isGenreSpinnerLoaded = true;

                    //Shows the cover of the selected genre.
                    setBookImageByGenre();

                    // Reached only if building the request throws; the genre cover is already back
                    // in place when the dialog shows.
                    simpleDialog(
                            getString(R.string.CommonSomethingWentWrong),
                            getString(R.string.BookDialogImportCoverSomethingWentWrong),
                            R.drawable.dialog_warning,
                            getString(R.string.DialogOk),
                            false
                    );
                }
            }

            //    No network connection: an error message is shown
            else {

                // Without a transport the form would accept, no request is made and the cover
                // counts as default.
                customBitmap = false;

                simpleDialog(
                        getString(R.string.CommonSomethingWentWrong),
                        getString(R.string.DialogNoInternetConnectionToast),
                        R.drawable.dialog_warning,
                        getString(R.string.DialogOk),
                        false
                );
            }

        //    No cover URL: an error message is shown
        } else {

            // Reached whenever gCoverURL is empty, including a book import that came without a
            // cover link.
            customBitmap = false;

            simpleDialog(
                    getString(R.string.CommonSomethingWentWrong),
                    getString(R.string.BookDialogImportCoverInvalidURL),
                    R.drawable.dialog_warning,
                    getString(R.string.DialogOk),
                    false
            );
        }
    }

    // Parses ISO dates and re-formats them with the full month name. For example, "2011-07-04"
    // becomes "2011 July 04" in an English locale, while "2011" alone fails to parse and comes
    // back as "2011".
    private String parseDate(String input) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
        String inputString = input;
        String outputString;
        try {
            // A text that does not fit the pattern throws ParseException, which returns the input.
            // Out-of-range fields roll over because SimpleDateFormat is lenient by default, and a
            // null input throws NullPointerException, which is not caught here.
            Date date = inputFormat.parse(inputString);
            outputString = outputFormat.format(date);
            return outputString;
        } catch (ParseException e) {
            e.printStackTrace();
            return input;
        }
    }

    // Returns the spinner position of the first keyword contained in the upper-cased category, so
    // the order of the checks decides overlaps. "Juvenile Fiction / Animals" returns 4 at JUVENILE
    // FICTION before FICTION is tried; "Art / History" returns 13 at HISTORY before ART is
    // reached.
    private int checkGoogleBooksCategory(String category) {
        //Maps the category defined in Google Books to the position in the genre spinner of
        //the app.

        int result = 31; //Genre with random cover
        // A null or empty category keeps 31, which setBookImageByGenre draws as a random cover.
        if (category != null) {
            if (category.length() > 0) {
                // contains matches substrings, so "ANTIQUES & COLLECTIBLES / Coins" also matches
                // here.
                if (category.toUpperCase().trim().contains("ANTIQUES & COLLECTIBLES")) {
                    result = 0;
                } else if (category.toUpperCase().trim().contains("ARCHITECTURE")) {
                    result = 24;
                } else if (category.toUpperCase().trim().contains("BIBLES")) {
                    result = 5;
                } else if (category.toUpperCase().trim().contains("BIOGRAPHY & AUTOBIOGRAPHY")) {
                    result = 1;
                } else if (category.toUpperCase().trim().contains("BODY, MIND & SPIRIT")) {
                    result = 12;
                } else if (category.toUpperCase().trim().contains("BUSINESS & ECONOMICS")) {
                    result = 2;
                } else if (category.toUpperCase().trim().contains("COMICS & GRAPHIC NOVELS")) {
                    result = 6;
                } else if (category.toUpperCase().trim().contains("COMPUTERS")) {
                    result = 7;
                } else if (category.toUpperCase().trim().contains("COOKING")) {
                    result = 8;
                } else if (category.toUpperCase().trim().contains("CRAFTS & HOBBIES")) {
                    result = 9;
                } else if (category.toUpperCase().trim().contains("DESIGN")) {
                    // Several categories share one position, for example DESIGN and PHOTOGRAPHY
                    // both give 0.
                    result = 0;
                } else if (category.toUpperCase().trim().contains("DRAMA")) {
                    result = 16;
                } else if (category.toUpperCase().trim().contains("EDUCATION")) {
                    result = 10;
                } else if (category.toUpperCase().trim().contains("FAMILY & RELATIONSHIPS")) {
                    result = 19;
                } else if (category.toUpperCase().trim().contains("FOREIGN LANGUAGE STUDY")) {
                    result = 29;
                } else if (category.toUpperCase().trim().contains("GAMES & ACTIVITIES")) {
                    result = 14;
                } else if (category.toUpperCase().trim().contains("GARDENING")) {
                    result = 9;
                } else if (category.toUpperCase().trim().contains("HEALTH & FITNESS")) {
                    result = 12;
                } else if (category.toUpperCase().trim().contains("HISTORY")) {
                    result = 13;
                } else if (category.toUpperCase().trim().contains("HOUSE & HOME")) {
                    result = 9;
                } else if (category.toUpperCase().trim().contains("HUMOR")) {
                    result = 14;
                } else if (category.toUpperCase().trim().contains("JUVENILE FICTION")) {
                    result = 4;
                } else if (category.toUpperCase().trim().contains("JUVENILE NONFICTION")) {
                    result = 4;
                } else if (category.toUpperCase().trim().contains("LANGUAGE ARTS & DISCIPLINES")) {
                    result = 10;
                } else if (category.toUpperCase().trim().contains("LAW")) {
                    // LAW is a plain substring test, so any category text containing those three
                    // letters lands here unless an earlier keyword matched.
                    result = 15;
                } else if (category.toUpperCase().trim().contains("LITERARY COLLECTIONS")) {
                    result = 16;
                } else if (category.toUpperCase().trim().contains("LITERARY CRITICISM")) {
                    result = 16;
                } else if (category.toUpperCase().trim().contains("MATHEMATICS")) {
                    result = 24;
                } else if (category.toUpperCase().trim().contains("MEDICAL")) {
                    result = 17;
                } else if (category.toUpperCase().trim().contains("MUSIC")) {
                    result = 14;
                } else if (category.toUpperCase().trim().contains("NATURE")) {
                    result = 27;
                } else if (category.toUpperCase().trim().contains("PERFORMING ARTS")) {
                    result = 0;
                } else if (category.toUpperCase().trim().contains("PETS")) {
                    result = 19;
                } else if (category.toUpperCase().trim().contains("PHILOSOPHY")) {
                    result = 20;
                } else if (category.toUpperCase().trim().contains("PHOTOGRAPHY")) {
                    result = 0;
                } else if (category.toUpperCase().trim().contains("POETRY")) {
                    result = 1;
                } else if (category.toUpperCase().trim().contains("POLITICAL SCIENCE")) {
                    result = 20;
                } else if (category.toUpperCase().trim().contains("PSYCHOLOGY")) {
                    result = 20;
                } else if (category.toUpperCase().trim().contains("REFERENCE")) {
                    result = 21;
                } else if (category.toUpperCase().trim().contains("RELIGION")) {
                    result = 22;
                } else if (category.toUpperCase().trim().contains("SOCIAL SCIENCE")) {
                    // SOCIAL SCIENCE must come before SCIENCE, otherwise it would get 24 instead
                    // of 20.
                    result = 20;
                } else if (category.toUpperCase().trim().contains("SCIENCE")) {
                    result = 24;
                } else if (category.toUpperCase().trim().contains("SELF-HELP")) {
                    result = 26;
                } else if (category.toUpperCase().trim().contains("SPORTS & RECREATION")) {
                    result = 27;
                } else if (category.toUpperCase().trim().contains("TECHNOLOGY & ENGINEERING")) {
                    result = 11;
                } else if (category.toUpperCase().trim().contains("TRANSPORTATION")) {
                    result = 11;
                } else if (category.toUpperCase().trim().contains("TRAVEL")) {
                    result = 30;
                } else if (category.toUpperCase().trim().contains("TRUE CRIME")) {
                    result = 18;
                } else if (category.toUpperCase().trim().contains("YOUNG ADULT FICTION")) {
                    // Both YOUNG ADULT checks come before the general FICTION check, so "Young
                    // Adult Fiction" returns 25, not 16.
                    result = 25;
                } else if (category.toUpperCase().trim().contains("YOUNG ADULT NONFICTION")) {
                    result = 28;
                } else if (category.toUpperCase().trim().contains("FICTION")) {
                    // Reached by any category with FICTION in it that no earlier keyword caught,
                    // for example "Fiction / Thrillers".
                    result = 16;
                } else if (category.toUpperCase().trim().contains("ART")) {
                    // Checked last, so PERFORMING ARTS and any earlier keyword take priority over
                    // the bare ART substring.
                    result = 0;
                }

            }
        }

        // Any category that matches no keyword keeps the default 31.
        return result;

    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_CODE);
    }

    // Draws the cover that belongs to the current spinner position, not to the genre field.
    // Positions 0 to 30 each have their own drawable, position 31 picks a random one, and any
    // other position, such as no selection, leaves imgBook unchanged.
    private void setBookImageByGenre() {
        int c;

        // Read from the spinner so that calls from the trash button and the load paths follow what
        // is on screen.
        c = spinnerCategory.getSelectedItemPosition();

        // Each branch loads its drawable with a 500 ms cross-fade from the previous image.
        switch (c) {
            case 0:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_00)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 1:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_01)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 2:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_02)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 3:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_03)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 4:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_04)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 5:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_05)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 6:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_06)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 7:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_07)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 8:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_08)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 9:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_09)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 10:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_10)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 11:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_11)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 12:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_12)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 13:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_13)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 14:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_14)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 15:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_15)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 16:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_16)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 17:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_17)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 18:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_18)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 19:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_19)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 20:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_20)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 21:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_21)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 22:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_22)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 23:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_23)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 24:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_24)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 25:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_25)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 26:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_26)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 27:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_27)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 28:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_28)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 29:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_29)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 30:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_30)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 31:
                //Random
                setBookImageRandomly();
                break;
        }
    }

    // Picks one of covers 31 to 63 at random. The formula nextInt((max - min) + 1) + min gives
    // nextInt(33) + 31, which is 31 to 63 inclusive, and each of these values has a case below, so
    // exactly one cover is drawn.
    private void setBookImageRandomly() {
        int max = 63;
        int min = 31;
        int result;

        Random randomNum = new Random();

        // A new Random for each call, seeded by the runtime.
        result = randomNum.nextInt((max - min) + 1) + min;

        switch (result) {
            case 31:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_31)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 32:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_32)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 33:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_33)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 34:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_34)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 35:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_35)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 36:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_36)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 37:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_37)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 38:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_38)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 39:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_39)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 40:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_40)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 41:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_41)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 42:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_42)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 43:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_43)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 44:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_44)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 45:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_45)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 46:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_46)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 47:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_47)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 48:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_48)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 49:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_49)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 50:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_50)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 51:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_51)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 52:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_52)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 53:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_53)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 54:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_54)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 55:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_55)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 56:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_56)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 57:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_57)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 58:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_58)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 59:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_59)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 60:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_60)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 61:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_61)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 62:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_62)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;
            case 63:
                Glide.with(imgBook.getContext())
                        .load(R.drawable.cover_landscape_63)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgBook);
                break;

        }

    }

    // Reads the book in SearchID.bookID and fills every field. It shows the borrowing rows for
    // statuses 10 and 11, and it sets the five action buttons from the role, the status and, for
    // librarians, whether the action is View. The stored cover is drawn only when no Google Books
    // data is waiting.
    private void loadBook() {

        Locale locale = Locale.getDefault();
        // Short month names, used only for the borrowed-on and expected-return rows.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", locale);
        int status;

        //Reads the book from the database
        sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
        // Same query as in reLoad; the column indices below follow the BOOKS table order, with
        // status at 6 and the image blob at 11.
        String sql = "SELECT * FROM BOOKS WHERE ID='" + SearchID.bookID + "'";
        Cursor cursor = sqLiteHelper.getData(sql);
        // If the ID matches no row, the loop body never runs and the form keeps its current
        // contents.
        while (cursor.moveToNext()) {

            //Reads the columns of the current row
            String strTitle = cursor.getString(1);
            String strAuthor = cursor.getString(2);
            int strCategory = cursor.getInt(3);
            String strPublishedDate = cursor.getString(4);
            String strPosition = cursor.getString(5);
            status = cursor.getInt(6);
            String strCode = cursor.getString(7);
            String strCopies = cursor.getString(8);
            String strPrice = cursor.getString(9);
            String strDescription = cursor.getString(10);
            byte[] strImage = cursor.getBlob(11);
            int strUserID = cursor.getInt(12);
            // Both dates are stored as epoch milliseconds and turned back into Date objects for
            // display.
            long strBorrowedOn = cursor.getLong(13);
            long strExpectedReturn = cursor.getLong(14);

            String strPublisher = cursor.getString(15);
            int strPages = cursor.getInt(16);
            int strLatestRead = cursor.getInt(17);
            String strInfoURL = cursor.getString(18);
            String strPreviewURL = cursor.getString(19);
            String strLender = cursor.getString(20);


            //Transfers the values to the output fields.
            edtTitle.setText(strTitle);
            edtAuthor.setText(strAuthor);
            // May trigger the category listener, which records the genre and, unless a custom
            // cover is set, redraws the genre cover.
            spinnerCategory.setSelection(strCategory);
            edtPublishedDate.setText(strPublishedDate);
            edtPosition.setText(strPosition);

            // Statuses 10 and 11 hide the status spinner, so it cannot change them. Other statuses
            // select their index, which must exist in the adapter that reLoad has set.
            if ((status == 10) || (status == 11)) {
                spinnerStatus.setVisibility(View.GONE);
                txtStatus.setVisibility(View.GONE);
            } else {
                spinnerStatus.setVisibility(View.VISIBLE);
                txtStatus.setVisibility(View.VISIBLE);
                spinnerStatus.setSelection(status);
            }

            edtCode.setText(strCode);
            // The stored copies value goes into the hidden field, which updateBook parses again.
            edtCopies.setText(strCopies);
            txtCopies.setVisibility(View.GONE);
            edtCopies.setVisibility(View.GONE);
            edtCopiesDummyContent.setVisibility(View.GONE);
            imgPlus.setVisibility(View.GONE);
            imgMinus.setVisibility(View.GONE);
            // Disabled as well as hidden, so the copy count cannot change while a stored book is
            // shown.
            imgPlus.setEnabled(false);
            imgMinus.setEnabled(false);
            edtPrice.setText(strPrice);
            edtDescription.setText(strDescription);
            edtPublisher.setText(strPublisher);
            edtPages.setText(String.valueOf(strPages));
            edtLatestRead.setText(String.valueOf(strLatestRead));
            edtInfoUrl.setText(strInfoURL);
            edtPreviewUrl.setText(strPreviewURL);
            edtLender.setText(strLender);

            // Puts the borrower's ID in the shared SearchID holder; it is -1 when there is no
            // borrower.
            SearchID.userID = strUserID;

            if (status == 10) {
                //Shows the availability text of status 10
                txtInfoAvailabilityB.setText(getResources().getString(R.string.BooksStatus10));

                //Reads the name of the borrowing user; a user ID of -1 means no user
                String userName;
                if (strUserID == -1) {
                    userName = "";
                } else {
                    // getUserName returns "" when no user row matches, which the check below shows
                    // as a deleted user.
                    userName = getUserName(strUserID);
                }

                //If no user name was found, the user is shown as deleted
                if (userName.equals("")) {
                    txtInfoBorrowedByB.setText(getResources().getString(R.string.BookInfoUserDeleted));
                } else {
                    txtInfoBorrowedByB.setText(userName);
                }

                //Shows the date when the book was borrowed and the expected return date.
                txtInfoBorrowedOnB.setText(sdf.format(new Date(strBorrowedOn)));
                txtInfoExpectedReturnB.setText(sdf.format(new Date(strExpectedReturn)));

            } else if (status == 11) {
                //Shows the availability text of status 11
                txtInfoAvailabilityB.setText(getResources().getString(R.string.BooksStatus11));


                //Same applies for the username
                String userName;
                // Same borrower lookup and display as for status 10; only the availability text
                // differs.
                if (strUserID == -1) {
                    userName = "";
                } else {
                    userName = getUserName(strUserID);
                }
                if (userName.equals("")) {
                    txtInfoBorrowedByB.setText(getResources().getString(R.string.BookInfoUserDeleted));
                } else {
                    txtInfoBorrowedByB.setText(userName);
                }
                txtInfoBorrowedOnB.setText(sdf.format(new Date(strBorrowedOn)));
                txtInfoExpectedReturnB.setText(sdf.format(new Date(strExpectedReturn)));
            }

            //With status 4 the lender field is shown
            if (status == 4) {
                // Repeats reLoad's lender rule, so the field is also right when loadBook runs on
                // its own from onResume.
                txtLender.setVisibility(View.VISIBLE);
                edtLender.setVisibility(View.VISIBLE);
            } else {
                txtLender.setVisibility(View.GONE);
                edtLender.setVisibility(View.GONE);
            }

            //Available actions for the librarian
            if (Variables.Power == Variables.Powers.Librarian) {

                //Status 0
                if (status == 0) {

                    //The borrowing information is hidden
                    txtInfoTitle.setVisibility(View.GONE);
                    txtInfoAvailabilityA.setVisibility(View.GONE);
                    txtInfoAvailabilityB.setVisibility(View.GONE);
                    txtInfoBorrowedByA.setVisibility(View.GONE);
                    txtInfoBorrowedByB.setVisibility(View.GONE);
                    txtInfoBorrowedOnA.setVisibility(View.GONE);
                    txtInfoBorrowedOnB.setVisibility(View.GONE);
                    txtInfoExpectedReturnA.setVisibility(View.GONE);
                    txtInfoExpectedReturnB.setVisibility(View.GONE);

                    //In view mode the book can be updated, lent and deleted, otherwise only lent
                    if (Variables.Action == Variables.Actions.View) {
                        // Librarian, status 0, View: update, lend and delete are on. In any other
                        // action only lend is on, and reLoad then makes the form read-only because
                        // update is off.
                        txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                        txtUpdateBook.setTextColor(Color.parseColor("#000000"));
                        txtLendBook.setTextColor(Color.parseColor("#000000"));
                        txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                        txtDeleteBook.setTextColor(Color.parseColor("#000000"));

                        txtSaveBook.setEnabled(false);
                        txtUpdateBook.setEnabled(true);
                        txtLendBook.setEnabled(true);
                        txtReturnBook.setEnabled(false);
                        txtDeleteBook.setEnabled(true);

                    } else {
                        // Outside View, only lending is offered, and reLoad turns the form
                        // read-only because update is off.
                        txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                        txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                        txtLendBook.setTextColor(Color.parseColor("#000000"));
                        txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                        txtDeleteBook.setTextColor(Color.parseColor("#cccccc"));

                        txtSaveBook.setEnabled(false);
                        txtUpdateBook.setEnabled(false);
                        txtLendBook.setEnabled(true);
                        txtReturnBook.setEnabled(false);
                        txtDeleteBook.setEnabled(false);
                    }

                //Status 1: the book can be updated and deleted
                } else if (status == 1) {

                    //The borrowing information is hidden
                    txtInfoTitle.setVisibility(View.GONE);
                    txtInfoAvailabilityA.setVisibility(View.GONE);
                    txtInfoAvailabilityB.setVisibility(View.GONE);
                    txtInfoBorrowedByA.setVisibility(View.GONE);
                    txtInfoBorrowedByB.setVisibility(View.GONE);
                    txtInfoBorrowedOnA.setVisibility(View.GONE);
                    txtInfoBorrowedOnB.setVisibility(View.GONE);
                    txtInfoExpectedReturnA.setVisibility(View.GONE);
                    txtInfoExpectedReturnB.setVisibility(View.GONE);

                    // Status 1 allows update and delete; lending and returning stay off.
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    txtUpdateBook.setTextColor(Color.parseColor("#000000"));
                    txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                    txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                    txtDeleteBook.setTextColor(Color.parseColor("#000000"));

                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(true);
                    txtLendBook.setEnabled(false);
                    txtReturnBook.setEnabled(false);
                    txtDeleteBook.setEnabled(true);


                //Status 4: the book can be updated and deleted
                } else if (status == 4) {

                    //The borrowing information is hidden
                    txtInfoTitle.setVisibility(View.GONE);
                    txtInfoAvailabilityA.setVisibility(View.GONE);
                    txtInfoAvailabilityB.setVisibility(View.GONE);
                    txtInfoBorrowedByA.setVisibility(View.GONE);
                    txtInfoBorrowedByB.setVisibility(View.GONE);
                    txtInfoBorrowedOnA.setVisibility(View.GONE);
                    txtInfoBorrowedOnB.setVisibility(View.GONE);
                    txtInfoExpectedReturnA.setVisibility(View.GONE);
                    txtInfoExpectedReturnB.setVisibility(View.GONE);

                    // Status 4 has the same buttons as status 1.
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    txtUpdateBook.setTextColor(Color.parseColor("#000000"));
                    txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                    txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                    txtDeleteBook.setTextColor(Color.parseColor("#000000"));

                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(true);
                    txtLendBook.setEnabled(false);
                    txtReturnBook.setEnabled(false);
                    txtDeleteBook.setEnabled(true);

                //Status 10 or 11: the borrowing information is shown and the book can be returned
                } else if ((status == 10) || (status == 11)) {

                    // Borrowed statuses show all borrowing rows, including who borrowed the book.
                    txtInfoTitle.setVisibility(View.VISIBLE);
                    txtInfoAvailabilityA.setVisibility(View.VISIBLE);
                    txtInfoAvailabilityB.setVisibility(View.VISIBLE);
                    txtInfoBorrowedByA.setVisibility(View.VISIBLE);
                    txtInfoBorrowedByB.setVisibility(View.VISIBLE);
                    txtInfoBorrowedOnA.setVisibility(View.VISIBLE);
                    txtInfoBorrowedOnB.setVisibility(View.VISIBLE);
                    txtInfoExpectedReturnA.setVisibility(View.VISIBLE);
                    txtInfoExpectedReturnB.setVisibility(View.VISIBLE);

                    //In view mode the book can also be deleted
                    if (Variables.Action == Variables.Actions.View) {
                        // In View mode, return and delete are available.
                        txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                        txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                        txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                        txtReturnBook.setTextColor(Color.parseColor("#000000"));
                        txtDeleteBook.setTextColor(Color.parseColor("#000000"));

                        txtSaveBook.setEnabled(false);
                        txtUpdateBook.setEnabled(false);
                        txtLendBook.setEnabled(false);
                        txtReturnBook.setEnabled(true);
                        txtDeleteBook.setEnabled(true);

                        //Otherwise only the return is enabled.
                    } else {
                        // In other actions, such as a check-out flow, only the return is
                        // available.
                        txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                        txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                        txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                        txtReturnBook.setTextColor(Color.parseColor("#000000"));
                        txtDeleteBook.setTextColor(Color.parseColor("#cccccc"));

                        txtSaveBook.setEnabled(false);
                        txtUpdateBook.setEnabled(false);
                        txtLendBook.setEnabled(false);
                        txtReturnBook.setEnabled(true);
                        txtDeleteBook.setEnabled(false);
                    }

                //Any other status: the book can be updated, returned and deleted
                } else {

                    //The borrowing information is hidden
                    txtInfoTitle.setVisibility(View.GONE);
                    txtInfoAvailabilityA.setVisibility(View.GONE);
                    txtInfoAvailabilityB.setVisibility(View.GONE);
                    txtInfoBorrowedByA.setVisibility(View.GONE);
                    txtInfoBorrowedByB.setVisibility(View.GONE);
                    txtInfoBorrowedOnA.setVisibility(View.GONE);
                    txtInfoBorrowedOnB.setVisibility(View.GONE);
                    txtInfoExpectedReturnA.setVisibility(View.GONE);
                    txtInfoExpectedReturnB.setVisibility(View.GONE);

                    // Any status not handled above, for example 2 or 3, allows update, return and
                    // delete. returnBook handles 2 and 3 without sending the user to the user
                    // screen.
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    txtUpdateBook.setTextColor(Color.parseColor("#000000"));
                    txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                    txtReturnBook.setTextColor(Color.parseColor("#000000"));
                    txtDeleteBook.setTextColor(Color.parseColor("#000000"));

                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(true);
                    txtLendBook.setEnabled(false);
                    txtReturnBook.setEnabled(true);
                    txtDeleteBook.setEnabled(true);
                }
            } else if (Variables.Power == Variables.Powers.Student) {

                //Status 0: a student can borrow the book
                if (status == 0) {

                    //The borrowing information is hidden
                    txtInfoTitle.setVisibility(View.GONE);
                    txtInfoAvailabilityA.setVisibility(View.GONE);
                    txtInfoAvailabilityB.setVisibility(View.GONE);
                    txtInfoBorrowedByA.setVisibility(View.GONE);
                    txtInfoBorrowedByB.setVisibility(View.GONE);
                    txtInfoBorrowedOnA.setVisibility(View.GONE);
                    txtInfoBorrowedOnB.setVisibility(View.GONE);
                    txtInfoExpectedReturnA.setVisibility(View.GONE);
                    txtInfoExpectedReturnB.setVisibility(View.GONE);

                    //The save button is not active
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    //The update button is not active
                    txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                    //The lend button is active
                    txtLendBook.setTextColor(Color.parseColor("#000000"));
                    //The return button is not active
                    txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                    //The delete button is not active
                    txtDeleteBook.setTextColor(Color.parseColor("#cccccc"));

                    // Students can only lend a book with status 0.
                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(false);
                    txtLendBook.setEnabled(true);
                    txtReturnBook.setEnabled(false);
                    txtDeleteBook.setEnabled(false);
                } else if ((status == 10) || (status == 11)) {

                    //The borrowing information is shown
                    txtInfoTitle.setVisibility(View.VISIBLE);
                    txtInfoAvailabilityA.setVisibility(View.VISIBLE);
                    txtInfoAvailabilityB.setVisibility(View.VISIBLE);
                    txtInfoBorrowedByA.setVisibility(View.VISIBLE);
                    txtInfoBorrowedByB.setVisibility(View.VISIBLE);
                    txtInfoBorrowedOnA.setVisibility(View.VISIBLE);
                    txtInfoBorrowedOnB.setVisibility(View.VISIBLE);
                    txtInfoExpectedReturnA.setVisibility(View.VISIBLE);
                    txtInfoExpectedReturnB.setVisibility(View.VISIBLE);

                    //The save button is not active
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    //The update button is not active
                    txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                    //The lend button is not active
                    txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                    //The return button is active
                    txtReturnBook.setTextColor(Color.parseColor("#000000"));
                    //The delete button is not active
                    txtDeleteBook.setTextColor(Color.parseColor("#cccccc"));

                    // Students can start a return on a borrowed book; returnBook then decides the
                    // path.
                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(false);
                    txtLendBook.setEnabled(false);
                    txtReturnBook.setEnabled(true);
                    txtDeleteBook.setEnabled(false);
                } else if (status == 4) {

                    //The borrowing information is hidden
                    txtInfoTitle.setVisibility(View.GONE);
                    txtInfoAvailabilityA.setVisibility(View.GONE);
                    txtInfoAvailabilityB.setVisibility(View.GONE);
                    txtInfoBorrowedByA.setVisibility(View.GONE);
                    txtInfoBorrowedByB.setVisibility(View.GONE);
                    txtInfoBorrowedOnA.setVisibility(View.GONE);
                    txtInfoBorrowedOnB.setVisibility(View.GONE);
                    txtInfoExpectedReturnA.setVisibility(View.GONE);
                    txtInfoExpectedReturnB.setVisibility(View.GONE);

                    //The save button is not active
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    //The update button is not active
                    txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                    //The lend button is not active
                    txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                    //The return button is not active
                    txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                    //The delete button is active
                    txtDeleteBook.setTextColor(Color.parseColor("#000000"));

                    // Students get only the delete button for status 4.
                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(false);
                    txtLendBook.setEnabled(false);
                    txtReturnBook.setEnabled(false);
                    txtDeleteBook.setEnabled(true);

                } else {
                    //For any other status the student has no actions

                    //The save button is not active
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    //The update button is not active
                    txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                    //The lend button is not active
                    txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                    //The return button is not active
                    txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                    //The delete button is not active
                    txtDeleteBook.setTextColor(Color.parseColor("#cccccc"));

                    // For any other status the student has no button enabled.
                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(false);
                    txtLendBook.setEnabled(false);
                    txtReturnBook.setEnabled(false);
                    txtDeleteBook.setEnabled(false);
                }
            } else if (Variables.Power == Variables.Powers.Guest) {

                //Status 10 or 11: the borrowing information without the user is shown
                if ((status == 10) || (status == 11)) {

                    // Guests see availability and dates but not the borrower.
                    txtInfoTitle.setVisibility(View.VISIBLE);
                    txtInfoAvailabilityA.setVisibility(View.VISIBLE);
                    txtInfoAvailabilityB.setVisibility(View.VISIBLE);
                    txtInfoBorrowedByA.setVisibility(View.GONE);
                    txtInfoBorrowedByB.setVisibility(View.GONE);
                    txtInfoBorrowedOnA.setVisibility(View.VISIBLE);
                    txtInfoBorrowedOnB.setVisibility(View.VISIBLE);
                    txtInfoExpectedReturnA.setVisibility(View.VISIBLE);
                    txtInfoExpectedReturnB.setVisibility(View.VISIBLE);

                    //A guest has no actions
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                    txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                    txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                    txtDeleteBook.setTextColor(Color.parseColor("#cccccc"));

                    // Guests never get an enabled action, whatever the status.
                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(false);
                    txtLendBook.setEnabled(false);
                    txtReturnBook.setEnabled(false);
                    txtDeleteBook.setEnabled(false);
                } else {

                    //The borrowing information is hidden
                    txtInfoTitle.setVisibility(View.GONE);
                    txtInfoAvailabilityA.setVisibility(View.GONE);
                    txtInfoAvailabilityB.setVisibility(View.GONE);
                    txtInfoBorrowedByA.setVisibility(View.GONE);
                    txtInfoBorrowedByB.setVisibility(View.GONE);
                    txtInfoBorrowedOnA.setVisibility(View.GONE);
                    txtInfoBorrowedOnB.setVisibility(View.GONE);
                    txtInfoExpectedReturnA.setVisibility(View.GONE);
                    txtInfoExpectedReturnB.setVisibility(View.GONE);

                    //A guest has no actions
                    txtSaveBook.setTextColor(Color.parseColor("#cccccc"));
                    txtUpdateBook.setTextColor(Color.parseColor("#cccccc"));
                    txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                    txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                    txtDeleteBook.setTextColor(Color.parseColor("#cccccc"));

                    // The same all-off button state applies for every status that is not borrowed.
                    txtSaveBook.setEnabled(false);
                    txtUpdateBook.setEnabled(false);
                    txtLendBook.setEnabled(false);
                    txtReturnBook.setEnabled(false);
                    txtDeleteBook.setEnabled(false);
                }

            }

            //The stored cover is shown unless a Google Books import is pending
            if ((!Variables.isGoogleBookImported) || (!Variables.isGoogleCoverImported)) {

                // The stored cover is drawn only when no Google Books title or cover URL is
                // waiting, so pending import data is not overwritten by the stored image.
                if ((Variables.gCoverURL.equals("")) && (Variables.gTitle.equals(""))) {

                        //Small image data may be the "Librarian" marker for the default cover
                        if (strImage.length < 500) {
                            // The nine marker bytes that save and update write without a custom
                            // cover; the length test skips decoding for larger blobs, which are
                            // treated as pictures.
                            if (new String(strImage).equals("Librarian")) {

                                //Shows the cover of the selected genre.
                                setBookImageByGenre();

                                //No custom cover is set.
                                customBitmap = false;
                            } else {

                                // Keeps the decoded picture in Variables.bitmap, so an update
                                // without a new cover writes the same image back through
                                // bitmapToByte.
                                Variables.bitmap = BitmapFactory.decodeByteArray(strImage, 0, strImage.length);
                                // Glide decodes the byte array itself; the decoded bitmap above is
                                // kept for later saves.
                                Glide.with(imgBook.getContext())
                                        .load(strImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .into(imgBook);

                                customBitmap = true;

                            }

                        //Otherwise, the stored cover is shown.
                        } else {
                            // Blobs of 500 bytes or more are always treated as pictures.
                            Variables.bitmap = BitmapFactory.decodeByteArray(strImage, 0, strImage.length);
                            Glide.with(imgBook.getContext())
                                    .load(strImage)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(imgBook);

                            customBitmap = true;
                        }
                    }
            }
        }

        // Closes the cursor and the shared helper after the last row.
        cursor.close();
        sqLiteHelper.close();
    }

    // Returns column 1 of the user row with this ID, or "" when none matches; callers show "" as a
    // deleted user.
    private String getUserName(int userID) {
        //Reads the name of the user from the user table.
        sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
        // The ID is written as a quoted string in the query.
        String sql = "SELECT * FROM USERS WHERE ID='" + userID + "'";
        Cursor cursor = sqLiteHelper.getData(sql);

        //Stays empty if the user was not found
        String strName = "";
        // If several rows matched, the last one read would win.
        while (cursor.moveToNext()) {
            strName = cursor.getString(1);
        }
        cursor.close();
        sqLiteHelper.close();
        return strName;
    }

    // Inserts one row per copy and then resets the form for the next book. It uses the helper last
    // assigned in onCreate or by a load method. Any exception, including a parse failure of copies
    // or pages, shows the error dialog, and rows already inserted remain.
    private void saveBook() {

        //An empty page number is stored as 0
        if (getText(edtPages).equals("")) {
            // Empty fields would make the parseInt calls below throw, so they default to 0.
            edtPages.setText("0");
        }

        //...and the same applies for the latest read page
        if (getText(edtLatestRead).equals("")) {
            edtLatestRead.setText("0");
        }

        //Insertion of books into the database
        try {
            // With copies "3", the loop inserts three rows, each storing 3 as its copy count, user
            // ID 0 and the current time for both date columns. Each row gets the picture bytes
            // when customBitmap is true and the "Librarian" marker otherwise.
            if (customBitmap) {

                //Create as many books as the user has entered
                for (int i = 1; i <= Integer.parseInt(getText(edtCopies)); i++) {

                    //Fill this book copy with Data
                    sqLiteHelper.insertBook(
                            getText(edtTitle),
                            getText(edtAuthor),
                            genre,
                            getText(edtPublishedDate),
                            getText(edtPosition),
                            status,
                            getText(edtCode),
                            Integer.parseInt(getText(edtCopies)),
                            getCurrency(edtPrice),
                            getText(edtDescription),
                            bitmapToByte(Variables.bitmap),
                            0,
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            getText(edtPublisher),
                            Integer.parseInt(getText(edtPages)),
                            Integer.parseInt(getText(edtLatestRead)),
                            getText(edtInfoUrl),
                            getText(edtPreviewUrl),
                            getText(edtLender)
                    );
                }
            } else {

                //Without a custom cover the "Librarian" marker is stored for the default cover
                byte[] strImage = "Librarian".getBytes();

                //Create as many books as the user has entered
                for (int i = 1; i <= Integer.parseInt(getText(edtCopies)); i++) {

                    //Fill this book copy with Data
                    sqLiteHelper.insertBook(
                            getText(edtTitle),
                            getText(edtAuthor),
                            genre,
                            getText(edtPublishedDate),
                            getText(edtPosition),
                            status,
                            getText(edtCode),
                            Integer.parseInt(getText(edtCopies)),
                            getCurrency(edtPrice),
                            getText(edtDescription),
                            strImage,
                            0,
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            getText(edtPublisher),
                            Integer.parseInt(getText(edtPages)),
                            Integer.parseInt(getText(edtLatestRead)),
                            getText(edtInfoUrl),
                            getText(edtPreviewUrl),
                            getText(edtLender)
                    );
                }
            }

            //Close the database.
            sqLiteHelper.close();

            //Reset every single field of the add book page
            customBitmap = false;
            // The form is cleared so the next book starts empty, with one copy and the first
            // status.
            edtTitle.setText("");
            edtAuthor.setText("");
            // Position 0 is set first and then replaced by 31, the random-cover genre.
            spinnerCategory.setSelection(0);
            edtPublishedDate.setText("");
            edtPosition.setText("");
            spinnerStatus.setSelection(0);
            edtCode.setText("");
            edtCopies.setText("1");
            edtPrice.setText("");
            edtDescription.setText("");
            edtPublisher.setText("");
            edtPages.setText("0");
            edtLatestRead.setText("0");
            edtInfoUrl.setText("");
            edtPreviewUrl.setText("");
            edtLender.setText("");
            txtLender.setVisibility(View.GONE);
            edtLender.setVisibility(View.GONE);
            spinnerCategory.setSelection(31);
            // Draws a random cover directly instead of going through the spinner listener, so the
            // new cover appears at once.
            setBookImageRandomly();
            // Focus goes to the screen-size field first and then to the title, which ends with the
            // cursor in the title.
            edtScreenSize.requestFocus();
            edtTitle.requestFocus();

            //Informs the user about the successful save, if this dialog is enabled in the preferences
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_SAVE_SUCCESS.name(), true)) {
                // Shown only after all inserts and the reset have finished without an exception.
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.BookDialogSaveSuccessTitle)
                        .setMessage(getString(R.string.BookDialogSaveSuccessMsg))
                        .setIcon(R.drawable.dialog_successful)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogOk), (dialog, id) -> dialog.cancel())
                        .setNeutralButton(getString(R.string.DialogOkAndDoNotShowAgain), (dialog, id) -> {
                            sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_SAVE_SUCCESS.name(), false);
                            dialog.cancel();
                        });
                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
            } else {
                // The toast replaces the dialog once it has been turned off.
                Toast.makeText(this, getString(R.string.BookDialogSaveSuccessToast), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

            //The data cannot be inserted into the database
            simpleDialog(
                    getString(R.string.CommonSomethingWentWrong),
                    getString(R.string.BookDialogSaveSomethingWentWrongMsg),
                    R.drawable.dialog_warning,
                    getString(R.string.DialogOk),
                    false
            );

        }
    }

    // Writes the form back to the single row in SearchID.bookID. No user or borrow-date values are
    // passed, and the cover again follows customBitmap. After success, reLoad shows the stored
    // state again.
    private void updateBook() {

        //An empty page number is stored as 0
        if (getText(edtPages).equals("")) {
            // Empty fields would make the parseInt calls below throw, so they default to 0.
            edtPages.setText("0");
        }

        //...and the same applies for the latest read page
        if (getText(edtLatestRead).equals("")) {
            edtLatestRead.setText("0");
        }

        //Result of the update in the database
        boolean isUpdated;
        // The picture bytes are taken from Variables.bitmap, which the load path, the camera, the
        // gallery or an import has set.
        if (customBitmap) {

            isUpdated = sqLiteHelper.updateBook(
                    SearchID.bookID,
                    getText(edtTitle),
                    getText(edtAuthor),
                    genre,
                    getText(edtPublishedDate),
                    getText(edtPosition),
                    status,
                    getText(edtCode),
                    Integer.parseInt(getText(edtCopies)),
                    getCurrency(edtPrice),
                    getText(edtDescription),
                    bitmapToByte(Variables.bitmap),
                    getText(edtPublisher),
                    Integer.parseInt(getText(edtPages)),
                    Integer.parseInt(getText(edtLatestRead)),
                    getText(edtInfoUrl),
                    getText(edtPreviewUrl),
                    getText(edtLender)
            );

        } else {

            // Storing the marker makes loadBook draw the genre cover for this book from now on.
            byte[] strImage = "Librarian".getBytes();
            isUpdated = sqLiteHelper.updateBook(
                    SearchID.bookID,
                    getText(edtTitle),
                    getText(edtAuthor),
                    genre,
                    getText(edtPublishedDate),
                    getText(edtPosition),
                    status,
                    getText(edtCode),
                    Integer.parseInt(getText(edtCopies)),
                    getCurrency(edtPrice),
                    getText(edtDescription),
                    strImage,
                    getText(edtPublisher),
                    Integer.parseInt(getText(edtPages)),
                    Integer.parseInt(getText(edtLatestRead)),
                    getText(edtInfoUrl),
                    getText(edtPreviewUrl),
                    getText(edtLender)
            );
        }

        // updateBook's boolean result decides between the success message and the error dialog.
        if (isUpdated) {

            // Reloading applies the new status to the buttons, editability and lender field.
            reLoad();

            // The dialog is shown only while the user has not turned it off.
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.BOOK_UPDATE_SUCCESS.name(), true)) {
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.BookDialogUpdateSuccessTitle)
                        .setMessage(getString(R.string.BookDialogUpdateSuccessMsg))
                        .setIcon(R.drawable.dialog_successful)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogOk), (dialog, id) -> dialog.cancel())
                        .setNeutralButton(getString(R.string.DialogOkAndDoNotShowAgain), (dialog, id) -> {
                            sp.writeSharedPreferencesBoolean(BookActivity.this, Variables.checkDialogs.BOOK_UPDATE_SUCCESS.name(), false);
                            dialog.cancel();
                        });
                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
            } else {
                Toast.makeText(this, getString(R.string.BookDialogUpdateSuccessToast), Toast.LENGTH_LONG).show();
            }
        } else {
            // The row was not updated, and the form keeps the user's edits.
            simpleDialog(
                    getString(R.string.CommonSomethingWentWrong),
                    getString(R.string.BookDialogUpdateSomethingWentWrongMsg),
                    R.drawable.dialog_warning,
                    getString(R.string.DialogOk),
                    false
            );
        }

    }

    // Switches the shared action to CheckOut and opens the address book. When the user comes back,
    // onResume sees CheckOut and loads the book again; it goes back to View if the flag set here
    // is true.
    private void lendBook() {

        //If you come directly from the book page
        Variables.isComingFromAddBook = Variables.Action == Variables.Actions.View;

        //Set the constants of the globally declared variables
        Variables.Action = Variables.Actions.CheckOut;
        // The next screen reads the Red result value; this method only sets it.
        Variables.Result = Variables.Results.Red;

        //Launch the address book
        startActivity(new Intent(BookActivity.this, AddressBookActivity.class));
    }

    // Decides between returning the book at once and choosing the returning user in UserActivity.
    // A borrower shown as deleted, or status 2 or 3, takes the direct path after a confirmation.
    private void returnBook() {

        //Remembers whether the user comes from the view mode.
        Variables.isComingFromAddBook = Variables.Action == Variables.Actions.View;

        //Reads the status of the current book
        sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
        String sql = "SELECT * FROM BOOKS WHERE ID='" + SearchID.bookID + "'";
        Cursor cursor = sqLiteHelper.getData(sql);
        // Stays 0 when no row matches, which leads to the UserActivity path unless the borrower
        // label says deleted.
        int status = 0;
        while (cursor.moveToNext()) {
            status = cursor.getInt(6);

            //Closes the cursor and the connection
            cursor.close();
            sqLiteHelper.close();
        }

        //If the borrowing user was deleted or the book has status 2 or 3,
        //the book is returned directly after confirmation.
        String strUserName = txtInfoBorrowedByB.getText().toString();
        // Compares the label that loadBook filled; it shows BookInfoUserDeleted when the user
        // lookup came back empty or the ID was -1.
        if ((strUserName.equals(getString(R.string.BookInfoUserDeleted)))
                || (status == 2) || (status == 3)) {

            //Warning message
            AlertDialog.Builder opt = new AlertDialog.Builder(this);
            opt.setTitle(getString(R.string.CommonInfo))
                    .setMessage(getString(R.string.BookDialogReturnUserDeletedLostSoldMsg))
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_return_book)
                    .setPositiveButton(getString(R.string.DialogContinue), (dialog, id) -> {
                        try {
                            // -1 is the same "no user" ID that loadBook checks for.
                            sqLiteHelper.returnBook(SearchID.bookID, -1, 0);
                            // Passing true closes the activity once OK is pressed.
                            simpleDialog(
                                    getString(R.string.BookDialogReturnSuccessTitle),
                                    getString(R.string.BookDialogReturnSuccessMsg),
                                    R.drawable.dialog_successful,
                                    getString(R.string.DialogOk),
                                    true
                            );


                        } catch (Exception e) {
                            // On failure the form stays open so the user can try again.
                            simpleDialog(
                                    getString(R.string.CommonSomethingWentWrong),
                                    getString(R.string.BookDialogReturnSomethingWentWrongMsg),
                                    R.drawable.dialog_warning,
                                    getString(R.string.DialogOk),
                                    false
                            );

                        }
                    })
                    .setNegativeButton(getString(R.string.DialogCancel), (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = opt.create();
            alertDialog.show();

            //Otherwise the return continues in the user activity
        } else {
            //Set the Constants of the globally declared variables.
            Variables.Action = Variables.Actions.Return;
            Variables.Result = Variables.Results.Red;

            //Launch the user activity
            startActivity(new Intent(BookActivity.this, UserActivity.class));
        }

    }

    // Deletes the row in SearchID.bookID with the shared helper. On success the dialog closes the
    // activity, because the form would show a book that no longer exists.
    private void deleteBook() {
        try {
            //If the delete/ remove process was successful
            if (sqLiteHelper.deleteBook(SearchID.bookID)) {
                simpleDialog(
                        getString(R.string.BookDialogDeleteBookSuccessTitle),
                        getString(R.string.BookDialogDeleteBookSuccessMsg),
                        R.drawable.dialog_successful,
                        getString(R.string.DialogOk),
                        true
                );

            //If the delete/ remove process failed
            } else {
                simpleDialog(
                        getString(R.string.CommonSomethingWentWrong),
                        getString(R.string.BookDialogDeleteSomethingWentWrongMsg),
                        R.drawable.dialog_warning,
                        getString(R.string.DialogOk),
                        false
                );
            }
        } catch (Exception e) {
            simpleDialog(
                    getString(R.string.CommonSomethingWentWrong),
                    getString(R.string.BookDialogDeleteSomethingWentWrongMsg),
                    R.drawable.dialog_warning,
                    getString(R.string.DialogOk),
                    false
            );
        }
    }

    // One-button dialog used for warnings and results; when finish is true, OK also closes the
    // activity.
    private void simpleDialog(String title, String message, final int icon, String positiveButton, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BookActivity.this);
        builder.setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setCancelable(false)
                .setPositiveButton(positiveButton, (dialog, id) -> {
                    //Closes the activity if requested
                    if (finish) {
                        // Closing the activity also takes the dialog with it.
                        finish();

                    //Otherwise only the dialog is closed
                    } else {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // Locks the fields while keeping them enabled, so they keep their normal look: they lose
    // focus, cursor and clicks. It also hides the copies controls and clears all ten gate flags.
    // makeEditable sets the gates and focus back but does not show the copies controls again.
    private void makeNotEditable() {
        edtTitle.setClickable(false);
        edtTitle.setCursorVisible(false);
        edtTitle.setEnabled(true);
        edtTitle.setFocusable(false);
        edtTitle.setFocusableInTouchMode(false);

        edtPublisher.setClickable(false);
        edtPublisher.setCursorVisible(false);
        edtPublisher.setEnabled(true);
        edtPublisher.setFocusable(false);
        edtPublisher.setFocusableInTouchMode(false);

        edtAuthor.setClickable(false);
        edtAuthor.setCursorVisible(false);
        edtAuthor.setEnabled(true);
        edtAuthor.setFocusable(false);
        edtAuthor.setFocusableInTouchMode(false);

        edtPublishedDate.setClickable(false);
        edtPublishedDate.setCursorVisible(false);
        edtPublishedDate.setEnabled(true);
        edtPublishedDate.setFocusable(false);
        edtPublishedDate.setFocusableInTouchMode(false);

        edtPosition.setClickable(false);
        edtPosition.setCursorVisible(false);
        edtPosition.setEnabled(true);
        edtPosition.setFocusable(false);
        edtPosition.setFocusableInTouchMode(false);

        edtCode.setClickable(false);
        edtCode.setCursorVisible(false);
        edtCode.setEnabled(true);
        edtCode.setFocusable(false);
        edtCode.setFocusableInTouchMode(false);

        txtCopies.setVisibility(View.GONE);
        txtCopies.setClickable(false);
        txtCopies.setCursorVisible(false);
        txtCopies.setEnabled(true);
        txtCopies.setFocusable(false);
        txtCopies.setFocusableInTouchMode(false);

        // Reset to "1", so a later parse in updateBook still finds a number even after the copy
        // field is hidden.
        edtCopies.setText("1");
        edtCopies.setVisibility(View.GONE);
        edtCopies.setClickable(false);
        edtCopies.setCursorVisible(false);
        edtCopies.setEnabled(true);
        edtCopies.setFocusable(false);
        edtCopies.setFocusableInTouchMode(false);

        edtCopiesDummyContent.setVisibility(View.GONE);
        edtCopiesDummyContent.setClickable(false);
        edtCopiesDummyContent.setCursorVisible(false);
        edtCopiesDummyContent.setEnabled(true);
        edtCopiesDummyContent.setFocusable(false);
        edtCopiesDummyContent.setFocusableInTouchMode(false);

        edtPrice.setClickable(false);
        edtPrice.setCursorVisible(false);
        edtPrice.setEnabled(true);
        edtPrice.setFocusable(false);
        edtPrice.setFocusableInTouchMode(false);

        edtDescription.setClickable(false);
        edtDescription.setCursorVisible(false);
        edtDescription.setEnabled(true);
        edtDescription.setFocusable(false);
        edtDescription.setFocusableInTouchMode(false);

        // The spinners stay enabled, and only clicks and focus are turned off.
        spinnerCategory.setClickable(false);
        spinnerCategory.setClickable(false);
        spinnerCategory.setEnabled(true);
        spinnerCategory.setFocusable(false);
        spinnerCategory.setFocusableInTouchMode(false);

        spinnerStatus.setClickable(false);
        spinnerStatus.setClickable(false);
        spinnerStatus.setEnabled(true);
        spinnerStatus.setFocusable(false);
        spinnerStatus.setFocusableInTouchMode(false);

        // The later setEnabled(true) call wins, so the button ends enabled but hidden.
        imgPlus.setVisibility(View.GONE);
        imgPlus.setEnabled(false);
        imgPlus.setClickable(false);
        imgPlus.setEnabled(true);
        imgPlus.setFocusable(false);
        imgPlus.setFocusableInTouchMode(false);

        imgMinus.setVisibility(View.GONE);
        imgMinus.setEnabled(false);
        imgMinus.setClickable(false);
        imgMinus.setEnabled(true);
        imgMinus.setFocusable(false);
        imgMinus.setFocusableInTouchMode(false);

        //Disables the cover, import, barcode, URL and calendar functions
        eCamera = false;
        eGallery = false;
        eImportCover = false;
        eTrash = false;
        eImportBook = false;
        eBarcodeScanner = false;
        eInfoUrl = false;
        ePreviewUrl = false;
        eCalendar = false;
        eSearchByBarcode = false;

        edtPages.setClickable(false);
        edtPages.setCursorVisible(false);
        edtPages.setEnabled(true);
        edtPages.setFocusable(false);
        edtPages.setFocusableInTouchMode(false);

        edtLatestRead.setClickable(false);
        edtLatestRead.setCursorVisible(false);
        edtLatestRead.setEnabled(true);
        edtLatestRead.setFocusable(false);
        edtLatestRead.setFocusableInTouchMode(false);

        edtInfoUrl.setClickable(false);
        edtInfoUrl.setCursorVisible(false);
        edtInfoUrl.setEnabled(true);
        edtInfoUrl.setFocusable(false);
        edtInfoUrl.setFocusableInTouchMode(false);

        edtPreviewUrl.setClickable(false);
        edtPreviewUrl.setCursorVisible(false);
        edtPreviewUrl.setEnabled(true);
        edtPreviewUrl.setFocusable(false);
        edtPreviewUrl.setFocusableInTouchMode(false);

        edtLender.setClickable(false);
        edtLender.setCursorVisible(false);
        edtLender.setEnabled(true);
        edtLender.setFocusable(false);
        edtLender.setFocusableInTouchMode(false);

    }

    // Turns focus, cursor and clicks back on for the fields and spinners, and sets all ten gate
    // flags. The copies controls stay as loadBook left them.
    private void makeEditable() {
        edtTitle.setClickable(true);
        edtTitle.setCursorVisible(true);
        edtTitle.setEnabled(true);
        edtTitle.setFocusable(true);
        edtTitle.setFocusableInTouchMode(true);

        edtPublisher.setClickable(true);
        edtPublisher.setCursorVisible(true);
        edtPublisher.setEnabled(true);
        edtPublisher.setFocusable(true);
        edtPublisher.setFocusableInTouchMode(true);

        edtAuthor.setClickable(true);
        edtAuthor.setCursorVisible(true);
        edtAuthor.setEnabled(true);
        edtAuthor.setFocusable(true);
        edtAuthor.setFocusableInTouchMode(true);

        edtPublishedDate.setClickable(true);
        edtPublishedDate.setCursorVisible(true);
        edtPublishedDate.setEnabled(true);
        edtPublishedDate.setFocusable(true);
        edtPublishedDate.setFocusableInTouchMode(true);

        edtPosition.setClickable(true);
        edtPosition.setCursorVisible(true);
        edtPosition.setEnabled(true);
        edtPosition.setFocusable(true);
        edtPosition.setFocusableInTouchMode(true);

        edtCode.setClickable(true);
        edtCode.setCursorVisible(true);
        edtCode.setEnabled(true);
        edtCode.setFocusable(true);
        edtCode.setFocusableInTouchMode(true);

        edtPrice.setClickable(true);
        edtPrice.setCursorVisible(true);
        edtPrice.setEnabled(true);
        edtPrice.setFocusable(true);
        edtPrice.setFocusableInTouchMode(true);

        edtDescription.setClickable(true);
        edtDescription.setCursorVisible(true);
        edtDescription.setEnabled(true);
        edtDescription.setFocusable(true);
        edtDescription.setFocusableInTouchMode(true);

        spinnerCategory.setClickable(true);
        spinnerCategory.setClickable(true);
        spinnerCategory.setEnabled(true);
        spinnerCategory.setFocusable(true);
        spinnerCategory.setFocusableInTouchMode(true);

        spinnerStatus.setClickable(true);
        spinnerStatus.setClickable(true);
        spinnerStatus.setEnabled(true);
        spinnerStatus.setFocusable(true);
        spinnerStatus.setFocusableInTouchMode(true);
        // Sets every gate flag again, so the cover, import, barcode, URL and calendar buttons act
        // on click.
        eCamera = true;
        eGallery = true;
        eImportCover = true;
        eTrash = true;
        eImportBook = true;
        eBarcodeScanner = true;
        eInfoUrl = true;
        ePreviewUrl = true;
        eCalendar = true;
        eSearchByBarcode = true;

        edtPages.setClickable(true);
        edtPages.setCursorVisible(true);
        edtPages.setEnabled(true);
        edtPages.setFocusable(true);
        edtPages.setFocusableInTouchMode(true);

        edtLatestRead.setClickable(true);
        edtLatestRead.setCursorVisible(true);
        edtLatestRead.setEnabled(true);
        edtLatestRead.setFocusable(true);
        edtLatestRead.setFocusableInTouchMode(true);

        edtInfoUrl.setClickable(true);
        edtInfoUrl.setCursorVisible(true);
        edtInfoUrl.setEnabled(true);
        edtInfoUrl.setFocusable(true);
        edtInfoUrl.setFocusableInTouchMode(true);

        edtPreviewUrl.setClickable(true);
        edtPreviewUrl.setCursorVisible(true);
        edtPreviewUrl.setEnabled(true);
        edtPreviewUrl.setFocusable(true);
        edtPreviewUrl.setFocusableInTouchMode(true);

        edtLender.setClickable(true);
        edtLender.setCursorVisible(true);
        edtLender.setEnabled(true);
        edtLender.setFocusable(true);
        edtLender.setFocusableInTouchMode(true);
    }

    // grantResults follows the order of the requested permissions. For the camera request the
    // order is CAMERA, then WRITE_EXTERNAL_STORAGE, so index 0 is the camera permission. Both
    // branches also check for an empty array, which the system delivers when the request is
    // interrupted.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY_PERMISSION:
                //If the permission was granted, the gallery is opened
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, so the picker opens right away.
                    pickImageFromGallery();
                //If the permission is denied, the user is warned:
                } else {
                    simpleDialog(
                            getString(R.string.CommonSomethingWentWrong),
                            getString(R.string.DialogFileLocationNoPermissionMsg),
                            R.drawable.dialog_warning,
                            getString(R.string.DialogOk), false
                    );
                }
                break;

            case REQUEST_CAMERA_PERMISSION:
                //If the camera permission is denied, the user is warned
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    // Only the camera permission decides this branch; the storage result at index
                    // 1 is not checked.
                    simpleDialog(
                            getString(R.string.CommonSomethingWentWrong),
                            getString(R.string.DialogCameraNoPermissionMsg),
                            R.drawable.dialog_warning,
                            getString(R.string.DialogOk), false
                    );

                    //Otherwise the camera is opened to take the cover photo
                } else {
                    // Same reset as in fCamera before the capture starts.
                    Variables.CameraResult = 0;
                    dispatchTakePictureIntent();
                }
                break;
        }
    }

    @SuppressLint("Recycle")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results with RESULT_OK or RESULT_CANCELED are handled; any other result code goes
        // straight to super.
        if ((resultCode == RESULT_OK) || (resultCode == RESULT_CANCELED)) {
            switch (requestCode) {
                case BARCODE_CODE:
                    //If the barcode scanner was used
                    if (data != null) {
                        Barcode barcode;

                        // From Android 13 on, the typed getParcelableExtra overload is used; older
                        // versions use the untyped call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            barcode = data.getParcelableExtra("Barcode", Barcode.class);
                        } else {
                            barcode = data.getParcelableExtra("Barcode");
                        }

                        // If the extra is missing, barcode is null and the dereference throws, and
                        // the catch only logs it.
                        try {
                            //Writes the scanned value into the code field
                            edtCode.setText(barcode.displayValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        //The dialog appears when the barcode scanner returned no result
                        simpleDialog(
                                getString(R.string.BookDialogBarcodeResult),
                                getString(R.string.CommonNoBarcodeFound),
                                R.drawable.ic_barcode,
                                getString(R.string.DialogOk),
                                false
                        );
                    }
                    break;

                // The scanned value becomes the Google Books search term instead of filling the
                // code field.
                case SEARCH_BARCODE_CODE:
                    //When the barcode-scanner-intent left with resulting data
                    if (data != null) {
                        // The untyped getParcelableExtra is used here on every version.
                        Barcode barcode = data.getParcelableExtra("Barcode");
                        try {

                            //Set the type of activity the barcode is loading
                            Variables.googleAction = Variables.googleActions.ImportBook;

                            //Resets the import flags
                            Variables.isGoogleBookImported = false;
                            // The flags are cleared so that onResume only imports what this search
                            // brings back.
                            Variables.isGoogleCoverImported = false;

                            //A search term is available
                            Variables.isGoogleRequestedAndTitleAvailable = true;

                            //Set the barcode information as search term
                            Variables.isGoogleRequestedAvailableTitle = barcode.displayValue;

                            //Start the google-search-activity
                            startActivity(new Intent(BookActivity.this, GoogleLibraryActivity.class));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        //if no data was obtained from the barcode, a dialog is always issued
                        simpleDialog(
                                getString(R.string.BookDialogBarcodeResult),
                                getString(R.string.CommonNoBarcodeFound),
                                R.drawable.ic_barcode,
                                getString(R.string.DialogOk),
                                false
                        );
                    }
                    break;

                // A cancelled capture leaves an empty temp file, decodeFile returns null, and the
                // cover stays unchanged.
                case CAMERA_CODE:
                   try
                   {
                       // currentPhotoPath is set by createImageFile; it stays null if no capture
                       // file was created.
                       if (currentPhotoPath != null)
                       {
                           //Reads the photo taken by the camera.
                            Bitmap photo = BitmapFactory.decodeFile(currentPhotoPath);

                            //Only if a bitmap was obtained from the camera; otherwise the cover stays as it was.
                            if (photo != null)
                            {
                                // Rotation, compression and scaling happen before the bitmap is
                                // stored, so save and update write the smaller portrait version.
                                Variables.bitmap = bitmapRotate(photo);
                                Glide.with(imgBook.getContext())
                                        .asBitmap()
                                        .load(bitmapToByte(Variables.bitmap))
                                        .transition(BitmapTransitionOptions.withCrossFade(500))
                                        .into(imgBook);

                                // The photo is now the custom cover that save and update will
                                // store.
                                customBitmap = true;

                                //Deletes the photo file; after a successful deletion the method returns
                                if (currentPhotoPath != null)
                                {
                                    // After a successful delete, the method returns here and
                                    // super.onActivityResult is not reached on this path.
                                    File file = new File(currentPhotoPath);
                                    if (file.exists() && file.delete())
                                    {
                                        return;
                                    }
                                }
                            }
                       }
                   } catch (Exception e) {
                        //Falls back to the default cover.
                       customBitmap = false;
                       // Any error while reading or processing the photo falls back to storing the
                       // marker on the next save.
                       e.printStackTrace();
                   }


                   break;

                case GALLERY_CODE:
                    if (data != null)
                    {
                        // The content URI of the picked image, or null if the result carried none.
                        Uri uri = data.getData();
                        try {
                                // From Android 10 on, ImageDecoder reads the URI; earlier versions
                                // use the older MediaStore call.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                                {
                                    if (uri != null)
                                    {

                                        //Set bitmap to value
                                        Variables.bitmap = bitmapRotate(ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), uri)));
                                    }

                                } else {

                                    // Deprecated API for versions below 29
                                    Variables.bitmap = bitmapRotate(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                                }


                        } catch (IOException e) {

                            //Remember that the cover was not selected from the gallery.
                            customBitmap = false;
                            e.printStackTrace();
                        }


                        //Shows the selected image as cover.
                        if (Variables.bitmap != null)
                        {
                            // Checks the shared Variables.bitmap, which still holds any earlier
                            // cover when the decoding above did not assign it.
                            Glide.with(imgBook.getContext())
                                    .asBitmap()
                                    .load(bitmapToByte(Variables.bitmap))
                                    .transition(BitmapTransitionOptions.withCrossFade(500))
                                    .into(imgBook);

                            // The shown image now counts as a custom cover for save and update.
                            customBitmap = true;
                        }
                    }
                    break;
            }
        }
        // Reached by every path except the photo branch that returns after deleting its file.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // FEATURE_CAMERA_ANY is true for a front, back or external camera, so a device with only a
    // front camera still keeps the buttons.
    private boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    // Returns the trimmed text, or "" when the field has no Editable; every emptiness check in
    // this class relies on the trim.
    private String getText(EditText text) {
        if (text.getText() != null)
        {
            return text.getText().toString().trim();
        } else {
            return "";
        }

    }

    // Same trimmed read as getText, for the CurrencyEditText price field.
    private String getCurrency(CurrencyEditText text){
        if (text.getText() != null)
        {
            return text.getText().toString().trim();
        } else {
            return "";
        }
    }

    // True only when the active network uses Wi-Fi, cellular, Ethernet or Bluetooth transport. No
    // active network, missing capabilities or any other transport gives false.
    private Boolean readNetworkState(Application application) {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities activeNetwork = connectivityManager.getNetworkCapabilities(network);
        return activeNetwork != null && (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
    }

    // The request code decides which branch of onActivityResult handles the scanned value.
    private void scanBarcode(int code) {

        //Barcode scanner Navigation
        Intent intent = new Intent(BookActivity.this, BarcodeScannerActivity.class);
        startActivityForResult(intent, code);

    }

    // Binds every widget that the handlers and load methods use, so it must run right after
    // setContentView and before anything else reads a field.
    @SuppressLint("WrongViewCast")
    private void init() {

        txtCopies = findViewById(R.id.txtBookCopies);
        txtInfoTitle = findViewById(R.id.txtBookInfoTitle);
        txtInfoAvailabilityA = findViewById(R.id.txtBookAvailabilityA);
        txtInfoAvailabilityB = findViewById(R.id.txtBookAvailabilityB);
        txtInfoBorrowedByA = findViewById(R.id.txtBookBorrowedByA);
        txtInfoBorrowedByB = findViewById(R.id.txtBookBorrowedByB);
        txtInfoBorrowedOnA = findViewById(R.id.txtBookBorrowedOnA);
        txtInfoBorrowedOnB = findViewById(R.id.txtBookBorrowedOnB);
        txtInfoExpectedReturnA = findViewById(R.id.txtBookExpectedReturnA);
        txtInfoExpectedReturnB = findViewById(R.id.txtBookExpectedReturnB);
        txtSearchByCode = findViewById(R.id.txtBookSearchByCode);
        txtStatus = findViewById(R.id.txtBookStatus);
        txtLender = findViewById(R.id.txtBookLender);

        txtSaveBook = findViewById(R.id.txtBookActionsSave);
        txtUpdateBook = findViewById(R.id.txtBookActionsUpdate);
        txtLendBook = findViewById(R.id.txtBookActionsLend);
        txtReturnBook = findViewById(R.id.txtBookActionsReturn);
        txtDeleteBook = findViewById(R.id.txtBookActionsDelete);

        edtTitle = findViewById(R.id.edtBookTitle);
        edtAuthor = findViewById(R.id.edtBookAuthor);
        spinnerCategory = findViewById(R.id.spnBookCategory);
        edtPublishedDate = findViewById(R.id.edtBookPublishDate);
        edtPosition = findViewById(R.id.edtBookPosition);
        spinnerStatus = findViewById(R.id.spnBookStatus);
        edtCode = findViewById(R.id.edtBookCode);
        edtCopies = findViewById(R.id.edtBookCopies);
        edtPrice = findViewById(R.id.edtBookPrice);
        edtDescription = findViewById(R.id.edtBookDescription);
        edtPublisher = findViewById(R.id.edtBookPublisher);
        edtPages = findViewById(R.id.edtBookPages);
        edtLatestRead = findViewById(R.id.edtBookLatestRead);
        edtInfoUrl = findViewById(R.id.edtBookGoogleInfo);
        edtPreviewUrl = findViewById(R.id.edtBookGooglePreview);
        edtCopiesDummyContent = findViewById(R.id.edtBookCopiesDummyContent);
        edtLender = findViewById(R.id.edtBookLender);

        imgFinish = findViewById(R.id.imgBookExit);
        imgPlus = findViewById(R.id.imgBookPlus);
        imgMinus = findViewById(R.id.imgBookMinus);
        imgBook = findViewById(R.id.imgBookBook);
        imgGallery = findViewById(R.id.imgBookGallery);
        imgCamera = findViewById(R.id.imgBookCamera);
        imgTrash = findViewById(R.id.imgBookTrash);
        imgImportBook = findViewById(R.id.imgBookImportBook);
        imgImportCover = findViewById(R.id.imgBookGoogleCover);
        imgPreviewUrl = findViewById(R.id.imgBookPreviewURL);
        imgInfoUrl = findViewById(R.id.imgBookInfoURL);
        imgBarcodeScanner = findViewById(R.id.imgBookBarcodeScanner);
        imgCalendar = findViewById(R.id.imgBookCalendar);
        imgSearchByCodeScanner = findViewById(R.id.imgBookSearchByCode);
        // Set here as well as in onCreate, so the Boolean is never null when first read.
        customBitmap = false;

        // TYPE_NULL stops the soft keyboard from editing the copy count, which leaves the plus and
        // minus buttons to change it.
        edtCopies.setInputType(InputType.TYPE_NULL);
        edtCopiesDummyContent.setInputType(InputType.TYPE_NULL);

        // The field that saveBook briefly focuses before moving focus to the title.
        edtScreenSize = findViewById(R.id.edtBookScreenSize);
    }

    // Turns landscape images into portrait by rotating them 90 degrees, then hands both cases to
    // bitmapCompress. For example, a 1600x1200 photo becomes 1200x1600; a square or portrait image
    // is not rotated.
    private Bitmap bitmapRotate(Bitmap source) {

        //Rotates landscape bitmaps by 90 degrees
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        if (source.getHeight() < source.getWidth()) {
            // filter true smooths the rotated pixels.
            return bitmapCompress(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
        } else {
            return bitmapCompress(source);
        }
    }

    // Stretches the image to a 5:8 width-to-height shape and passes it to bitmapScale. The JPEG
    // round trip only supplies the width used for the height.
    private Bitmap bitmapCompress(Bitmap source) {

        //Change the quality and width and height of the photo or bitmap respectively
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Compresses the image as JPEG with quality 90
        source.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // The decoded copy has the same width as the source, and only that width is used below.
        Bitmap bmpPic = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));

        //set the height to a 5:8 ratio of the width
        int height = bmpPic.getWidth() / 5 * 8;
        // The height uses integer division first: a width of 1200 gives 1200 / 5 * 8 = 1920, and a
        // width of 803 gives 160 * 8 = 1280. The result is 1200x1920, which bitmapScale then
        // reduces.
        return bitmapScale(Bitmap.createScaledBitmap(source, source.getWidth(), height, true));
    }

    // Scales both sides by the same factor so the larger side becomes 500. A 1200x1920 image uses
    // min(0.4167, 0.2604) = 0.2604 and ends near 312x500; a small 250x400 image uses 1.25 and is
    // enlarged to about 312x500.
    private Bitmap bitmapScale(Bitmap source) {

        //Change the size of the bitmap
        int maxSize = 500;

        //Scale factor that fits the bitmap into the maximal size
        float minScale = Math.min(
                ((float) maxSize / source.getWidth()),
                (float) maxSize / source.getHeight());

        //Re-set the Value of the matrix classification
        Matrix matrix = new Matrix();
        // The same factor on both axes keeps the 5:8 shape from bitmapCompress.
        matrix.postScale(minScale, minScale);

        //Return the result back to the function that called it
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // Encodes the cover at JPEG quality 100; save and update store these bytes, and loadBook
    // treats blobs of 500 bytes or more as pictures.
    private byte[] bitmapToByte(Bitmap bitmap) {
        //Converts the bitmap to a byte array
       ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //100 means, no compression for the image. If you want some compression,
        // set in a scaling between 0 and 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    // Hides the soft keyboard of the focused view. When nothing has focus, a new unattached view
    // stands in so the call still has a view to take a window token from.
    private static void hideKeyboard(@NonNull Activity activity) {

        //Hidden the keyboard...
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //Find a currently selected view, or create a new one...
        View view = activity.getCurrentFocus();

        //Create a new view if there is no current one.
        if (view == null) {
            view = new View(activity);
        }

        //Hide the keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // The three checks run independently, so one resume can reload the book more than once. A
    // returning check-out or return flow goes back to View when it started there, a finished
    // Google Books import is applied through reLoad, and a just-saved Google Books book switches
    // to View and loads the book in SearchID.bookID.
    @Override
    protected void onResume() {
        if ((Variables.Action == Variables.Actions.CheckOut) || (Variables.Action == Variables.Actions.Return) || Variables.Action == Variables.Actions.AddAndCheckOut) {
            if (Variables.isComingFromAddBook) {
                // Restores View only when lendBook or returnBook started from View, so the buttons
                // come back for viewing.
                Variables.Action = Variables.Actions.View;
            }

            // loadBook runs before reLoad; reLoad then loads the book again as part of setting up
            // the view.
            loadBook();
            reLoad();
        }

        // Either flag means GoogleLibraryActivity left data behind; reLoad imports it and clears
        // both flags.
        if ((Variables.isGoogleBookImported) || (Variables.isGoogleCoverImported)) { //Shows the data imported from Google Books
            reLoad();
        }

        // Switches to View and re-reads the book with SearchID.bookID, once.
        if (Variables.isGoogleBookJustSaved) { //Reloads the book after it was saved
            // The flag is cleared first so that this reload happens only once.
            Variables.isGoogleBookJustSaved = false;
            Variables.Action = Variables.Actions.View;
            loadBook();
            reLoad();
        }

        // super.onResume runs last, after all reloads.
        super.onResume();
    }
}
