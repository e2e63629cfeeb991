/*
 * Drives one form for a library member: creating, viewing, editing and deleting the member, and
 * lending or taking back a book for them. onCreate reads the shared Variables.Action and
 * Variables.Power to decide which action buttons are live and whether the fields stay editable,
 * then wires every listener. The action methods work through SQLiteHelper, using the member and
 * book ids held in SearchID. The picture is either a built-in avatar, stored by number with a text
 * marker, or a camera or gallery photo kept in the static Variables.bitmap and flagged by
 * customBitmap. Camera, gallery and barcode replies return through onActivityResult and are told
 * apart by request code.
 */
package com.sydario.librarian;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.vision.barcode.Barcode;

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
 * Keeps its own screen state in fields, but takes the current mode, the chosen member and book
 * ids, the photo and the outcome from and to other screens through static members of Variables and
 * SearchID. Those must be set before this activity starts.
 */
public class UserActivity extends AppCompatActivity
{
    /**
     * Request codes for startActivityForResult and requestPermissions. Each must differ from the
     * others, because onActivityResult and onRequestPermissionsResult tell the replies apart only
     * by this number.
     */
    private static final int GALLERY_PICK_CODE = 1000;
    private static final int REQUEST_GALLERY_PERMISSION = 1001;
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    /**
     * One code for each field the scanner may fill. The reply's code, not its content, decides
     * whether the scanned value lands in the library id, the tax field or the identity card field.
     */
    private static final int BARCODE_CODE_USERID = 333;
    private static final int BARCODE_CODE_TAXINFO = 334;
    private static final int BARCODE_CODE_IDENTITYCARD = 335;
    private static final int CAMERA_CODE = 1;
    /**
     * Static, and replaced by a fresh instance in onCreate, loadUser and the lend, save-and-lend
     * and return listeners. The add, update, delete, lend and return methods use whichever
     * instance was stored last.
     */
    private static SQLiteHelper sqLiteHelper;
    /**
     * Wraps the shared preferences that hold each dialog's do-not-show-again flag, keyed by the
     * name of a Variables.checkDialogs constant. Every read passes true as the default, so each
     * prompt shows until the user turns it off.
     */
    private final cSharedPreferences sp = new cSharedPreferences();
    private String warningMessage;
    /**
     * Absolute path of the temporary file that the camera app writes into. createImageFile sets it
     * just before the capture intent starts, and the CAMERA_CODE branch of onActivityResult reads
     * it back.
     */
    private String currentPhotoPath;
    private AlertDialog.Builder alertBuilder;
    private Activity mActivity;
    /**
     * True when the avatar on screen is a photo held in Variables.bitmap, and false for a built-in
     * avatar. addUser and updateUser store the photo's JPEG bytes when it is true and a short text
     * marker when it is false, so every path that changes the picture must also set this flag.
     */
    private Boolean customBitmap;
    /**
     * Shared by the add-mode defaults, the date pickers and addUser's reset. Each of them first
     * replaces it with Calendar.getInstance, so none relies on what an earlier user left in it.
     */
    private Calendar calendar;

