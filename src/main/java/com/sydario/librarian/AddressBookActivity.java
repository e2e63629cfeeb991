package com.sydario.librarian;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.Random;

/**
 * Lists users from the USERS table in a grid and, depending on Variables.Action, opens
 * UserActivity to view, add or check out a user. Reads and writes the shared Variables.Action,
 * Variables.usersColumnIndex and SearchID.userID.
 */
public class AddressBookActivity extends AppCompatActivity {

    // Other variables
    private GridView gridView; // GridView object
    /**
     * Replaced with a new list on every search; the current adapter is always built around this
     * same list object.
     */
    private ArrayList<Users> list; // ArrayList object
    private UsersListAdapter adapter = null; // Adapter object

    // Database
    private static SQLiteHelper sqLiteHelper; // SQLiteHelper object

    // Other constants
    private static final int BARCODE_CODE = 333; // Barcode scanning code, to identify that this is the result returned from barcode scanning activity

    // Layout components
    private ImageView imgExit, imgAddUser, imgScan, imgSearch; // ImageView objects
    private TextView txtDescription; // TextView object
    private EditText edtSearch; // EditText object

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressbook_activity);

        // Create SQLiteHelper object
        sqLiteHelper = new SQLiteHelper(AddressBookActivity.this, "Librarian.sqlite", null, 1);

        // Initialize layout components
        init();

        // Load close icon image
        Glide.with(AddressBookActivity.this)
                .load(R.drawable.ic_close)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .fitCenter()
                .into(imgExit);

        // Load hint if Variables.Actions.Return action
        if (Variables.Action == Variables.Actions.Return) {
            // Set layout description
            txtDescription.setText(getString(R.string.AddressBookLendHint));
        }
        // Load hint for any other action
        else {
            // Set layout description
            txtDescription.setText(getString(R.string.AddressBookSearchHint));
        }

        // Load simple search
        simpleSearch();

        // Hide add user button if Variables.Actions.Return action
        if (Variables.Action == Variables.Actions.Return) {
            // In Return mode there is no add button, and neither search adds the -999 add tile.
            imgAddUser.setVisibility(View.GONE);
        }

        // OnClickListener, close this activity
        imgExit.setOnClickListener(v -> {
            // Hide the keyboard
            hideKeyboard(AddressBookActivity.this);
            // Close this activity
            finish();
        });

        // OnItemClickListener, open another activity
        gridView.setOnItemClickListener((parent, view, i, l) -> {
            // Get the user ID of the clicked item
            SearchID.userID = Integer.parseInt(((TextView) view.findViewById(R.id.txtUsersUserID)).getText().toString());
            // The add-user item was clicked
            if (SearchID.userID == -999) {
                // Set both actions if Variables.Actions.CheckOut or Variables.Actions.AddAndCheckOut equals the global action
                if (Variables.Action == Variables.Actions.CheckOut || Variables.Action == Variables.Actions.AddAndCheckOut) {
                    // AddAndCheckOut carries the check-out through the add screen; onResume turns
                    // it back into CheckOut when this screen is shown again.
                    Variables.Action = Variables.Actions.AddAndCheckOut;
                }
                // Otherwise, set only one action
                else {
                    Variables.Action = Variables.Actions.Add;
                }
                // Then open other activity
                Intent intent = new Intent(AddressBookActivity.this, UserActivity.class);
                // Reached only for the -999 add tile. SearchID.userID is set on every click,
                // before any of these branches is chosen.
                startActivity(intent);
            }
            // Do not take empty IDs
            else if (Variables.Action == Variables.Actions.View && SearchID.userID != -1) {
                // Then open other activity
                Intent intent = new Intent(AddressBookActivity.this, UserActivity.class);
                startActivity(intent);
            }
            // Do not take empty IDs
            else if (Variables.Action == Variables.Actions.CheckOut && SearchID.userID != -1) {
                // Then open other activity
                Intent intent = new Intent(AddressBookActivity.this, UserActivity.class);
                startActivity(intent);
            }
        });

        // OnClickListener, add a user
        imgAddUser.setOnClickListener(v -> {
            // Set both actions if Variables.Actions.CheckOut or Variables.Actions.AddAndCheckOut equals the global action
            if (Variables.Action == Variables.Actions.CheckOut || Variables.Action == Variables.Actions.AddAndCheckOut) {
                Variables.Action = Variables.Actions.AddAndCheckOut;
            }
            // Otherwise, set only one action
            else {
                Variables.Action = Variables.Actions.Add;
            }
            // Then open other activity
            Intent intent = new Intent(AddressBookActivity.this, UserActivity.class);
            startActivity(intent);
        });

        // Searching, when the keyboard search, go or done action is pressed
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Search, Go and Done all behave like the magnifier button.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                // Hide the keyboard
                hideKeyboard(AddressBookActivity.this);
                // Take any string except an empty one
                if (!edtSearch.getText().toString().equalsIgnoreCase("")) {
                    // Search for users with this keyword
                    searchByString(edtSearch.getText().toString().toLowerCase());
                }
                // Otherwise load simple search
                else {
                    simpleSearch();
                }
                // Consumes the action so the editor does no default handling.
                return true;
            }
            // Any other IME action is left to the default handling.
            return false;
        });

        // OnClickListener, Search the inserted string
        imgSearch.setOnClickListener(v -> {
            // Hide the keyboard
            hideKeyboard(AddressBookActivity.this);
            // Take any string except an empty one
            if (!edtSearch.getText().toString().equalsIgnoreCase("")) {
                // Search for users with this keyword
                searchByString(edtSearch.getText().toString().toLowerCase());
            }
            // Otherwise load simple search
            else {
                simpleSearch();
            }
        });

        // OnClickListener, scan a barcode to find the value
        imgScan.setOnClickListener(v -> scanBarcode());
    }

    /**
     * The result comes back to onActivityResult, tagged with BARCODE_CODE.
     */
    private void scanBarcode() {
        // Open barcode scanner
        Intent barcode = new Intent(this, BarcodeScannerActivity.class);
        startActivityForResult(barcode, BARCODE_CODE);
    }

    /**
     * CommonStatusCodes.SUCCESS is 0, the same value as RESULT_CANCELED. A cancelled scan
     * therefore passes the first check and, with no data, shows the "no barcode" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Take an OK or a cancelled result
        if (resultCode == RESULT_OK || resultCode == CommonStatusCodes.SUCCESS) {
            // Take only the barcode scanner result
            if (requestCode == BARCODE_CODE) {
                // If there is some data
                if (data != null) {
                    // Get barcode
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    // A missing "Barcode" extra leaves barcode null. The exception from
                    // displayValue is caught here and the search field keeps its old text. An
                    // empty scanned value runs no search at all, and there is no fallback to
                    // simpleSearch.
                    try {
                        // Set found barcode value
                        edtSearch.setText(barcode.displayValue);
                        // Take any string except an empty one
                        if (!edtSearch.getText().toString().equalsIgnoreCase("")) {
                            // Search for users with this keyword
                            searchByString(edtSearch.getText().toString().toLowerCase());
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Otherwise no barcode was found
                else {
                    // Clear EditText
                    edtSearch.setText("");
                    // Focus is returned to the field so the user can type instead of scanning.
                    edtSearch.requestFocus();
                    // Inform the user that barcode is not found
                    Toast.makeText(this, getString(R.string.CommonNoBarcodeFound), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Runs for every request and result code, including the ones ignored above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the grid with every user sorted by name. The -999 add tile comes first, unless the
     * action is Return or the user is a Guest. Filler tiles are then added at the end.
     */
    private void simpleSearch() {
        // Remove the current adapter
        gridView.setAdapter(null);
        // Set ArraysList
        list = new ArrayList<>();
        // Set Adapter
        adapter = new UsersListAdapter(AddressBookActivity.this, R.layout.users_activity, list);
        // Set GridView to UsersListAdapter
        gridView.setAdapter(adapter);

        // Get cursor object
        Cursor cursor = sqLiteHelper.getData("SELECT * FROM USERS ORDER BY NAME ASC");
        // Clear adapter
        list.clear();

        // Set start column
        Variables.usersColumnIndex = 1;

        // Add a blank image for more empty users
        byte[] defaultImage = "Librarian".getBytes();
        // If it is a normal action
        if (Variables.Action != Variables.Actions.Return) {
            // If the user is not a guest of the app
            if (Variables.Power != Variables.Powers.Guest) {
                // Add an addition user to the beginning of the library
                Random random, r;
                // The two generators give the add tile a random frame and landscape, each in
                // 1..4.
                random = new Random();
                r = new Random();
                int randomFrameID, randomLandscapeID;
                randomFrameID = random.nextInt(4) + 1;
                randomLandscapeID = r.nextInt(4) + 1;
                // Add an addition user
                list.add(new Users(
                        -999, // ID
                        "aaa", // Name
                        1L, // Birthday
                        "aaa", // Address
                        "aaa", // City
                        "aaa", // Postal code
                        "aaa", // Country
                        "aaa", // Identity card
                        "aaa", // Phone number
                        "aaa", // Email address
                        1, // Check-out days
                        "aaa", // Library ID
                        1L, // Member since
                        1L, // Member to
                        "aaa", // Notes
                        defaultImage, // Avatar
                        1, // Avatar ID
                        randomLandscapeID, // Landscape ID
                        randomFrameID, // Frame ID
                        getColumn(), // Column index
                        "aaa")); // Tax info

                // Update adapter
                adapter.notifyDataSetChanged();
            }
        }
        // Add the users from the database
        while (cursor.moveToNext()) {
            // SELECT * is read by position, so the USERS column order must match indexes 0 to 19
            // exactly.
            int usersID = cursor.getInt(0); // ID
            String usersName = cursor.getString(1); // NAME
            Long usersBirthday = cursor.getLong(2); // BIRTHDAY
            String usersAddress = cursor.getString(3); // ADDRESS
            String usersCity = cursor.getString(4); // CITY
            String usersPostalCode = cursor.getString(5); // POSTALCODE
            String usersCountry = cursor.getString(6); // COUNTRY
            String usersIdentityCard = cursor.getString(7); // IDENTITYCARD
            String usersPhoneNumber = cursor.getString(8); // PHONENUMBER
            String usersEmailAddress = cursor.getString(9); // EMAILADDRESS
            int usersCheckOutDays = cursor.getInt(10); // CHECKOUTDAYS
            String usersLibraryID = cursor.getString(11); // LIBRARYID
            Long usersMemberSince = cursor.getLong(12); // MEMBERSINCE
            Long usersMemberTo = cursor.getLong(13); // MEMBERTO
            String usersNotes = cursor.getString(14); // NOTES
            byte[] usersAvatar = cursor.getBlob(15); // IMAGE
            int usersAvatarID = cursor.getInt(16); // AVATARID
            int usersLandscapeID = cursor.getInt(17); // LANDSCAPEID
            int usersFrameID = cursor.getInt(18); // FRAMEID
            String usersTaxInfo = cursor.getString(19); // TAXINFO

            // Every tile takes its column from getColumn(), including the add tile and the
            // fillers. The order in which tiles are added therefore decides each tile's column.
            list.add(new Users(usersID, usersName, usersBirthday, usersAddress, usersCity, usersPostalCode, usersCountry, usersIdentityCard, usersPhoneNumber, usersEmailAddress, usersCheckOutDays, usersLibraryID, usersMemberSince, usersMemberTo, usersNotes, usersAvatar, usersAvatarID, usersLandscapeID, usersFrameID, getColumn(), usersTaxInfo)); // Add users to adapter
        }
        // Close cursor and sqLiteDatabase connection
        cursor.close();
        // The helper is closed after every read. Both searches later query again through the same
        // static helper.
        sqLiteHelper.close();
        // Notify data for adapter change
        adapter.notifyDataSetChanged();

        // Fill 9 empty spaces
        if (gridView.getCount() == 0) {
            // Add empty users
            for (int i = 1; i <= 9; i++) {
                // The ID -1 marks a filler tile. The click handler reads the ID back from
                // txtUsersUserID and ignores -1 for View and CheckOut. The branches for counts 0
                // to 8 pad the grid to exactly 9 tiles. A count of 0 only happens when there is no
                // add tile and no rows.
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 8 empty spaces
        else if (gridView.getCount() == 1) {
            // Add empty users
            for (int i = 1; i <= 8; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 7 empty spaces
        else if (gridView.getCount() == 2) {
            // Add empty users
            for (int i = 1; i <= 7; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 6 empty spaces
        else if (gridView.getCount() == 3) {
            // Add empty users
            for (int i = 1; i <= 6; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 5 empty spaces
        else if (gridView.getCount() == 4) {
            // Add empty users
            for (int i = 1; i <= 5; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 4 empty spaces
        else if (gridView.getCount() == 5) {
            // Add empty users
            for (int i = 1; i <= 4; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 3 empty spaces
        else if (gridView.getCount() == 6) {
            // Add empty users
            for (int i = 1; i <= 3; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 2 empty spaces
        else if (gridView.getCount() == 7) {
            // Add empty users
            for (int i = 1; i <= 2; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 1 empty space
        else if (gridView.getCount() == 8) {
            // Add empty users
            list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 2 empty spaces
        else if (Variables.usersColumnIndex == 2 || Variables.usersColumnIndex == 5 || Variables.usersColumnIndex == 8) {
            // Add empty users
            for (int i = 1; i <= 2; i++) {
                // From 9 tiles upward, the padding depends on the next column getColumn() would
                // hand out. A next column of 2, 5 or 8 adds two tiles and a next column of 3, 6 or
                // 9 adds one. Either way the total becomes a multiple of three. Example: with the
                // add tile and 10 users there are 11 tiles, using columns 1..9, 1, 2. The next
                // column is 3, so one filler is added, giving 12. When the next column is 1, 4 or
                // 7, nothing is added.
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 1 empty space
        else if (Variables.usersColumnIndex == 3 || Variables.usersColumnIndex == 6 || Variables.usersColumnIndex == 9) {
            // Add an empty user
            list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            // Update adapter
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same layout rules as simpleSearch, but only rows where some text column contains the keyword
     * are kept. Callers pass the keyword already lower-cased, and the empty string is never
     * passed.
     */
    private void searchByString(String string) {
        // Remove the current adapter
        gridView.setAdapter(null);
        // Set ArraysList
        list = new ArrayList<>();
        // Set Adapter
        adapter = new UsersListAdapter(AddressBookActivity.this, R.layout.users_activity, list);
        // Set GridView to UsersListAdapter
        gridView.setAdapter(adapter);

        // Get cursor object
        Cursor cursor = sqLiteHelper.getData("SELECT * FROM USERS ORDER BY NAME ASC");
        // Clear adapter
        list.clear();

        // Set start column
        Variables.usersColumnIndex = 1;

        // Add a blank image for more empty users
        byte[] defaultImage = "Librarian".getBytes();
        // Take any action except Variables.Actions.Return
        if (Variables.Action != Variables.Actions.Return) {
            // Add an addition user to the beginning of the library
            Random random, r;
            // Unlike simpleSearch, the add tile here depends only on the action and not on
            // Variables.Power.
            random = new Random();
            r = new Random();
            int randomFrameID, randomLandscapeID;
            randomFrameID = random.nextInt(4) + 1;
            randomLandscapeID = r.nextInt(4) + 1;
            // Add an addition user
            list.add(new Users(
                    -999, // ID
                    "aaa", // Name
                    1L, // Birthday
                    "aaa", // Address
                    "aaa", // City
                    "aaa", // Postal code
                    "aaa", // Country
                    "aaa", // Identity card
                    "aaa", // Phone number
                    "aaa", // Email address
                    1, // Check-out days
                    "aaa", // Library ID
                    1L, // Member since
                    1L, // Member to
                    "aaa", // Notes
                    defaultImage, // Avatar
                    1, // Avatar ID
                    randomLandscapeID, // Landscape ID
                    randomFrameID, // Frame ID
                    getColumn(), // Column index
                    "aaa")); // Tax info

            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Add the users from the database that match the keyword
        while (cursor.moveToNext()) {
            int usersID = cursor.getInt(0); // ID
            String usersName = cursor.getString(1); // NAME
            Long usersBirthday = cursor.getLong(2); // BIRTHDAY
            String usersAddress = cursor.getString(3); // ADDRESS
            String usersCity = cursor.getString(4); // CITY
            String usersPostalCode = cursor.getString(5); // POSTALCODE
            String usersCountry = cursor.getString(6); // COUNTRY
            String usersIdentityCard = cursor.getString(7); // IDENTITYCARD
            String usersPhoneNumber = cursor.getString(8); // PHONENUMBER
            String usersEmailAddress = cursor.getString(9); // EMAILADDRESS
            int usersCheckOutDays = cursor.getInt(10); // CHECKOUTDAYS
            String usersLibraryID = cursor.getString(11); // LIBRARYID
            Long usersMemberSince = cursor.getLong(12); // MEMBERSINCE
            Long usersMemberTo = cursor.getLong(13); // MEMBERTO
            String usersNotes = cursor.getString(14); // NOTES
            byte[] usersAvatar = cursor.getBlob(15); // IMAGE
            int usersAvatarID = cursor.getInt(16); // AVATARID
            int usersLandscapeID = cursor.getInt(17); // LANDSCAPEID
            int usersFrameID = cursor.getInt(18); // FRAMEID
            String usersTaxInfo = cursor.getString(19); // TAXINFO

            // Filtering happens in Java over every row. Dates, numbers and the image are not
            // matched.
            if (usersName.toLowerCase().contains(string) || usersAddress.toLowerCase().contains(string) || usersCity.toLowerCase().contains(string) || usersPostalCode.toLowerCase().contains(string) || usersCountry.toLowerCase().contains(string) || usersIdentityCard.toLowerCase().contains(string) || usersPhoneNumber.toLowerCase().contains(string) || usersEmailAddress.toLowerCase().contains(string) || usersLibraryID.toLowerCase().contains(string) || usersNotes.toLowerCase().contains(string) || usersTaxInfo.toLowerCase().contains(string)) {
                list.add(new Users(usersID, usersName, usersBirthday, usersAddress, usersCity, usersPostalCode, usersCountry, usersIdentityCard, usersPhoneNumber, usersEmailAddress, usersCheckOutDays, usersLibraryID, usersMemberSince, usersMemberTo, usersNotes, usersAvatar, usersAvatarID, usersLandscapeID, usersFrameID, getColumn(), usersTaxInfo)); // Add users to adapter
            }
        }
        // Close cursor and sqLiteDatabase connection
        cursor.close();
        // The cursor and helper are closed before the padding, which reads only the in-memory
        // list.
        sqLiteHelper.close();
        // Notify data for adapter change
        adapter.notifyDataSetChanged();

        // Fill 9 empty spaces
        if (gridView.getCount() == 0) {
            // Add empty users
            for (int i = 1; i <= 9; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 8 empty spaces
        else if (gridView.getCount() == 1) {
            // Add empty users
            for (int i = 1; i <= 8; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 7 empty spaces
        else if (gridView.getCount() == 2) {
            // Add empty users
            for (int i = 1; i <= 7; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 6 empty spaces
        else if (gridView.getCount() == 3) {
            // Add empty users
            for (int i = 1; i <= 6; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 5 empty spaces
        else if (gridView.getCount() == 4) {
            // Add empty users
            for (int i = 1; i <= 5; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 4 empty spaces
        else if (gridView.getCount() == 5) {
            // Add empty users
            for (int i = 1; i <= 4; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 3 empty spaces
        else if (gridView.getCount() == 6) {
            // Add empty users
            for (int i = 1; i <= 3; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 2 empty spaces
        else if (gridView.getCount() == 7) {
            // Add empty users
            for (int i = 1; i <= 2; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 1 empty space
        else if (gridView.getCount() == 8) {
            // Add empty users
            list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 2 empty spaces
        else if (Variables.usersColumnIndex == 2 || Variables.usersColumnIndex == 5 || Variables.usersColumnIndex == 8) {
            // Add empty users
            for (int i = 1; i <= 2; i++) {
                list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            }
            // Update adapter
            adapter.notifyDataSetChanged();
        }
        // Fill 1 empty space
        else if (Variables.usersColumnIndex == 3 || Variables.usersColumnIndex == 6 || Variables.usersColumnIndex == 9) {
            // Add an empty user
            list.add(new Users(-1, "aaa", 1L, "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", "aaa", 1, "aaa", 1L, 1L, "aaa", defaultImage, 1, 1, 1, getColumn(), "aaa"));
            // Update adapter
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the current column (1..9) and advances Variables.usersColumnIndex, wrapping from 9
     * back to 1. Example: starting at 1, four calls return 1, 2, 3, 4 and leave the index at 5.
     * Both searches reset the index to 1 before the first tile.
     */
    private Integer getColumn() {
        // Set column index to 2
        if (Variables.usersColumnIndex == 1) {
            Variables.usersColumnIndex = 2;
            return 1;
        }
        // Set column index to 3
        else if (Variables.usersColumnIndex == 2) {
            Variables.usersColumnIndex = 3;
            return 2;
        }
        // Set column index to 4
        else if (Variables.usersColumnIndex == 3) {
            Variables.usersColumnIndex = 4;
            return 3;
        }
        // Set column index to 5
        else if (Variables.usersColumnIndex == 4) {
            Variables.usersColumnIndex = 5;
            return 4;
        }
        // Set column index to 6
        else if (Variables.usersColumnIndex == 5) {
            Variables.usersColumnIndex = 6;
            return 5;
        }
        // Set column index to 7
        else if (Variables.usersColumnIndex == 6) {
            Variables.usersColumnIndex = 7;
            return 6;
        }
        // Set column index to 8
        else if (Variables.usersColumnIndex == 7) {
            Variables.usersColumnIndex = 8;
            return 7;
        }
        // Set column index to 9
        else if (Variables.usersColumnIndex == 8) {
            Variables.usersColumnIndex = 9;
            return 8;
        }
        // Set column index to 1
        else if (Variables.usersColumnIndex == 9) {
            Variables.usersColumnIndex = 1;
            return 9;
        }
        // Reached only if the index lies outside 1..9. The index is then left unchanged, so every
        // later call also returns 0.
        return 0;
    }

    /**
     * Falls back to a new View when nothing has focus, so getWindowToken() is never called on
     * null.
     */
    private static void hideKeyboard(Activity activity) {
        // Hide the keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // 0 means no flags
        inputMethodManager.hideSoftInputFromWindow((activity.getCurrentFocus() != null ? activity.getCurrentFocus() : new View(activity)).getWindowToken(), 0);
    }

    /**
     * Must run after setContentView and before any listener or search in onCreate touches these
     * views.
     */
    private void init() {
        // Initialize layout components
        imgExit = findViewById(R.id.imgAddressBookExit);
        gridView = findViewById(R.id.grdAddressBook);
        edtSearch = findViewById(R.id.edtAddressBookSearch);
        imgAddUser = findViewById(R.id.imgAddressBookAddUser);
        txtDescription = findViewById(R.id.txtAddressBookHint);
        imgScan = findViewById(R.id.imgAddressBookScan);
        imgSearch = findViewById(R.id.imgAddressBookMagnifier);
    }

    /**
     * The adapter is detached before super.onDestroy() so the grid no longer references the list.
     */
    @Override
    protected void onDestroy() {
        // Clear GridView
        gridView.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Runs after every return from UserActivity or the scanner, and also right after onCreate. The
     * grid is therefore loaded twice on first start.
     */
    @Override
    protected void onResume() {
        // Close this activity after a successful check out
        if (Variables.Action == Variables.Actions.CheckOut || Variables.Action == Variables.Actions.AddAndCheckOut) {
            // Check at the result
            if (Variables.Result == Variables.Results.Green) {
                // A green result from the check-out ends this screen as well. The action is reset
                // to plain CheckOut either way.
                Variables.Action = Variables.Actions.CheckOut;
                finish();
            }
            else {
                // Drops AddAndCheckOut so a later click on a user goes through the CheckOut
                // branch.
                Variables.Action = Variables.Actions.CheckOut;
            }
        }
        // Reloads the list, keeping the keyword or barcode in the search box applied.
        if (!edtSearch.getText().toString().equals("")) searchByString(edtSearch.getText().toString().toLowerCase());
        else simpleSearch();
        super.onResume();
    }
}