    private ImageView imgUserBadgeHorizontal, imgBackground, imgAvatar, imgLandscape, imgTopFrame,
            imgLeftFrame, imgRightFrame, imgBottomFrame, imgForeGround,
            imgAvatar01, imgAvatar02, imgAvatar03, imgAvatar04, imgAvatar05, imgAvatar06, imgAvatar07, imgAvatar08, imgAvatar09,
            imgAvatar10, imgAvatar11, imgAvatar12, imgAvatar13, imgAvatar14, imgAvatar15, imgAvatar16, imgAvatar17, imgAvatar18,
            imgPlus, imgMinus, imgCalendarSince, imgCalendarTo, imgCalendarBirthday, imgExit, imgCamera, imgGallery,
            imgBarcodeUserInfo, imgBarcodeTaxInfo, imgBarcodeIdentityCard;
    private EditText edtName, edtBirthday, edtAddress, edtCity, edtPostalCode, edtCountry, edtIdentityCard, edtTaxInfo,
            edtPhoneNumber, edtEmailAddress, edtLoanDays, edtLibraryID, edtMemberSince, edtMemberTo, edtNotes, edtScreenSize;
    private TextView txtSaveUser, txtUpdateUser, txtLendBook, txtReturnBook, txtSaveUserAndLend, txtDeleteUser;
    /**
     * 999 lies outside the avatar range 1 to 18 and the landscape and frame range 1 to 4, so
     * before a first pick or a load these ids match no case in the switch statements. The random
     * fields keep the last random pick and are compared with the ids to force a new value.
     */
    private Integer avatarID = 999, landscapeID = 999, frameID = 999,
            randomAvatar = 999, randomLandscape = 999, randomFrame = 999;
    /**
     * Written by addUser and read by checkOutBook right after calling it, to decide whether the
     * new member now exists and a book may be lent to them.
     */
    private boolean userSuccessfullySaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity);
        mActivity = this;
        // init must come after setContentView, because findViewById finds views only once the
        // layout is inflated. It must also come before any of the code below touches a view.
        init();

        // Opens the helper before the mode branches run. The modes that show an existing member
        // replace it again inside loadUser.
        sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);

        // SIZE_ORIGINAL makes Glide load the close icon at its own size instead of the view's
        // measured size, and fitCenter then scales it into the view.
        Glide.with(this).load(R.drawable.ic_close).override(SIZE_ORIGINAL).fitCenter().into(imgExit);

        // Each branch enables only the actions that fit the mode. Enabled buttons get black text
        // and disabled ones grey, so a button's look matches whether its click listener can fire.
        if (Variables.Action == Variables.Actions.Add) {
            // A new member starts with a random frame, landscape and avatar, and with a membership
            // running from today to the same day one year later.
            randomFrame();
            randomLandscape();
            randomAvatar();
            customBitmap = false;
            calendar = Calendar.getInstance();
            // The pattern gives a four-digit year, the full month name in the device language and
            // a two-digit day. convertToMillis parses the same pattern, so the two must stay in
            // step.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
            edtMemberSince.setText(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.YEAR,1);
            edtMemberTo.setText(dateFormat.format(calendar.getTime()));
            txtSaveUser.setTextColor(Color.parseColor("#000000"));
            txtUpdateUser.setTextColor(Color.parseColor("#cccccc"));
            txtLendBook.setTextColor(Color.parseColor("#cccccc"));
            txtSaveUserAndLend.setTextColor(Color.parseColor("#cccccc"));
            txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
            txtDeleteUser.setTextColor(Color.parseColor("#cccccc"));
            txtSaveUser.setEnabled(true);
            txtUpdateUser.setEnabled(false);
            txtLendBook.setEnabled(false);
            txtSaveUserAndLend.setEnabled(false);
            txtReturnBook.setEnabled(false);
            txtDeleteUser.setEnabled(false);
        }
        else if (Variables.Action == Variables.Actions.View) {
            // Viewing fills the form from the database row of SearchID.userID. Only the Librarian
            // power may update or delete it; every other power sees a read-only form with no live
            // button.
            loadUser();
            if (Variables.Power == Variables.Powers.Librarian) {
                txtSaveUser.setTextColor(Color.parseColor("#cccccc"));
                txtUpdateUser.setTextColor(Color.parseColor("#000000"));
                txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                txtSaveUserAndLend.setTextColor(Color.parseColor("#cccccc"));
                txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                txtDeleteUser.setTextColor(Color.parseColor("#000000"));
                txtSaveUser.setEnabled(false);
                txtUpdateUser.setEnabled(true);
                txtLendBook.setEnabled(false);
                txtSaveUserAndLend.setEnabled(false);
                txtReturnBook.setEnabled(false);
                txtDeleteUser.setEnabled(true);
            }
            else {
                txtSaveUser.setTextColor(Color.parseColor("#cccccc"));
                txtUpdateUser.setTextColor(Color.parseColor("#cccccc"));
                txtLendBook.setTextColor(Color.parseColor("#cccccc"));
                txtSaveUserAndLend.setTextColor(Color.parseColor("#cccccc"));
                txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
                txtDeleteUser.setTextColor(Color.parseColor("#cccccc"));
                txtSaveUser.setEnabled(false);
                txtUpdateUser.setEnabled(false);
                txtLendBook.setEnabled(false);
                txtSaveUserAndLend.setEnabled(false);
                txtReturnBook.setEnabled(false);
                txtDeleteUser.setEnabled(false);
                // Passing false also locks the loan-days field and its plus and minus buttons,
                // since no loan is made in this mode.
                makeNotEditable(false);
            }
        }
        else if (Variables.Action == Variables.Actions.CheckOut) {
            // Lending shows the chosen member read-only. makeNotEditable(true) keeps loan days and
            // the plus and minus buttons usable, so the loan length can still be set before Lend
            // is pressed.
            loadUser();
            txtSaveUser.setTextColor(Color.parseColor("#cccccc"));
            txtUpdateUser.setTextColor(Color.parseColor("#cccccc"));
            txtLendBook.setTextColor(Color.parseColor("#000000"));
            txtSaveUserAndLend.setTextColor(Color.parseColor("#cccccc"));
            txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
            txtDeleteUser.setTextColor(Color.parseColor("#cccccc"));
            txtSaveUser.setEnabled(false);
            txtUpdateUser.setEnabled(false);
            txtLendBook.setEnabled(true);
            txtSaveUserAndLend.setEnabled(false);
            txtReturnBook.setEnabled(false);
            txtDeleteUser.setEnabled(false);
            makeNotEditable(true);
        }
        else if (Variables.Action == Variables.Actions.AddAndCheckOut) {
            // Same defaults as Add, but the only live button is save-and-lend. Its handler leads
            // to checkOutBook, which saves the member through addUser and then lends
            // SearchID.bookID to them.
            randomFrame();
            randomLandscape();
            randomAvatar();
            customBitmap = false;
            calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
            edtMemberSince.setText(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.YEAR,1);
            edtMemberTo.setText(dateFormat.format(calendar.getTime()));
            txtSaveUser.setTextColor(Color.parseColor("#cccccc"));
            txtUpdateUser.setTextColor(Color.parseColor("#cccccc"));
            txtLendBook.setTextColor(Color.parseColor("#cccccc"));
            txtSaveUserAndLend.setTextColor(Color.parseColor("#000000"));
            txtReturnBook.setTextColor(Color.parseColor("#cccccc"));
            txtDeleteUser.setTextColor(Color.parseColor("#cccccc"));
            txtSaveUser.setEnabled(false);
            txtUpdateUser.setEnabled(false);
            txtLendBook.setEnabled(false);
            txtSaveUserAndLend.setEnabled(true);
            txtReturnBook.setEnabled(false);
            txtDeleteUser.setEnabled(false);
        }
        else if (Variables.Action == Variables.Actions.Return) {
            // Return shows the member read-only with loan days locked, and only the Return button
            // is live.
            loadUser();
            txtSaveUser.setTextColor(Color.parseColor("#cccccc"));
            txtUpdateUser.setTextColor(Color.parseColor("#cccccc"));
            txtLendBook.setTextColor(Color.parseColor("#cccccc"));
            txtSaveUserAndLend.setTextColor(Color.parseColor("#cccccc"));
            txtReturnBook.setTextColor(Color.parseColor("#000000"));
            txtDeleteUser.setTextColor(Color.parseColor("#cccccc"));
            txtSaveUser.setEnabled(false);
            txtUpdateUser.setEnabled(false);
            txtLendBook.setEnabled(false);
            txtSaveUserAndLend.setEnabled(false);
            txtReturnBook.setEnabled(true);
            txtDeleteUser.setEnabled(false);
            makeNotEditable(false);
        }

        // With no camera at all, both the photo button and the three barcode scanner icons are
        // hidden. This runs after the mode branches, so it applies on top of whatever they set.
        if (!hasCamera())
        {
            imgCamera.setVisibility(View.GONE);
            imgBarcodeUserInfo.setVisibility(View.GONE);
            imgBarcodeTaxInfo.setVisibility(View.GONE);
            imgBarcodeIdentityCard.setVisibility(View.GONE);
        }

        // The confirm-style listeners below follow one pattern. Each hides the keyboard and, if
        // the dialog's preference flag is still true, asks first. Continue runs the action once;
        // the neutral button also stores false, so later clicks go straight to the action; Cancel
        // does nothing.
        txtSaveUser.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_SAVE_REQUEST.name(), true)) {
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.UserDialogSaveRequestTitle)
                        .setMessage(getString(R.string.UserDialogSaveRequestMsg))
                        .setIcon(R.drawable.ic_save)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogContinue), (dialog, which) -> addUser())
                        .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, which) -> {
                            sp.writeSharedPreferencesBoolean(this,Variables.checkDialogs.USER_SAVE_REQUEST.name(), false);
                            addUser();
                        })
                        .setNegativeButton(getString(R.string.DialogCancel), (dialog, which) -> dialog.cancel());
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            else addUser();
        });

        txtUpdateUser.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_UPDATE_REQUEST.name(), true)) {
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.UserDialogUpdateRequestTitle)
                        .setMessage(getString(R.string.UserDialogUpdateRequestMsg))
                        .setIcon(R.drawable.ic_save)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogContinue), (dialog, which) -> updateUser())
                        .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, which) -> {
                            sp.writeSharedPreferencesBoolean(this,Variables.checkDialogs.USER_UPDATE_REQUEST.name(), false);
                            updateUser();
                        })
                        .setNegativeButton(getString(R.string.DialogCancel), (dialog, which) -> dialog.cancel());
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            else updateUser();
        });

        // Before asking, reads the book's title from column 1 of its BOOKS row so the message can
        // name it. With several matching rows the last one wins, and with none the title is empty.
        // When the prompt is turned off the query is skipped entirely.
        txtLendBook.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_LEND_REQUEST.name(), true)) {
                sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
                String select = "SELECT * FROM BOOKS WHERE ID='" + SearchID.bookID + "'";
                Cursor cursor = sqLiteHelper.getData(select);
                String book = "";
                while (cursor.moveToNext()) {
                    book = cursor.getString(1);
                }
                cursor.close();
                sqLiteHelper.close();
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.UserDialogLendRequestTitle)
                        .setMessage(getString(R.string.UserDialogLendRequestMsgA) + " " + book.toUpperCase() + " " + getString(R.string.UserDialogLendRequestMsgB) + " " + edtName.getText().toString().toUpperCase() + ".")
                        .setIcon(R.drawable.ic_lend_book)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogConfirm), (dialog, which) -> checkOutBook())
                        .setNeutralButton(getString(R.string.DialogConfirmAndDoNotShowAgain), (dialog, which) -> {
                            sp.writeSharedPreferencesBoolean(this,Variables.checkDialogs.USER_LEND_REQUEST.name(), false);
                            checkOutBook();
                        })
                        .setNegativeButton(getString(R.string.DialogCancel), (dialog, which) -> dialog.cancel());
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            else checkOutBook();
        });

        // Asks using the book title only, because the member is not saved yet. The action it
        // confirms, checkOutBook, saves the member first in this mode.
        txtSaveUserAndLend.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_SAVE_AND_LEND_REQUEST.name(), true)) {
                sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
                String select = "SELECT * FROM BOOKS WHERE ID='" + SearchID.bookID + "'";
                Cursor cursor = sqLiteHelper.getData(select);
                String book = "";
                while (cursor.moveToNext()) {
                    book = cursor.getString(1);
                }
                cursor.close();
                sqLiteHelper.close();
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.UserDialogLendRequestTitle)
                        .setMessage(getString(R.string.UserDialogSaveAndLendRequestMsg) + " " + book.toUpperCase() + ".")
                        .setIcon(R.drawable.ic_lend_book)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogContinue), (dialog, which) -> checkOutBook())
                        .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, which) -> {
                            sp.writeSharedPreferencesBoolean(this, Variables.checkDialogs.USER_SAVE_AND_LEND_REQUEST.name(), false);
                            checkOutBook();
                        })
                        .setNegativeButton(getString(R.string.DialogCancel), (dialog, which) -> dialog.cancel());
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            else checkOutBook();
        });

        // Names both the member, taken from the name field as shown, and the book, which is looked
        // up the same way as for lending.
        txtReturnBook.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_RETURN_REQUEST.name(), true)) {
                sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
                String select = "SELECT * FROM BOOKS WHERE ID='" + SearchID.bookID + "'";
                Cursor cursor = sqLiteHelper.getData(select);
                String book = "";
                while (cursor.moveToNext()) {
                    book = cursor.getString(1);
                }
                cursor.close();
                sqLiteHelper.close();
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.UserDialogReturnRequestTitle)
                        .setMessage(getString(R.string.UserDialogReturnRequestMsgA) + " " + edtName.getText().toString().toUpperCase() + " " + getString(R.string.UserDialogReturnRequestMsgB) + " " + book.toUpperCase() + ".")
                        .setIcon(R.drawable.ic_return_book)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogConfirm), (dialog, which) -> returnBook())
                        .setNeutralButton(getString(R.string.DialogConfirmAndDoNotShowAgain), (dialog, which) -> {
                            sp.writeSharedPreferencesBoolean(this, Variables.checkDialogs.USER_RETURN_REQUEST.name(), false);
                            returnBook();
                        })
                        .setNegativeButton(getString(R.string.DialogCancel), (dialog, which) -> dialog.cancel());
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            else returnBook();
        });

        // Deleting has no do-not-show-again flag, because deleteUser always asks for confirmation
        // itself.
        txtDeleteUser.setOnClickListener((v) -> {
            hideKeyboard(this);
            deleteUser();
        });

        // Calls fFinish rather than finish, so that leaving an Add form also switches the shared
        // mode to View.
        imgExit.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_EXIT.name(), true)) {
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.DialogCloseWindowTitle)
                        .setMessage(getString(R.string.DialogCloseWindowMsg))
                        .setIcon(R.drawable.ic_exit)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogCloseWindowYes), (dialog, which) -> fFinish())
                        .setNeutralButton(getString(R.string.DialogCloseWindowNeutral), (dialog, which) -> {
                            sp.writeSharedPreferencesBoolean(this, Variables.checkDialogs.USER_EXIT.name(), false);
                            fFinish();
                        })
                        .setNegativeButton(getString(R.string.DialogCancel), (dialog, which) -> dialog.cancel());
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            else fFinish();
        });

        // Only the read permission is checked. When it is missing, the picker opens later from
        // onRequestPermissionsResult, and only if the user grants it.
        imgGallery.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                String[] permissionsReadExternalStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissionsReadExternalStorage, REQUEST_GALLERY_PERMISSION);
            }
            else pickImageFromGallery();
        });

        imgCamera.setOnClickListener((v) -> {
            hideKeyboard(this);
            // Both the camera and the storage permission are required. If either one is missing,
            // both are requested together, and onRequestPermissionsResult continues with the
            // capture.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Reset before every capture, so that a 1 left from earlier does not make onResume
                // reload the avatar from Variables.bitmap and reroll the frame.
                Variables.CameraResult = 0;
                dispatchTakePictureIntent();
            }
            else {
                String[] permissionsCameraAndWriteExternalStorage = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissionsCameraAndWriteExternalStorage, REQUEST_CAMERA_PERMISSION);
            }
        });

        // There is no upper bound. An empty field counts as 0 days.
        imgPlus.setOnClickListener((v) -> {
            int days = getText(edtLoanDays).isEmpty() ? 0 : Integer.parseInt(getText(edtLoanDays));
            edtLoanDays.setText(String.valueOf(++days));
        });

        imgMinus.setOnClickListener((v) -> {
            // The floor is 1. From 2 the field goes to 1, while at 1, at 0 or with an empty field
            // nothing changes, so the minus button never makes a loan shorter than one day.
            int days = getText(edtLoanDays).isEmpty() ? 0 : Integer.parseInt(getText(edtLoanDays));
            if (days > 1) {
                edtLoanDays.setText(String.valueOf(--days));
            }
        });

        // Each date picker opens on today rather than on the date already in the field. Its
        // callback writes into the calendar field, which was just reset, and formats with the
        // pattern and locale that convertToMillis parses, so a save can read the text back.
        imgCalendarBirthday.setOnClickListener((v) -> {
            hideKeyboard(this);
            calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, yearNew, monthOfYear, dayOfMonth) -> {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // DatePickerDialog counts months from 0, the same way Calendar.MONTH does, so the
                // value is set with no adjustment.
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, yearNew);
                edtBirthday.setText(dateFormat.format(calendar.getTime()));
            }, year, month, day);
            datePickerDialog.show();
        });

        // Tapping the birthday field opens the same picker as imgCalendarBirthday and writes the
        // result the same way.
        edtBirthday.setOnClickListener((v) ->
        {
            hideKeyboard(this);
            calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, yearNew, monthOfYear, dayOfMonth) -> {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, yearNew);
                edtBirthday.setText(dateFormat.format(calendar.getTime()));
            }, year, month, day);
            datePickerDialog.show();
        });

        // Member-since picker. Like the others it starts from today, and it does not move the
        // member-to date along with it.
        imgCalendarSince.setOnClickListener((v) -> {
            hideKeyboard(this);
            calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, yearNew, monthOfYear, dayOfMonth) -> {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, yearNew);
                edtMemberSince.setText(dateFormat.format(calendar.getTime()));
            }, year, month, day);
            datePickerDialog.show();
        });

        edtMemberSince.setOnClickListener((v) ->
        {
            hideKeyboard(this);
            calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, yearNew, monthOfYear, dayOfMonth) -> {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, yearNew);
                edtMemberSince.setText(dateFormat.format(calendar.getTime()));
            }, year, month, day);
            datePickerDialog.show();
        });

        // Member-to picker. Whatever date it writes is stored by addUser and updateUser as the end
        // of the membership.
        imgCalendarTo.setOnClickListener((v) -> {
            hideKeyboard(this);
            calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, yearNew, monthOfYear, dayOfMonth) -> {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, yearNew);
                edtMemberTo.setText(dateFormat.format(calendar.getTime()));
            }, year, month, day);
            datePickerDialog.show();
        });

        edtMemberTo.setOnClickListener((v) ->
        {
            hideKeyboard(this);
            calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, yearNew, monthOfYear, dayOfMonth) -> {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, yearNew);
                edtMemberTo.setText(dateFormat.format(calendar.getTime()));
            }, year, month, day);
            datePickerDialog.show();
        });

        // Each avatar thumbnail rerolls the frame and landscape, shows its own fixed drawable and
        // records its number in avatarID. It also clears customBitmap, so a save stores the avatar
        // number instead of an earlier photo. avatarSelection shows a one-time hint on the first
        // pick.
        imgAvatar01.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar01).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            // The number stored here must match the drawable just loaded, because loadUser and
            // randomAvatar map the same numbers back to the same drawables.
            avatarID = 1;
            customBitmap = false;
            avatarSelection();
        });

        imgAvatar02.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar02).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 2;
            customBitmap = false;
            avatarSelection();
        });

        imgAvatar03.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar03).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 3;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar04.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar04).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 4;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar05.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar05).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 5;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar06.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar06).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 6;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar07.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar07).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 7;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar08.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar08).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 8;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar09.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar09).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 9;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar10.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar10).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 10;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar11.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar11).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 11;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar12.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar12).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 12;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar13.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar13).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 13;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar14.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar14).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 14;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar15.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar15).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 15;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar16.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar16).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 16;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar17.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar17).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 17;
            customBitmap = false;
            avatarSelection();
        });
        imgAvatar18.setOnClickListener(v-> {
            hideKeyboard(this);
            randomFrame();
            randomLandscape();
            Glide.with(this).load(R.drawable.avatar18).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
            avatarID = 18;
            customBitmap = false;
            avatarSelection();
        });

        // Scanning is refused in Guest power with a toast. Otherwise the scanner activity starts,
        // and the request code routes its reply to the library id field.
        imgBarcodeUserInfo.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (Variables.Power != Variables.Powers.Guest) scanBarcode(BARCODE_CODE_USERID);
            else Toast.makeText(this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
        });

        imgBarcodeTaxInfo.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (Variables.Power != Variables.Powers.Guest) scanBarcode(BARCODE_CODE_TAXINFO);
            else Toast.makeText(this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
        });

        imgBarcodeIdentityCard.setOnClickListener((v) -> {
            hideKeyboard(this);
            if (Variables.Power != Variables.Powers.Guest) scanBarcode(BARCODE_CODE_IDENTITYCARD);
            else Toast.makeText(this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Turns Add into View before closing and leaves every other mode as it is, so the shared mode
     * no longer reads Add once this form is gone.
     */
    private void fFinish() {
        if (Variables.Action == Variables.Actions.Add) Variables.Action = Variables.Actions.View;
        hideKeyboard(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Unlike the exit icon, this confirmation cannot be turned off. Confirming leaves the form
        // as the exit icon does.
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        alert.setTitle(getString(R.string.DialogOnBackPressedTitle));
        alert.setMessage(getString(R.string.DialogOnBackPressedMessage));
        alert.setIcon(getDrawable(R.drawable.ic_exit));
        alert.setCancelable(true);
        alert.setPositiveButton(getString(R.string.DialogYes), (dialog, paramInt) -> fFinish());
        alert.setNegativeButton(getString(R.string.DialogNo), (dialog, paramInt) -> {
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Does nothing when no app can handle ACTION_IMAGE_CAPTURE or when the temporary file cannot
     * be created. In the second case the IOException is swallowed and photoFile stays null.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The FileProvider authority string must match the provider declared in the
                // manifest, otherwise getUriForFile throws IllegalArgumentException. EXTRA_OUTPUT
                // tells the camera app to write the full picture into that file instead of
                // returning a thumbnail.
                Uri photoURI = FileProvider.getUriForFile(this,"com.sydario.librarian",photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_CODE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir points into the app's own storage. The file is deleted again in
        // onActivityResult once it has been decoded.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The request code passed in is all that onActivityResult uses to choose the target field; the
     * scanner gets no other hint.
     */
    private void scanBarcode(int code)
    {
        Intent intent = new Intent(this, BarcodeScannerActivity.class);
        startActivityForResult(intent,code);
    }

    /**
     * Makes the form read-only without hiding it. Text fields stay enabled and lose only
     * clickability, focus, cursor and input type, and TYPE_NULL keeps the keyboard away. The date
     * fields, calendar icons, steppers and scanner icons are disabled outright, because onCreate
     * calls setOnClickListener after this method and that call makes a view clickable again. A
     * disabled view still ignores clicks.
     */
    private void makeNotEditable(Boolean loan)
    {
        imgUserBadgeHorizontal.setVisibility(View.GONE);
        edtName.setClickable(false);
        edtName.setCursorVisible(false);
        edtName.setEnabled(true);
        edtName.setFocusable(false);
        edtName.setFocusableInTouchMode(false);
        edtName.setInputType(InputType.TYPE_NULL);
        edtBirthday.setClickable(false);
        edtBirthday.setCursorVisible(false);
        edtBirthday.setEnabled(false);
        edtBirthday.setFocusable(false);
        edtBirthday.setFocusableInTouchMode(false);
        edtBirthday.setInputType(InputType.TYPE_NULL);
        imgCalendarBirthday.setClickable(false);
        imgCalendarBirthday.setEnabled(false);
        imgCalendarBirthday.setFocusable(false);
        imgCalendarBirthday.setFocusableInTouchMode(false);
        edtAddress.setClickable(false);
        edtAddress.setCursorVisible(false);
        edtAddress.setEnabled(true);
        edtAddress.setFocusable(false);
        edtAddress.setFocusableInTouchMode(false);
        edtAddress.setInputType(InputType.TYPE_NULL);
        edtCity.setClickable(false);
        edtCity.setCursorVisible(false);
        edtCity.setEnabled(true);
        edtCity.setFocusable(false);
        edtCity.setFocusableInTouchMode(false);
        edtCity.setInputType(InputType.TYPE_NULL);
        edtPostalCode.setClickable(false);
        edtPostalCode.setCursorVisible(false);
        edtPostalCode.setEnabled(true);
        edtPostalCode.setFocusable(false);
        edtPostalCode.setFocusableInTouchMode(false);
        edtPostalCode.setInputType(InputType.TYPE_NULL);
        edtCountry.setClickable(false);
        edtCountry.setCursorVisible(false);
        edtCountry.setEnabled(true);
        edtCountry.setFocusable(false);
        edtCountry.setFocusableInTouchMode(false);
        edtCountry.setInputType(InputType.TYPE_NULL);
        edtIdentityCard.setClickable(false);
        edtIdentityCard.setCursorVisible(false);
        edtIdentityCard.setEnabled(true);
        edtIdentityCard.setFocusable(false);
        edtIdentityCard.setFocusableInTouchMode(false);
        edtIdentityCard.setInputType(InputType.TYPE_NULL);
        edtTaxInfo.setClickable(false);
        edtTaxInfo.setCursorVisible(false);
        edtTaxInfo.setEnabled(true);
        edtTaxInfo.setFocusable(false);
        edtTaxInfo.setFocusableInTouchMode(false);
        edtTaxInfo.setInputType(InputType.TYPE_NULL);
        edtPhoneNumber.setClickable(false);
        edtPhoneNumber.setCursorVisible(false);
        edtPhoneNumber.setEnabled(true);
        edtPhoneNumber.setFocusable(false);
        edtPhoneNumber.setFocusableInTouchMode(false);
        edtPhoneNumber.setInputType(InputType.TYPE_NULL);
        edtEmailAddress.setClickable(false);
        edtEmailAddress.setCursorVisible(false);
        edtEmailAddress.setEnabled(true);
        edtEmailAddress.setFocusable(false);
        edtEmailAddress.setFocusableInTouchMode(false);
        edtEmailAddress.setInputType(InputType.TYPE_NULL);
        // Kept editable while lending, so the librarian can change how many days the loan lasts
        // before confirming.
        if (!loan) {
            edtLoanDays.setClickable(false);
            edtLoanDays.setCursorVisible(false);
            edtLoanDays.setEnabled(true);
            edtLoanDays.setFocusable(false);
            edtLoanDays.setFocusableInTouchMode(false);
            edtLoanDays.setInputType(InputType.TYPE_NULL);
            imgPlus.setClickable(false);
            imgPlus.setEnabled(false);
            imgPlus.setFocusable(false);
            imgPlus.setFocusableInTouchMode(false);
            imgMinus.setClickable(false);
            imgMinus.setEnabled(false);
            imgMinus.setFocusable(false);
            imgMinus.setFocusableInTouchMode(false);
        }
        edtLibraryID.setClickable(false);
        edtLibraryID.setCursorVisible(false);
        edtLibraryID.setEnabled(true);
        edtLibraryID.setFocusable(false);
        edtLibraryID.setFocusableInTouchMode(false);
        edtLibraryID.setInputType(InputType.TYPE_NULL);
        edtMemberSince.setClickable(false);
        edtMemberSince.setCursorVisible(false);
        edtMemberSince.setEnabled(false);
        edtMemberSince.setFocusable(false);
        edtMemberSince.setFocusableInTouchMode(false);
        edtMemberSince.setInputType(InputType.TYPE_NULL);
        imgCalendarSince.setClickable(false);
        imgCalendarSince.setEnabled(false);
        imgCalendarSince.setFocusable(false);
        imgCalendarSince.setFocusableInTouchMode(false);
        edtMemberTo.setClickable(false);
        edtMemberTo.setCursorVisible(false);
        edtMemberTo.setEnabled(false);
        edtMemberTo.setFocusable(false);
        edtMemberTo.setFocusableInTouchMode(false);
        edtMemberTo.setInputType(InputType.TYPE_NULL);
        imgCalendarTo.setClickable(false);
        imgCalendarTo.setEnabled(false);
        imgCalendarTo.setFocusable(false);
        imgCalendarTo.setFocusableInTouchMode(false);
        // Notes keeps its input type, unlike the other fields, but cannot take focus, so typing
        // into it is still blocked.
        edtNotes.setClickable(false);
        edtNotes.setCursorVisible(false);
        edtNotes.setEnabled(true);
        edtNotes.setFocusable(false);
        edtNotes.setFocusableInTouchMode(false);
        imgBarcodeTaxInfo.setClickable(false);
        imgBarcodeTaxInfo.setEnabled(false);
        imgBarcodeTaxInfo.setFocusable(false);
        imgBarcodeTaxInfo.setFocusableInTouchMode(false);
        imgBarcodeIdentityCard.setClickable(false);
        imgBarcodeIdentityCard.setEnabled(false);
        imgBarcodeIdentityCard.setFocusable(false);
        imgBarcodeIdentityCard.setFocusableInTouchMode(false);
        imgBarcodeUserInfo.setClickable(false);
        imgBarcodeUserInfo.setEnabled(false);
        imgBarcodeUserInfo.setFocusable(false);
        imgBarcodeUserInfo.setFocusableInTouchMode(false);
        // The picture sources are hidden rather than disabled, so neither a photo nor a built-in
        // avatar can replace the stored picture.
        imgCamera.setVisibility(View.GONE);
        imgGallery.setVisibility(View.GONE);
        imgAvatar01.setVisibility(View.GONE);
        imgAvatar02.setVisibility(View.GONE);
        imgAvatar03.setVisibility(View.GONE);
        imgAvatar04.setVisibility(View.GONE);
        imgAvatar05.setVisibility(View.GONE);
        imgAvatar06.setVisibility(View.GONE);
        imgAvatar07.setVisibility(View.GONE);
        imgAvatar08.setVisibility(View.GONE);
        imgAvatar09.setVisibility(View.GONE);
        imgAvatar10.setVisibility(View.GONE);
        imgAvatar11.setVisibility(View.GONE);
        imgAvatar12.setVisibility(View.GONE);
        imgAvatar13.setVisibility(View.GONE);
        imgAvatar14.setVisibility(View.GONE);
        imgAvatar15.setVisibility(View.GONE);
        imgAvatar16.setVisibility(View.GONE);
        imgAvatar17.setVisibility(View.GONE);
        imgAvatar18.setVisibility(View.GONE);
    }

    /**
     * Rerolls a value from 1 to 4 while the last pick equals the current frame, so after an
     * earlier pick the new frame always differs from the old one. Both fields start at 999, so the
     * first call always rolls once. Example: with frameID 3 it keeps drawing until nextInt gives
     * 0, 1 or 3, which means frame 1, 2 or 4. equals compares Integer values, which == would not
     * do for boxed 999.
     */
    private void randomFrame() {
        Random random;
        while (randomFrame.equals(frameID)) {
            random = new Random();
            randomFrame = random.nextInt(4) + 1;
        }
        frameID = randomFrame;
        // A frame is six images loaded together: the four border pieces plus the background and
        // foreground. A new frame must supply all six, or parts of the previous frame stay
        // visible.
        switch (frameID) {
            case 1:
                Glide.with(this).load(R.drawable.truelove_top).into(imgTopFrame);
                Glide.with(this).load(R.drawable.truelove_left).into(imgLeftFrame);
                Glide.with(this).load(R.drawable.truelove_right).into(imgRightFrame);
                Glide.with(this).load(R.drawable.truelove_bottom).into(imgBottomFrame);
                Glide.with(this).load(R.drawable.truelove_background).into(imgBackground);
                Glide.with(this).load(R.drawable.truelove_foreground).into(imgForeGround);
                break;
            case 2:
                Glide.with(this).load(R.drawable.goodmorning_top).into(imgTopFrame);
                Glide.with(this).load(R.drawable.goodmorning_left).into(imgLeftFrame);
                Glide.with(this).load(R.drawable.goodmorning_right).into(imgRightFrame);
                Glide.with(this).load(R.drawable.goodmorning_bottom).into(imgBottomFrame);
                Glide.with(this).load(R.drawable.goodmorning_background).into(imgBackground);
                Glide.with(this).load(R.drawable.goodmorning_foreground).into(imgForeGround);
                break;
            case 3:
                Glide.with(this).load(R.drawable.happyday_top).into(imgTopFrame);
                Glide.with(this).load(R.drawable.happyday_left).into(imgLeftFrame);
                Glide.with(this).load(R.drawable.happyday_right).into(imgRightFrame);
                Glide.with(this).load(R.drawable.happyday_bottom).into(imgBottomFrame);
                Glide.with(this).load(R.drawable.happyday_background).into(imgBackground);
                Glide.with(this).load(R.drawable.happyday_foreground).into(imgForeGround);
                break;
            case 4:
                Glide.with(this).load(R.drawable.smile_top).into(imgTopFrame);
                Glide.with(this).load(R.drawable.smile_left).into(imgLeftFrame);
                Glide.with(this).load(R.drawable.smile_right).into(imgRightFrame);
                Glide.with(this).load(R.drawable.smile_bottom).into(imgBottomFrame);
                Glide.with(this).load(R.drawable.smile_background).into(imgBackground);
                Glide.with(this).load(R.drawable.smile_foreground).into(imgForeGround);
        }
    }

    /**
     * Same reroll rule as randomFrame, over four landscapes that cross-fade in over 1000 ms.
     */
    private void randomLandscape() {
        Random random;
        while (randomLandscape.equals(landscapeID)) {
            random = new Random();
            randomLandscape = random.nextInt(4) + 1;
        }
        landscapeID = randomLandscape;
        switch (landscapeID) {
            case 1:
                Glide.with(this).load(R.drawable.forest).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imgLandscape);
                break;
            case 2:
                Glide.with(this).load(R.drawable.lake).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imgLandscape);
                break;
            case 3:
                Glide.with(this).load(R.drawable.mountain).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imgLandscape);
                break;
            case 4:
                Glide.with(this).load(R.drawable.desert).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imgLandscape);
        }
    }

    /**
     * Same reroll rule over 1 to 18. It also clears customBitmap, because a random avatar replaces
     * any photo as what addUser would store.
     */
    private void randomAvatar() {
        Random random;
        while (randomAvatar.equals(avatarID)) {
            random = new Random();
            randomAvatar = random.nextInt(18) + 1;  // number from 1 to 18
        }
        avatarID = randomAvatar;
        customBitmap = false;
        switch (avatarID) {
            case 1:
                Glide.with(this).load(R.drawable.avatar01).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 2:
                Glide.with(this).load(R.drawable.avatar02).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 3:
                Glide.with(this).load(R.drawable.avatar03).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 4:
                Glide.with(this).load(R.drawable.avatar04).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 5:
                Glide.with(this).load(R.drawable.avatar05).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 6:
                Glide.with(this).load(R.drawable.avatar06).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 7:
                Glide.with(this).load(R.drawable.avatar07).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 8:
                Glide.with(this).load(R.drawable.avatar08).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 9:
                Glide.with(this).load(R.drawable.avatar09).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 10:
                Glide.with(this).load(R.drawable.avatar10).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 11:
                Glide.with(this).load(R.drawable.avatar11).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 12:
                Glide.with(this).load(R.drawable.avatar12).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 13:
                Glide.with(this).load(R.drawable.avatar13).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 14:
                Glide.with(this).load(R.drawable.avatar14).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 15:
                Glide.with(this).load(R.drawable.avatar15).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 16:
                Glide.with(this).load(R.drawable.avatar16).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 17:
                Glide.with(this).load(R.drawable.avatar17).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                break;
            case 18:
                Glide.with(this).load(R.drawable.avatar18).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
        }
    }

    private void pickImageFromGallery() {
        //Intent to pick image
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_PICK_CODE);
    }

    /**
     * Checks the name, converts the three date fields to milliseconds and inserts one row through
     * sqLiteHelper.insertUser. It then resets the form for the next member and reports the
     * outcome, which userSuccessfullySaved keeps for checkOutBook. Any exception inside the try,
     * including Integer.parseInt failing on an empty or non-numeric loan-days field, ends in the
     * save-failed dialog with nothing reset.
     */
    private void addUser() {
        byte[] bArray;
        // 1 stands for an empty date, and loadUser shows no birthday when it reads back exactly 1.
        // A non-empty date that fails to parse is stored as 0, the value convertToMillis returns
        // in that case.
        long dateBirthday = 1;
        long dateFrom = 1;
        long dateTo = 1;

        // getText already trims, so a name made only of spaces also counts as empty and is
        // refused.
        if (getText(edtName).matches("")) {
            warningMessage = getString(R.string.CommonEmptyFieldA) + " " + getString(R.string.UserName) + " " + getString(R.string.CommonEmptyFieldB);
            userSuccessfullySaved = false;
            simpleDialog(getString(R.string.CommonSomethingWentWrong), warningMessage, R.drawable.dialog_warning, getString(R.string.DialogOk),false);
        } else {
            if (getText(edtBirthday).trim().length() > 0) dateBirthday = convertToMillis(getText(edtBirthday).trim());
            if (getText(edtMemberSince).trim().length() > 0) dateFrom = convertToMillis(getText(edtMemberSince).trim());
            if (getText(edtMemberTo).trim().length() > 0) dateTo = convertToMillis(getText(edtMemberTo).trim());
            try {
                // A photo is stored as the JPEG bytes of Variables.bitmap. A built-in avatar
                // stores a fixed text marker instead, which loadUser recognises as no photo before
                // drawing avatarID.
                if (customBitmap) {
                    sqLiteHelper.insertUser(
                            getText(edtName).trim(),
                            dateBirthday,
                            getText(edtAddress).trim(),
                            getText(edtCity).trim(),
                            getText(edtPostalCode).trim(),
                            getText(edtCountry).trim(),
                            getText(edtIdentityCard).trim(),
                            getText(edtPhoneNumber).trim(),
                            getText(edtEmailAddress).trim(),
                            Integer.parseInt(getText(edtLoanDays).trim()),
                            getText(edtLibraryID).trim(),
                            dateFrom,
                            dateTo,
                            getText(edtNotes).trim(),
                            bitmapToByte(Variables.bitmap),
                            avatarID,
                            landscapeID,
                            frameID,
                            getText(edtTaxInfo).trim()
                    );
                } else {
                    // The marker must stay byte for byte equal to the string that loadUser
                    // compares against, otherwise a saved avatar row would be treated as photo
                    // data.
                    String fileName = "Librarian";
                    bArray = fileName.getBytes();
                    sqLiteHelper.insertUser(
                            getText(edtName).trim(),
                            dateBirthday,
                            getText(edtAddress).trim(),
                            getText(edtCity).trim(),
                            getText(edtPostalCode).trim(),
                            getText(edtCountry).trim(),
                            getText(edtIdentityCard).trim(),
                            getText(edtPhoneNumber).trim(),
                            getText(edtEmailAddress).trim(),
                            Integer.parseInt(getText(edtLoanDays).trim()),
                            getText(edtLibraryID).trim(),
                            dateFrom,
                            dateTo,
                            getText(edtNotes).trim(),
                            bArray,
                            avatarID,
                            landscapeID,
                            frameID,
                            getText(edtTaxInfo).trim()
                    );
                }
                sqLiteHelper.close();
                userSuccessfullySaved = true;
                // After a save the form returns to the state an Add start has: new random visuals,
                // fresh membership dates, empty fields and seven loan days, so the next member can
                // be entered directly.
                randomFrame();
                randomLandscape();
                randomAvatar();
                calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
                edtMemberSince.setText(dateFormat.format(calendar.getTime()));
                calendar.add(Calendar.YEAR,1);
                edtMemberTo.setText(dateFormat.format(calendar.getTime()));
                customBitmap = false;
                edtName.setText("");
                edtBirthday.setText("");
                edtAddress.setText("");
                edtCity.setText("");
                edtPostalCode.setText("");
                edtCountry.setText("");
                edtIdentityCard.setText("");
                edtTaxInfo.setText("");
                edtPhoneNumber.setText("");
                edtEmailAddress.setText("");
                edtLoanDays.setText("7");
                edtLibraryID.setText("");
                edtNotes.setText("");
                edtScreenSize.requestFocus();
                edtName.requestFocus();
                // The do-not-show-again choice for this dialog is stored under USER_SAVE_SUCCESS.
                if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_SAVE_SUCCESS.name(), true)) {
                    alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(R.string.UserDialogSaveSuccessTitle)
                            .setMessage(getString(R.string.UserDialogSaveSuccessMsg))
                            .setIcon(R.drawable.dialog_successful)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.DialogContinue), (dialog, which) -> dialog.cancel())
                            .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, which) -> {
                                sp.writeSharedPreferencesBoolean(this, Variables.checkDialogs.USER_SAVE_SUCCESS.name(), false);
                                dialog.cancel();
                            });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else Toast.makeText(this, getString(R.string.UserDialogSaveSuccessToast), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // Logs the error and shows the save-failed dialog. The form keeps what was typed,
                // so the user can correct it and save again.
                Log.e("Errore", e.toString());
                userSuccessfullySaved = false;
                simpleDialog(getString(R.string.CommonSomethingWentWrong),getString(R.string.UserDialogSaveSomethingWentWrongMsg), R.drawable.dialog_warning, getString(R.string.DialogOk),false);
            }
        }
    }

    /**
     * Rewrites the row of SearchID.userID with the form's values and the current picture choice,
     * then reports success or failure without leaving the form. Unlike addUser, the date
     * conversion sits inside the try and the form is not cleared. A false return from
     * sqLiteHelper.updateUser and an exception both end in the update-failed dialog.
     */
    private void updateUser() {
        byte[] bArray;
        long dateBirthday = 1;
        long dateFrom = 1;
        long dateTo = 1;

        // Same name check as addUser. userSuccessfullySaved is left alone here, because only
        // checkOutBook's save path reads it.
        if (getText(edtName).matches("")) {
            warningMessage = getString(R.string.CommonEmptyFieldA) + " " + getString(R.string.UserName) + " " + getString(R.string.CommonEmptyFieldB);
            simpleDialog(getString(R.string.CommonSomethingWentWrong), warningMessage, R.drawable.dialog_warning, getString(R.string.DialogOk),false);
        } else {

            try {
                if (getText(edtBirthday).trim().length() > 0) dateBirthday = convertToMillis(getText(edtBirthday).trim());
                if (getText(edtMemberSince).trim().length() > 0) dateFrom = convertToMillis(getText(edtMemberSince).trim());
                if (getText(edtMemberTo).trim().length() > 0) dateTo = convertToMillis(getText(edtMemberTo).trim());
                boolean res;
                // loadUser keeps a loaded photo in Variables.bitmap and sets customBitmap, so an
                // update that does not touch the picture writes the same photo back, encoded again
                // as JPEG.
                if (customBitmap) {
                    res = sqLiteHelper.updateUser(
                            SearchID.userID,
                            getText(edtName).trim(),
                            dateBirthday,
                            getText(edtAddress).trim(),
                            getText(edtCity).trim(),
                            getText(edtPostalCode).trim(),
                            getText(edtCountry).trim(),
                            getText(edtIdentityCard).trim(),
                            getText(edtPhoneNumber).trim(),
                            getText(edtEmailAddress).trim(),
                            Integer.parseInt(getText(edtLoanDays).trim()),
                            getText(edtLibraryID).trim(),
                            dateFrom,
                            dateTo,
                            getText(edtNotes).trim(),
                            bitmapToByte(Variables.bitmap),
                            avatarID,
                            landscapeID,
                            frameID,
                            getText(edtTaxInfo).trim()
                    );
                } else {
                    String fileName = "Librarian";
                    bArray = fileName.getBytes();
                    res = sqLiteHelper.updateUser(
                            SearchID.userID,
                            getText(edtName).trim(),
                            dateBirthday,
                            getText(edtAddress).trim(),
                            getText(edtCity).trim(),
                            getText(edtPostalCode).trim(),
                            getText(edtCountry).trim(),
                            getText(edtIdentityCard).trim(),
                            getText(edtPhoneNumber).trim(),
                            getText(edtEmailAddress).trim(),
                            Integer.parseInt(getText(edtLoanDays).trim()),
                            getText(edtLibraryID).trim(),
                            dateFrom,
                            dateTo,
                            getText(edtNotes).trim(),
                            bArray,
                            avatarID,
                            landscapeID,
                            frameID,
                            getText(edtTaxInfo).trim()
                    );
                }
                sqLiteHelper.close();
                if (res) {
                    // With the success prompt turned off, only a toast confirms the update. In
                    // both cases the form stays open for further edits.
                    if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_UPDATE_SUCCESS.name(), true)) {
                        alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(R.string.UserDialogUpdateSuccessTitle)
                                .setMessage(getString(R.string.UserDialogUpdateSuccessMsg))
                                .setIcon(R.drawable.dialog_successful)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.DialogContinue), (dialog, which) -> dialog.cancel())
                                .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, which) -> {
                                    sp.writeSharedPreferencesBoolean(this,Variables.checkDialogs.USER_UPDATE_SUCCESS.name(), false);
                                    dialog.cancel();
                                });
                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                    } else Toast.makeText(this, getString(R.string.UserDialogUpdateSuccessToast), Toast.LENGTH_LONG).show();
                }
                else simpleDialog(getString(R.string.CommonSomethingWentWrong), getString(R.string.UserDialogUpdateSomethingWentWrongMsg),R.drawable.dialog_warning, getString(R.string.DialogOk),false);
            } catch (Exception e) {
                Log.e("Errore", e.toString());
                simpleDialog(getString(R.string.CommonSomethingWentWrong),getString(R.string.UserDialogUpdateSomethingWentWrongMsg), R.drawable.dialog_warning, getString(R.string.DialogOk),false);
            }
        }
    }

    /**
     * Reads the member row of SearchID.userID and copies columns 1 to 19 into the fields, setting
     * avatarID, landscapeID, frameID and customBitmap from it; column 0 is not read. The indexes
     * follow the same order as insertUser's arguments. With no matching row nothing on the form
     * changes.
     */
    private void loadUser() {
        sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
        String select = "SELECT * FROM USERS WHERE ID='" + SearchID.userID + "'";
        Cursor cursor = sqLiteHelper.getData(select);
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            long dateBirthday = cursor.getLong(2);
            String address = cursor.getString(3);
            String city = cursor.getString(4);
            String postalCode = cursor.getString(5);
            String country = cursor.getString(6);
            String identityCard = cursor.getString(7);
            String phoneNumber = cursor.getString(8);
            String emailAddress = cursor.getString(9);
            int loanDays = cursor.getInt(10);
            String libraryID = cursor.getString(11);
            long dateFrom = cursor.getLong(12);
            long dateTo = cursor.getLong(13);
            String notes = cursor.getString(14);
            byte[] image = cursor.getBlob(15);
            avatarID = cursor.getInt(16);
            landscapeID = cursor.getInt(17);
            frameID = cursor.getInt(18);
            String taxInfo = cursor.getString(19);

            Locale locale = Locale.getDefault();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd", locale);

            edtName.setText(name);
            // A birthday of exactly 1 is the empty marker written by addUser and updateUser, so
            // the field stays blank. The membership dates have no such check and are always
            // formatted.
            if (dateBirthday != 1) edtBirthday.setText(dateFormat.format(new Date(dateBirthday)));
            edtAddress.setText(address);
            edtCity.setText(city);
            edtPostalCode.setText(postalCode);
            edtCountry.setText(country);
            edtIdentityCard.setText(identityCard);
            edtPhoneNumber.setText(phoneNumber);
            edtEmailAddress.setText(emailAddress);
            edtLoanDays.setText(String.format(Locale.getDefault(),"%d",loanDays));
            edtLibraryID.setText(libraryID);
            edtMemberSince.setText(dateFormat.format(new Date(dateFrom)));
            edtMemberTo.setText(dateFormat.format(new Date(dateTo)));
            edtNotes.setText(notes);
            edtTaxInfo.setText(taxInfo);
            // The marker is only 9 bytes, so a blob of 500 bytes or more skips the text comparison
            // and goes straight to decoding. A small blob that is not the marker is still decoded
            // as a photo.
            if (image.length < 500)
            {
                if (new String(image).equals("Librarian")) customBitmap = false;
                else
                {
                    // The decoded photo is also kept in Variables.bitmap, because updateUser saves
                    // that bitmap again whenever customBitmap is true.
                    Variables.bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    Glide.with(imgAvatar.getContext()).load(image).transition(DrawableTransitionOptions.withCrossFade(500)).into(imgAvatar);
                    customBitmap = true;
                }
            }
            else
            {
                Variables.bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                Glide.with(imgAvatar.getContext()).load(image).transition(DrawableTransitionOptions.withCrossFade(500)).into(imgAvatar);
                customBitmap = true;
            }

            // Only a row without a photo draws its built-in avatar. An id outside 1 to 18 matches
            // no case and leaves the image view as it was.
            if (!customBitmap) {
                switch (avatarID) {
                    case 1:
                        Glide.with(this).load(R.drawable.avatar01).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 2:
                        Glide.with(this).load(R.drawable.avatar02).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 3:
                        Glide.with(this).load(R.drawable.avatar03).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 4:
                        Glide.with(this).load(R.drawable.avatar04).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 5:
                        Glide.with(this).load(R.drawable.avatar05).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 6:
                        Glide.with(this).load(R.drawable.avatar06).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 7:
                        Glide.with(this).load(R.drawable.avatar07).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 8:
                        Glide.with(this).load(R.drawable.avatar08).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 9:
                        Glide.with(this).load(R.drawable.avatar09).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 10:
                        Glide.with(this).load(R.drawable.avatar10).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 11:
                        Glide.with(this).load(R.drawable.avatar11).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 12:
                        Glide.with(this).load(R.drawable.avatar12).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 13:
                        Glide.with(this).load(R.drawable.avatar13).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 14:
                        Glide.with(this).load(R.drawable.avatar14).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 15:
                        Glide.with(this).load(R.drawable.avatar15).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 16:
                        Glide.with(this).load(R.drawable.avatar16).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 17:
                        Glide.with(this).load(R.drawable.avatar17).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                    case 18:
                        Glide.with(this).load(R.drawable.avatar18).transition(DrawableTransitionOptions.withCrossFade(1500)).into(imgAvatar);
                        break;
                }
            }

            // Landscape and frame are restored from the row in every case, whether or not there is
            // a photo.
            switch (landscapeID) {
                case 1:
                    Glide.with(this).load(R.drawable.forest).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imgLandscape);
                    break;
                case 2:
                    Glide.with(this).load(R.drawable.lake).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imgLandscape);
                    break;
                case 3:
                    Glide.with(this).load(R.drawable.mountain).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imgLandscape);
                    break;
                case 4:
                    Glide.with(this).load(R.drawable.desert).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imgLandscape);
            }

            switch (frameID) {
                case 1:
                    Glide.with(this).load(R.drawable.truelove_top).into(imgTopFrame);
                    Glide.with(this).load(R.drawable.truelove_left).into(imgLeftFrame);
                    Glide.with(this).load(R.drawable.truelove_right).into(imgRightFrame);
                    Glide.with(this).load(R.drawable.truelove_bottom).into(imgBottomFrame);
                    Glide.with(this).load(R.drawable.truelove_background).into(imgBackground);
                    Glide.with(this).load(R.drawable.truelove_foreground).into(imgForeGround);
                    break;
                case 2:
                    Glide.with(this).load(R.drawable.goodmorning_top).into(imgTopFrame);
                    Glide.with(this).load(R.drawable.goodmorning_left).into(imgLeftFrame);
                    Glide.with(this).load(R.drawable.goodmorning_right).into(imgRightFrame);
                    Glide.with(this).load(R.drawable.goodmorning_bottom).into(imgBottomFrame);
                    Glide.with(this).load(R.drawable.goodmorning_background).into(imgBackground);
                    Glide.with(this).load(R.drawable.goodmorning_foreground).into(imgForeGround);
                    break;
                case 3:
                    Glide.with(this).load(R.drawable.happyday_top).into(imgTopFrame);
                    Glide.with(this).load(R.drawable.happyday_left).into(imgLeftFrame);
                    Glide.with(this).load(R.drawable.happyday_right).into(imgRightFrame);
                    Glide.with(this).load(R.drawable.happyday_bottom).into(imgBottomFrame);
                    Glide.with(this).load(R.drawable.happyday_background).into(imgBackground);
                    Glide.with(this).load(R.drawable.happyday_foreground).into(imgForeGround);
                    break;
                case 4:
                    Glide.with(this).load(R.drawable.smile_top).into(imgTopFrame);
                    Glide.with(this).load(R.drawable.smile_left).into(imgLeftFrame);
                    Glide.with(this).load(R.drawable.smile_right).into(imgRightFrame);
                    Glide.with(this).load(R.drawable.smile_bottom).into(imgBottomFrame);
                    Glide.with(this).load(R.drawable.smile_background).into(imgBackground);
                    Glide.with(this).load(R.drawable.smile_foreground).into(imgForeGround);
            }
        }
        cursor.close();
        sqLiteHelper.close();
    }

    /**
     * Always asks first. On Yes the row of SearchID.userID is deleted. Success shows a dialog
     * whose OK closes the activity through simpleDialog's exit flag, while a false result or an
     * exception shows a failure dialog and keeps the form open. No opens an info dialog saying
     * nothing changed.
     */
    private void deleteUser()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.CommonConfirmDeletion))
                .setMessage(getString(R.string.UserDialogDeleteRequestMsg))
                .setCancelable(false)
                .setIcon(R.drawable.dialog_warning)
                .setPositiveButton(getString(R.string.CommonYesConfirm),
                        (dialog, which) -> {
                            try {
                                boolean result = sqLiteHelper.deleteUser(SearchID.userID);
                                if (result) {
                                    simpleDialog(
                                            getString(R.string.CommonWellDone), getString(R.string.UserDialogDeleteSuccessMsg),
                                            R.drawable.dialog_successful, getString(R.string.DialogOk), true);
                                }
                                else {
                                    simpleDialog(
                                            getString(R.string.CommonSomethingWentWrong), getString(R.string.UserDialogDeleteSomethingWentWrongMsg),
                                            R.drawable.dialog_warning, getString(R.string.DialogOk), false);
                                }
                            } catch (Exception e) {
                                simpleDialog(
                                        getString(R.string.CommonSomethingWentWrong), getString(R.string.UserDialogDeleteSomethingWentWrongMsg),
                                        R.drawable.dialog_warning, getString(R.string.DialogOk), false);
                            }
                        })
                .setNegativeButton(getString(R.string.CommonNoCancel),
                        (dialog, id) ->
                        {
                            simpleDialog(
                                    getString(R.string.CommonInfo), getString(R.string.CommonNoChangesHaveBeenMade),
                                    R.drawable.dialog_info, getString(R.string.DialogOk), false);
                            dialog.cancel();
                        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Lends SearchID.bookID until dateTo. In AddAndCheckOut mode the member is saved first, and
     * its new row id, read with getLastUsersRowId, replaces SearchID.userID. Otherwise the member
     * loaded for this form is used. Each success path sets Variables.Result to Green and finishes,
     * either at once when the success prompt is off or when its button is pressed.
     */
    private void checkOutBook() {
        // The loan end counts from this moment, not from midnight, so a 7-day loan made at noon
        // ends at noon seven days later.
        long dateToday = System.currentTimeMillis();
        // dateTo is computed before addUser runs, because on success addUser clears the form and
        // sets loan days back to 7. Reading the field afterwards would give a seven-day loan in
        // AddAndCheckOut mode. The product is a long: 7 days is 604,800,000 ms, while in int
        // arithmetic 25 days (2,160,000,000) would already pass 2,147,483,647. Without a whole
        // number of loan days nothing is lent and the lend-failed dialog shows.
        long dateTo;
        try {
            dateTo = dateToday + Integer.parseInt(getText(edtLoanDays)) * 86400000L;
        } catch (NumberFormatException e) {
            simpleDialog(getString(R.string.CommonSomethingWentWrong), getString(R.string.UserDialogLendSomethingWentWrongMsg), R.drawable.dialog_warning, getString(R.string.DialogOk), false);
            return;
        }

        if (Variables.Action == Variables.Actions.AddAndCheckOut) {
            try {
                // After a successful save, addUser has already shown its own success dialog or
                // toast and reset the form, so the lend confirmation appears on top of it. After a
                // failed save, addUser's failure dialog comes before the one shown below.
                addUser();
                if (userSuccessfullySaved) {
                    // The id of the last inserted USERS row is taken as the new member. This holds
                    // as long as no other insert happens between addUser and this line.
                    SearchID.userID = sqLiteHelper.getLastUsersRowId();
                    sqLiteHelper.checkOutBook(SearchID.bookID, SearchID.userID, dateTo, 10);
                    if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_LEND_SUCCESS.name(), true)) {
                        alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(R.string.UserDialogLendSuccessTitle)
                                .setMessage(getString(R.string.UserDialogLendSuccessMsg))
                                .setIcon(R.drawable.dialog_successful)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.DialogContinue), (dialog, which) -> {
                                    Variables.Result = Variables.Results.Green;
                                    finish();
                                })
                                .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, which) -> {
                                    sp.writeSharedPreferencesBoolean(this,Variables.checkDialogs.USER_LEND_SUCCESS.name(), false);
                                    Variables.Result = Variables.Results.Green;
                                    finish();
                                });
                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                    } else {
                        Toast.makeText(this, getString(R.string.UserDialogLendSuccessToast), Toast.LENGTH_LONG).show();
                        Variables.Result = Variables.Results.Green;
                        finish();
                    }
                } else
                    simpleDialog(getString(R.string.CommonSomethingWentWrong), getString(R.string.UserDialogSaveSomethingWentWrongMsg), R.drawable.dialog_warning, getString(R.string.DialogOk), false);
            } catch (Exception e) {
                simpleDialog(getString(R.string.CommonSomethingWentWrong), getString(R.string.UserDialogLendSomethingWentWrongMsg), R.drawable.dialog_warning, getString(R.string.DialogOk), false);
            }
        }
        else
        {
            // Uses the member shown in the form, whose id is still SearchID.userID as read by
            // loadUser.
            try {
                sqLiteHelper.checkOutBook(SearchID.bookID, SearchID.userID, dateTo, 10);
                if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_LEND_SUCCESS.name(), true)) {
                    alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(R.string.UserDialogLendSuccessTitle)
                            .setMessage(getString(R.string.UserDialogLendSuccessMsg))
                            .setIcon(R.drawable.dialog_successful)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.DialogContinue), (dialog, which) -> {
                                Variables.Result = Variables.Results.Green;
                                finish();
                            })
                            .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, which) -> {
                                sp.writeSharedPreferencesBoolean(this,Variables.checkDialogs.USER_LEND_SUCCESS.name(), false);
                                Variables.Result = Variables.Results.Green;
                                finish();
                            });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    Toast.makeText(this, getString(R.string.UserDialogLendSuccessToast), Toast.LENGTH_LONG).show();
                    Variables.Result = Variables.Results.Green;
                    finish();
                }
            } catch (Exception e) {
                simpleDialog(getString(R.string.CommonSomethingWentWrong), getString(R.string.UserDialogLendSomethingWentWrongMsg), R.drawable.dialog_warning, getString(R.string.DialogOk), false);
            }
        }
    }

    /**
     * Marks SearchID.bookID as returned through sqLiteHelper.returnBook, passing -1 and 0 as its
     * other arguments. Variables.Result is set to Green right after the prompt is shown or the
     * toast raised, so it is already set while the dialog is still open; either button then
     * finishes the activity. An exception leaves Result unchanged and shows the failure dialog.
     */
    private void returnBook() {
        try
        {
            sqLiteHelper.returnBook(SearchID.bookID, -1, 0);
            if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_RETURN_SUCCESS.name(), true)) {
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.UserDialogReturnSuccessTitle)
                        .setMessage(getString(R.string.UserDialogReturnSuccessMsg))
                        .setIcon(R.drawable.dialog_successful)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.DialogContinue), (dialog, which) -> {
                            finish();
                            dialog.cancel();
                        })
                        .setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain), (dialog, which) -> {
                            sp.writeSharedPreferencesBoolean(this, Variables.checkDialogs.USER_RETURN_SUCCESS.name(), false);
                            finish();
                            dialog.cancel();
                        });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                Toast.makeText(this, getString(R.string.UserDialogReturnSuccessToast), Toast.LENGTH_LONG).show();
                finish();
            }
            Variables.Result = Variables.Results.Green;
        }
        catch (Exception e) {
            simpleDialog(getString(R.string.CommonSomethingWentWrong),
                    getString(R.string.BookDialogReturnSomethingWentWrongMsg), R.drawable.dialog_warning, getString(R.string.DialogOk), false);
        }
    }

    /**
     * One-button dialog that neither back nor a tap outside can dismiss. With exit true the button
     * finishes the activity, as after a deletion; otherwise it only closes the dialog.
     */
    private void simpleDialog(String title, String msg, int icon, String button, boolean exit)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title)
                .setMessage(msg)
                .setIcon(icon)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, id) -> {
                    if (exit) {
                        finish();
                    }
                    else {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * FEATURE_CAMERA_ANY is true for a front, back or external camera, so a device with only a
     * front camera still gets the photo and scanner buttons.
     */
    private boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Encodes at JPEG quality 100. The result is both what the database stores and what Glide is
     * given to display the photo.
     */
    private byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Round-trips the image through JPEG at quality 90 and then scales it with bitmapScale, so
     * every camera or gallery picture held in Variables.bitmap fits within 500 by 500 pixels.
     */
    private Bitmap bitmapCompress(Bitmap bitmap) {
        Bitmap res;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        res = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));
        res = bitmapScale(res);
        return res;
    }

    /**
     * Scales by the smaller of the two ratios, so the longer side becomes exactly 500 and the
     * aspect ratio is kept. Example: 4000 by 3000 gives ratios 0.125 and 0.1667, a scale of 0.125
     * and a result of 500 by 375. Smaller images grow: 250 by 100 gives ratios 2 and 5, a scale of
     * 2 and a result of 500 by 200. The last argument of createBitmap turns on filtering.
     */
    private Bitmap bitmapScale(Bitmap bitmap) {
        int maxSizeForcedSquare = 500;
        float xScale = ((float) maxSizeForcedSquare) / bitmap.getWidth();
        float yScale = ((float) maxSizeForcedSquare) / bitmap.getHeight();
        float scale = Math.min(xScale, yScale);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Parses with the same pattern and default locale that the pickers and loadUser format with,
     * which gives the milliseconds of local midnight on that day. If the locale changed since the
     * text was written, or the text does not follow the pattern, the ParseException is printed and
     * 0 is returned.
     */
    private long convertToMillis(String date) {
        long millis = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy MMMM dd", Locale.getDefault());
        try {
            Date d = format.parse(date);
            millis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Continues the action that asked for permission once it is granted. A denial only shows a
     * toast, and a later tap checks the permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_GALLERY_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            }
            else {
                Toast.makeText(this, getString(R.string.DialogFileLocationNoPermissionMsg), Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == REQUEST_CAMERA_PERMISSION)
        {
            // Only the first result, the one for CAMERA, is checked, because CAMERA comes first in
            // the array that the camera listener requests.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, getString(R.string.DialogCameraNoPermissionMsg), Toast.LENGTH_LONG).show();
            }
            else {
                Variables.CameraResult = 0;
                dispatchTakePictureIntent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Both OK and CANCELED replies enter the switch. A reply that arrives without data falls
        // into the null checks below.
        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case CAMERA_CODE:
                    try
                    {
                        // The photo is read back from the file the camera app wrote, shrunk with
                        // bitmapCompress, shown and flagged as custom. The temporary file is then
                        // deleted, because the picture now lives in Variables.bitmap. decodeFile
                        // returns null for a capture that wrote nothing, and then nothing changes.
                        if (currentPhotoPath != null) {
                            Bitmap photo = BitmapFactory.decodeFile(currentPhotoPath);
                            if (photo != null) {
                                Variables.bitmap = bitmapCompress(photo);
                                Glide.with(imgAvatar.getContext()).asBitmap().load(bitmapToByte(Variables.bitmap)).transition(BitmapTransitionOptions.withCrossFade(500)).into(imgAvatar);
                                customBitmap = true;
                                if (currentPhotoPath != null) {
                                    File file = new File(currentPhotoPath);
                                    if (file.exists())
                                        if (file.delete()) return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        customBitmap = false;
                        e.printStackTrace();
                    }
                    break;
                case GALLERY_PICK_CODE:
                    if (data != null) {
                        try {
                            Uri uri = data.getData();
                            // From Android 10 (API 29) ImageDecoder reads the Uri, and older
                            // versions use MediaStore.Images.Media.getBitmap. Either result goes
                            // through bitmapCompress.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (uri != null) {
                                    ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
                                    Variables.bitmap = bitmapCompress(ImageDecoder.decodeBitmap(source));
                                }
                            } else {
                                Variables.bitmap = bitmapCompress(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                            }
                        } catch (IOException e) {
                            customBitmap = false;
                            e.printStackTrace();
                        }
                        if (Variables.bitmap != null) {
                            // A gallery pick also rerolls the frame before the photo is shown.
                            randomFrame();
                            Glide.with(imgAvatar.getContext()).asBitmap().load(bitmapToByte(Variables.bitmap)).transition(BitmapTransitionOptions.withCrossFade(500)).into(imgAvatar);
                            customBitmap = true;
                        }
                    }
                    break;
                case BARCODE_CODE_USERID:
                    if (data != null)
                    {
                        try
                        {
                            Barcode barcode;
                            // From Android 13 (API 33) the type-checked getParcelableExtra
                            // overload is used, and earlier versions use the untyped one. The
                            // scanner must put its result under the key Barcode.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                barcode = data.getParcelableExtra("Barcode", Barcode.class);
                            }
                            else {
                                barcode = data.getParcelableExtra("Barcode");
                            }
                            // displayValue is the barcode's readable text. A missing extra leaves
                            // barcode null; the NullPointerException is then caught and printed,
                            // and the field stays unchanged.
                            edtLibraryID.setText(barcode.displayValue);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else Toast.makeText(this, getString(R.string.CommonNoBarcodeFound), Toast.LENGTH_LONG).show();
                    break;
                case BARCODE_CODE_TAXINFO:
                    if (data != null)
                    {
                        try
                        {
                            Barcode barcode = data.getParcelableExtra("Barcode");
                            // Same reply handling as for the library id, but it fills the tax
                            // field instead.
                            edtTaxInfo.setText(barcode.displayValue);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else Toast.makeText(this, getString(R.string.CommonNoBarcodeFound), Toast.LENGTH_LONG).show();
                    break;
                case BARCODE_CODE_IDENTITYCARD:
                    if (data != null)
                    {
                        try
                        {
                            Barcode barcode = data.getParcelableExtra("Barcode");
                            // Same reply handling again, filling the identity card field.
                            edtIdentityCard.setText(barcode.displayValue);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else Toast.makeText(this, getString(R.string.CommonNoBarcodeFound), Toast.LENGTH_LONG).show();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the trimmed text, or an empty string when the EditText has no Editable, so callers
     * can test isEmpty or matches without checking for null.
     */
    private String getText(EditText editText)
    {
        String res = "";
        if (editText.getText() != null) res = editText.getText().toString().trim();
        return res;
    }

    /**
     * Hides the soft keyboard using the window token of the focused view. When nothing has focus,
     * a new unattached View stands in, so the call still has a view to take a token from.
     */
    private static void hideKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the avatar hint only once. The flag is written false as soon as the dialog opens, with
     * no do-not-show-again button.
     */
    private void avatarSelection()
    {
        if (sp.readSharedPreferencesBoolean(this, Variables.checkDialogs.USER_AVATAR_SELECTION.name(), true))
        {
            simpleDialog(getString(R.string.UserDialogAvatarSelectionTitle), getString(R.string.UserDialogAvatarSelectionMsg), R.drawable.ic_avatar_selection, getString(R.string.DialogOk), false);
            sp.writeSharedPreferencesBoolean(this, Variables.checkDialogs.USER_AVATAR_SELECTION.name(), false);
        }
    }

    /**
     * Binds every view field to its layout id. Some ids use different names from their fields, for
     * example imgUserBadge03 for imgUserBadgeHorizontal and edtUserUserID for edtLibraryID.
     */
    private void init()
    {
        imgUserBadgeHorizontal = findViewById(R.id.imgUserBadge03);
        imgBackground = findViewById(R.id.imgUserAvatarBackground);
        imgAvatar = findViewById(R.id.imgUserAvatar);
        imgLandscape = findViewById(R.id.imgUserAvatarLandscape);
        imgTopFrame = findViewById(R.id.imgUserAvatarTop);
        imgLeftFrame = findViewById(R.id.imgUserAvatarLeft);
        imgRightFrame = findViewById(R.id.imgUserAvatarRight);
        imgBottomFrame = findViewById(R.id.imgUserAvatarBottom);
        imgForeGround = findViewById(R.id.imgUserAvatarForeground);
        imgAvatar01 = findViewById(R.id.imgUserAvatar01);
        imgAvatar02 = findViewById(R.id.imgUserAvatar02);
        imgAvatar03 = findViewById(R.id.imgUserAvatar03);
        imgAvatar04 = findViewById(R.id.imgUserAvatar04);
        imgAvatar05 = findViewById(R.id.imgUserAvatar05);
        imgAvatar06 = findViewById(R.id.imgUserAvatar06);
        imgAvatar07 = findViewById(R.id.imgUserAvatar07);
        imgAvatar08 = findViewById(R.id.imgUserAvatar08);
        imgAvatar09 = findViewById(R.id.imgUserAvatar09);
        imgAvatar10 = findViewById(R.id.imgUserAvatar10);
        imgAvatar11 = findViewById(R.id.imgUserAvatar11);
        imgAvatar12 = findViewById(R.id.imgUserAvatar12);
        imgAvatar13 = findViewById(R.id.imgUserAvatar13);
        imgAvatar14 = findViewById(R.id.imgUserAvatar14);
        imgAvatar15 = findViewById(R.id.imgUserAvatar15);
        imgAvatar16 = findViewById(R.id.imgUserAvatar16);
        imgAvatar17 = findViewById(R.id.imgUserAvatar17);
        imgAvatar18 = findViewById(R.id.imgUserAvatar18);
        imgPlus = findViewById(R.id.imgUserPlus);
        imgMinus = findViewById(R.id.imgUserMinus);
        imgCalendarSince = findViewById(R.id.imgUserMemberSinceCalendar);
        imgCalendarTo = findViewById(R.id.imgUserMemberToCalendar);
        imgCalendarBirthday = findViewById(R.id.imgUserBirthdayCalendar);
        imgExit = findViewById(R.id.imgUserExit);
        imgCamera = findViewById(R.id.imgUserCamera);
        imgGallery = findViewById(R.id.imgUserGallery);
        edtName = findViewById(R.id.edtUserName);
        edtBirthday = findViewById(R.id.edtUserBirthday);
        edtAddress = findViewById(R.id.edtUserAddress);
        edtCity = findViewById(R.id.edtUserCity);
        edtPostalCode = findViewById(R.id.edtUserPostalCode);
        edtCountry = findViewById(R.id.edtUserCountry);
        edtIdentityCard = findViewById(R.id.edtUserIdentityCard);
        edtPhoneNumber = findViewById(R.id.edtUserPhoneNumber);
        edtEmailAddress = findViewById(R.id.edtUserEmail);
        edtLoanDays = findViewById(R.id.edtUserLoanDays);
        edtLibraryID = findViewById(R.id.edtUserUserID);
        edtMemberSince = findViewById(R.id.edtUserMemberSince);
        edtMemberTo = findViewById(R.id.edtUserMemberTo);
        edtNotes = findViewById(R.id.edtUserNotes);
        edtTaxInfo = findViewById(R.id.edtUserTaxInformation);
        imgBarcodeIdentityCard = findViewById(R.id.imgUserBarcodeScannerIdentityCard);
        imgBarcodeTaxInfo = findViewById(R.id.imgUserBarcodeScannerTaxInfo);
        imgBarcodeUserInfo = findViewById(R.id.imgUserBarcodeScannerID);
        txtSaveUser = findViewById(R.id.txtUserActionsSave);
        txtUpdateUser = findViewById(R.id.txtUserActionsUpdate);
        txtLendBook = findViewById(R.id.txtUserActionsLend);
        txtReturnBook = findViewById(R.id.txtUserActionsReturn);
        txtSaveUserAndLend = findViewById(R.id.txtUserActionsSaveAndLend);
        txtDeleteUser = findViewById(R.id.txtUserActionsDelete);
        // edtScreenSize is used only as a passing focus target when addUser resets the form.
        edtScreenSize = findViewById(R.id.edtUserScreenSize);
    }

    @Override
    protected void onDestroy() {
        // Clears the avatar image before teardown, so the view stops holding the picture it
        // displayed.
        imgAvatar.setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // A CameraResult of 1 means a photo is waiting in Variables.bitmap. It is shown with a new
        // frame and flagged as custom, and the flag is reset so the photo is handled only once.
        if (Variables.CameraResult == 1)
        {
            randomFrame();
            Glide.with(imgAvatar.getContext()).load(bitmapToByte(Variables.bitmap)).transition(DrawableTransitionOptions.withCrossFade(500)).into(imgAvatar);
            customBitmap = true;
            Variables.CameraResult = 0;
        }

        super.onResume();
    }
}
