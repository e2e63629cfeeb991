/*
 * Searches an online book volume service and shows the returned volumes in a list, with search
 * options that persist between visits. onCreate binds the views and restores the saved options
 * through loadSearchSettings, then attaches listeners. Each option listener writes its preference
 * and calls advancedSearch, which repeats the last search that was sent. search checks the text
 * fields and connectivity, buildQueryUrl turns the saved preferences into a GET URL, and parseJson
 * sends that URL on a Volley queue and fills mGoogleBooks, which the RecyclerView adapter
 * displays. Static fields in Variables hand a title in, flag a running search and ask the screen
 * to close when it resumes.
 */
package com.sydario.librarian.googlebooks.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.sydario.librarian.BarcodeScannerActivity;
import com.sydario.librarian.R;
import com.sydario.librarian.Variables;
import com.sydario.librarian.cSharedPreferences;
import com.sydario.librarian.googlebooks.adapters.GoogleRecyclerViewAdapter;
import com.sydario.librarian.googlebooks.model.GoogleBook;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLibraryActivity extends AppCompatActivity {
    private final static String LOG_TAG = GoogleLibraryActivity.class.getSimpleName();

    private ConstraintLayout constraintLayout; // <- we're moving recyclerview handle of this layout...
    private RecyclerView mRecyclerView; // <- our useful recyclerview (for the List)
    /**
     * Replaced by a new adapter each time parseJson adds an item; searchFailed refreshes whichever
     * adapter is current and skips the refresh while this is still null.
     */
    private GoogleRecyclerViewAdapter mAdapter;

    /**
     * Backing list for the results. parseJson clears and refills it, and every search the user
     * starts also clears it before calling search().
     */
    private ArrayList<GoogleBook> mGoogleBooks;

    /**
     * Created in onCreate and stopped in onDestroy. parseJson adds one JsonObjectRequest per
     * search, and Volley runs that request's response and error callbacks on the main thread.
     */
    private RequestQueue mRequestQueue;

    private EditText edtSearch; // the first and main edittext for Google search query
    private EditText edtSecondarySearch; // the secondary edittext for Google search -in- query
    private TextView txtHowManyResults; // this textview display maximum of results for Google query
    private TextView txtErrorMessage; // this textview display error messages such as no internet connection

    private ProgressBar prgLoading;

    private Spinner spnCustomLocale;
    private Spinner spnSearchMode;
    private Spinner spnContentFilter;

    private RadioButton rdoSortingRelevance;
    private RadioButton rdoSortingMostRecently;

    private RadioButton rdoPrintTypeDefault;
    private RadioButton rdoPrintTypeBooks;
    private RadioButton rdoPrintTypeMagazines;

    private RadioButton rdoRestrictLanguageDefault;
    private RadioButton rdoRestrictLanguageLocale;
    private RadioButton rdoRestrictLanguageCustomLocale;

    private SeekBar seekbarHowManyResults;

    private ImageView imgBarcode;
    private ImageView imgSearch;
    private ImageView imgFinish;
    private ImageView imgSearchSettings;

    private RadioButton rdoCoverQualityThumbnail;
    private RadioButton rdoCoverQualityStandard;

    /**
     * Stores the search options as ints under the keys searchMode, maxResults, orderBy,
     * contentFilter, printType, restrictLanguage, customLocale and coverQuality. search and
     * buildQueryUrl read the options back from here, not from the widgets; the one exception is
     * the custom locale spinner's selected text.
     */
    private final cSharedPreferences sharedPreferences = new cSharedPreferences();

    /**
     * True while the results list is pushed below the option widgets, which leaves the options
     * visible. The settings button toggles it, and search() sets it back to false when it
     * collapses the panel.
     */
    private boolean isOpened = false;
    /**
     * False until loadSearchSettings finishes. Every option listener and text watcher checks it
     * before it writes a preference, starts a search or recolours a field.
     */
    private boolean isLoaded = false;
    /**
     * True once search() has sent a request. search() clears it on entry, so a search stopped by
     * an empty field or by no network leaves it false, and advancedSearch then does nothing until
     * a later search is sent.
     */
    private boolean isSearching = false;

    /**
     * Reused for each move of the list. Every use first clones the layout's current constraints,
     * so only the list's top anchor changes and all other constraints stay as they are.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Request code passed to the scanner activity and matched in onActivityResult to recognise
     * that activity's result.
     */
    private static final int BARCODE_CODE = 333;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() must come after setContentView, because findViewById only finds views in the
        // inflated layout. Every later step uses the fields init() fills.
        setContentView(R.layout.googlelibrary_activity);

        // initializing our great variable
        isLoaded = false;

        // initializing our great guys (great views)
        init();

        // setting recyclerview handle for better performance
        mRecyclerView.setHasFixedSize(true);

        // the important setting of the layout manager for the RecyclerView to work
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // handling array list for results
        mGoogleBooks = new ArrayList<>();

        // Getting an instance of the request queue
        mRequestQueue = Volley.newRequestQueue(this);

        // Setting saved google library search query parameters...
        loadSearchSettings();

        // searching right away if a title was handed over from elsewhere in the app
        if (Variables.isGoogleRequestedAndTitleAvailable) {
            // The handed-over title is used once: both static fields are reset before search(), so
            // a later visit does not search it again. loadSearchSettings has already run, so this
            // first search uses the saved options. The click and editor listeners are attached
            // only after this point.
            edtSearch.setText(Variables.isGoogleRequestedAvailableTitle);
            Variables.isGoogleRequestedAndTitleAvailable = false;
            Variables.isGoogleRequestedAvailableTitle = "";
            search();
        } else {
            edtSearch.setText("");
        }

        // Exit button
        imgFinish.setOnClickListener(v -> {
            hideKeyboard(GoogleLibraryActivity.this);
            finish();
        });

        // ***** OnItemSelectedListener region *****
        spnContentFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getDimension returns pixels, and dividing by the screen density gives the size
                // in dp. setTextSize(float) applies that number as sp, so 48 px at density 3.0
                // gives 16. The null check covers the time before the spinner has laid out its
                // selected view.
                if (parent.getChildAt(0) != null) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextSize((int) (getResources().getDimension(R.dimen.spinner) / getResources().getDisplayMetrics().density));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSearchMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getChildAt(0) != null) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextSize((int) (getResources().getDimension(R.dimen.spinner) / getResources().getDisplayMetrics().density));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnCustomLocale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getChildAt(0) != null) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextSize((int) (getResources().getDimension(R.dimen.spinner) / getResources().getDisplayMetrics().density));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // ***** On Click interface *****

        // recyclerview handle moving upwards or downwards
        imgSearchSettings.setOnClickListener(v -> {
                // The list's top is anchored either to the guideline, which hides the options, or
                // under the cover-quality thumbnail button, which uncovers every option widget
                // above it. The anchor change is applied and then isOpened is flipped.
                constraintSet.clone(constraintLayout);

                // if our recyclerview is opened (moved down), let's put that back
                if (isOpened) {
                    constraintSet.connect(R.id.recyclerviewGoogleLibrary, ConstraintSet.TOP, R.id.guidelineGoogleLibrary01, ConstraintSet.TOP, 0);
                    constraintSet.applyTo(constraintLayout);
                    isOpened = false;

                    // otherwise, let's put that down (under the edittext view)
                } else {
                    constraintSet.connect(R.id.recyclerviewGoogleLibrary, ConstraintSet.TOP, R.id.radiobtnGoogleLibraryCoverQualityThumbnail, ConstraintSet.BOTTOM, 0);
                    constraintSet.applyTo(constraintLayout);
                    isOpened = true;
                } }
        );

        // Positions 0 to 7 match the mode indices used in loadSearchSettings and buildQueryUrl.
        // Position 0 hides the search-in box; every other position shows it with the hint for the
        // qualifier its text will fill.
        spnSearchMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize((int) (getResources().getDimension(R.dimen.spinnerGoogleLibrary) / getResources().getDisplayMetrics().density));
                // The preference is written before advancedSearch because search() and
                // buildQueryUrl read the mode from preferences, not from the spinner. A position
                // outside 0 to 7 matches no case and leaves the box as it is.
                if (isLoaded) {
                    sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "searchMode", position);
                    switch (position) {
                        case 0:
                            edtSecondarySearch.setVisibility(View.GONE);
                            break;
                        case 1:
                            edtSecondarySearch.setVisibility(View.VISIBLE);
                            edtSecondarySearch.setHint(R.string.GoogleSearchTitleHint);
                            break;
                        case 2:
                            edtSecondarySearch.setVisibility(View.VISIBLE);
                            edtSecondarySearch.setHint(R.string.GoogleSearchAuthorHint);
                            break;
                        case 3:
                            edtSecondarySearch.setVisibility(View.VISIBLE);
                            edtSecondarySearch.setHint(R.string.GoogleSearchPublisherHint);
                            break;
                        case 4:
                            edtSecondarySearch.setVisibility(View.VISIBLE);
                            edtSecondarySearch.setHint(R.string.GoogleSearchSubjectHint);
                            break;
                        case 5:
                            edtSecondarySearch.setVisibility(View.VISIBLE);
                            edtSecondarySearch.setHint(R.string.GoogleSearchISBNHint);
                            break;
                        case 6:
                            edtSecondarySearch.setVisibility(View.VISIBLE);
                            edtSecondarySearch.setHint(R.string.GoogleSearchLCCNHint);
                            break;
                        case 7:
                            edtSecondarySearch.setVisibility(View.VISIBLE);
                            edtSecondarySearch.setHint(R.string.GoogleSearchOCLCHint);
                            break;
                    }
                    advancedSearch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        seekbarHowManyResults.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seekbar holds the result count minus 10, so progress 0 shows 10 and the
                // default progress 20 shows 30. buildQueryUrl adds the same 10 when it sets
                // maxResults.
                if (isLoaded) txtHowManyResults.setText(String.valueOf(progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is saved only when the drag ends, so one drag stores one value and
                // repeats the search at most once, not once per step.
                if (isLoaded) {
                    sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "maxResults", seekBar.getProgress());
                    advancedSearch();
                }
            }
        });

        rdoSortingRelevance.setOnClickListener(v -> {
            // Each sorting button unchecks the other itself, so the pair shows a single choice.
            // Relevance is stored as 0 and newest as 1, and buildQueryUrl turns these into the
            // orderBy parameter.
            if (isLoaded && rdoSortingRelevance.isChecked()) {
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "orderBy", 0);
                rdoSortingMostRecently.setChecked(false);
                advancedSearch();
            }
        });

        rdoSortingMostRecently.setOnClickListener(v -> {
                if (isLoaded && rdoSortingMostRecently.isChecked()) {
                    sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "orderBy", 1);
                    rdoSortingRelevance.setChecked(false);
                    advancedSearch();
                }
            }
        );

        spnContentFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize((int) (getResources().getDimension(R.dimen.spinnerGoogleLibrary) / getResources().getDisplayMetrics().density));
                if (isLoaded) {
                    // The position is stored as the contentFilter index. buildQueryUrl maps
                    // indices 1 to 6 to a filter or download parameter and sends nothing for 0.
                    sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "contentFilter", position);
                    advancedSearch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnCustomLocale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize((int) (getResources().getDimension(R.dimen.spinnerGoogleLibrary) / getResources().getDisplayMetrics().density));
                if (isLoaded) {
                    // The index is kept so loadSearchSettings can restore it. The query itself
                    // takes the language code from the spinner's selected text.
                    sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "customLocale", position);
                    advancedSearch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rdoPrintTypeDefault.setOnClickListener(v -> {
            // Print type is stored as 0 for default, 1 for books and 2 for magazines; 0 adds no
            // printType parameter. The other two buttons are unchecked by hand, the same way as
            // the sorting pair.
            if (isLoaded && rdoPrintTypeDefault.isChecked()) {
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "printType", 0);

                rdoPrintTypeBooks.setChecked(false);
                rdoPrintTypeMagazines.setChecked(false);

                advancedSearch();
            }
        });

        rdoPrintTypeBooks.setOnClickListener(v -> {
            if (isLoaded && rdoPrintTypeBooks.isChecked()) {
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "printType", 1);

                rdoPrintTypeDefault.setChecked(false);
                rdoPrintTypeMagazines.setChecked(false);
                advancedSearch();
            }
        });

        rdoPrintTypeMagazines.setOnClickListener(v -> {
            if (isLoaded && rdoPrintTypeMagazines.isChecked()) {
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "printType", 2);

                rdoPrintTypeDefault.setChecked(false);
                rdoPrintTypeBooks.setChecked(false);
                advancedSearch();
            }
        });

        rdoRestrictLanguageDefault.setOnClickListener(v -> {
            // Value 0 sends no langRestrict and hides the custom locale spinner. INVISIBLE, not
            // GONE, keeps the spinner's space in the layout, so neighbouring widgets do not shift.
            if (isLoaded && rdoRestrictLanguageDefault.isChecked()) {
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "restrictLanguage", 0);

                rdoRestrictLanguageLocale.setChecked(false);
                rdoRestrictLanguageCustomLocale.setChecked(false);
                spnCustomLocale.setVisibility(View.INVISIBLE);

                advancedSearch();
            }
        });

        rdoRestrictLanguageLocale.setOnClickListener(v -> {
            if (isLoaded && rdoRestrictLanguageLocale.isChecked()) {
                // Value 1 restricts results to the device's default language code, the same code
                // loadSearchSettings shows in this button's label.
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "restrictLanguage", 1);

                rdoRestrictLanguageDefault.setChecked(false);
                rdoRestrictLanguageCustomLocale.setChecked(false);
                spnCustomLocale.setVisibility(View.INVISIBLE);

                advancedSearch();
            }
        });

        rdoRestrictLanguageCustomLocale.setOnClickListener(v -> {
            // Value 2 shows the spinner so a language can be picked. No search is repeated here;
            // the spinner's own listener repeats it when the selection changes.
            if (isLoaded && rdoRestrictLanguageCustomLocale.isChecked()) {
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "restrictLanguage", 2);

                rdoRestrictLanguageDefault.setChecked(false);
                rdoRestrictLanguageLocale.setChecked(false);
                spnCustomLocale.setVisibility(View.VISIBLE);
            }
        });

        // coloring the search fields depending on whether they are empty
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field turns red and a filled one green. search() resets both boxes to
                // the neutral style when it sends a request.
                if (isLoaded) {
                    if (edtSearch.length() == 0) {
                        edtSearch.setBackgroundResource(R.drawable.mystylelightred);
                    } else {
                        edtSearch.setBackgroundResource(R.drawable.mystylelightgreen);
                    }
                }
            }
        });

        edtSecondarySearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isLoaded) {
                    // The search-in box is coloured the same way. search() rejects it as empty
                    // only when the saved search mode is not 0.
                    if (edtSecondarySearch.length() == 0) {
                        edtSecondarySearch.setBackgroundResource(R.drawable.mystylelightred);
                    } else {
                        edtSecondarySearch.setBackgroundResource(R.drawable.mystylelightgreen);
                    }
                }
            }
        });

        rdoCoverQualityThumbnail.setOnClickListener(v -> {
            // Cover quality is stored as 0 for thumbnail and 1 for standard. The pair is kept
            // exclusive by hand, and the search is repeated through advancedSearch.
            if (isLoaded && rdoCoverQualityThumbnail.isChecked()) {
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "coverQuality", 0);
                rdoCoverQualityStandard.setChecked(false);
                advancedSearch();
            }
        });

        rdoCoverQualityStandard.setOnClickListener(v -> {
            if (isLoaded && rdoCoverQualityStandard.isChecked()) {
                sharedPreferences.writeSharedPreferencesInt(GoogleLibraryActivity.this, "coverQuality", 1);
                rdoCoverQualityThumbnail.setChecked(false);
                advancedSearch();
            }
        });

        // Enter key from keyboard event listener for our main search query box (Search field)
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // DONE, GO and SEARCH each start a search, so whichever action key the keyboard shows
            // works. Returning true consumes the event; any other action returns false and gets
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                mGoogleBooks.clear();
                search();
                return true;
            }
            return false;
        });

        // Enter key from keyboard event listener for our secondary search box (Search-in field)
        edtSecondarySearch.setOnEditorActionListener((v, actionId, event) -> {
            // The search-in box behaves like the main box, and both run the same search(), which
            // reads both fields.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                mGoogleBooks.clear();
                search();
                return true;
            }
            return false;
        });

        // Search button
        imgSearch.setOnClickListener(v -> {
                // Every search the user starts empties the list first. parseJson also clears it
                // when each response arrives.
                mGoogleBooks.clear();
                search();
            }
        );

        // Barcode scanner button
        imgBarcode.setOnClickListener(v -> {
            // In guest mode a message is shown instead of the scanner.
            if(Variables.Power != Variables.Powers.Guest) {
                scanBarcode();
            } else {
                Toast.makeText(GoogleLibraryActivity.this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
            } }
        );
    }

    // Barcode scanning activity start listener
    private void scanBarcode() {
        // The scanner's result comes back in onActivityResult under BARCODE_CODE.
        Intent intent = new Intent(this, BarcodeScannerActivity.class);
        startActivityForResult(intent, BARCODE_CODE);
    }

    // After activity's exit callback for our barcode scanner activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Either result code is accepted, but only together with the scanner's request code. Any
        // other result goes straight to super.
        if ((resultCode == RESULT_OK || resultCode == CommonStatusCodes.SUCCESS) && (requestCode == BARCODE_CODE)){
            if (data != null) {
                Barcode barcode;
                // API 33+ and we are using a new function instead of the deprecated one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    barcode = data.getParcelableExtra("Barcode", Barcode.class);
                } else {
                    barcode = data.getParcelableExtra("Barcode");
                }
                // The scanned value replaces the main query, and a search starts at once. If the
                // Barcode extra is missing or anything here throws, the exception is printed and
                // the screen stays as it was.
                try {
                    mGoogleBooks.clear();
                    edtSearch.setText(barcode.displayValue);
                    search();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // This runs when the scanner returned a matching result with no data Intent.
                Toast.makeText(GoogleLibraryActivity.this, getString(R.string.CommonNoBarcodeFound), Toast.LENGTH_LONG).show();
            } }
        // super runs for every result, including the scanner's.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Function which is reading our saved preferences settings from device
    private void loadSearchSettings() {
        // let's get some details from the our beloved device
        String local = getString(R.string.GoogleLibraryRestrictLanguageLocale) + " (" + Locale.getDefault().getLanguage() + ")";

        // writing on Restrict language defined as Locale
        rdoRestrictLanguageLocale.setText(local);

        // setting our search mode as saved last time via spinner
        spnSearchMode.setSelection(sharedPreferences.readSharedPreferencesInt(getBaseContext(), "searchMode", 0));

        // declaring our search modes from Resources String values
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "searchMode", 0)) {
            // Uses the same mode-to-hint table as the search-mode listener. A saved value outside
            // 0 to 7 matches no case and leaves the box as laid out.
            case 0: edtSecondarySearch.setVisibility(View.GONE);
                break;
            case 1: edtSecondarySearch.setVisibility(View.VISIBLE);
                edtSecondarySearch.setHint(R.string.GoogleSearchTitleHint);
                break;
            case 2: edtSecondarySearch.setVisibility(View.VISIBLE);
                edtSecondarySearch.setHint(R.string.GoogleSearchAuthorHint); break;
            case 3: edtSecondarySearch.setVisibility(View.VISIBLE);
                edtSecondarySearch.setHint(R.string.GoogleSearchPublisherHint); break;
            case 4: edtSecondarySearch.setVisibility(View.VISIBLE);
                edtSecondarySearch.setHint(R.string.GoogleSearchSubjectHint); break;
            case 5: edtSecondarySearch.setVisibility(View.VISIBLE);
                edtSecondarySearch.setHint(R.string.GoogleSearchISBNHint); break;
            case 6: edtSecondarySearch.setVisibility(View.VISIBLE);
                edtSecondarySearch.setHint(R.string.GoogleSearchLCCNHint); break;
            case 7: edtSecondarySearch.setVisibility(View.VISIBLE);
                edtSecondarySearch.setHint(R.string.GoogleSearchOCLCHint); break;
        }

        // setting maximum search results as saved last time via seekbar
        seekbarHowManyResults.setProgress(sharedPreferences.readSharedPreferencesInt(getBaseContext(), "maxResults", 20));
        // The saved value is the seekbar progress, so the label adds the same 10; with no saved
        // value, progress 20 shows 30.
        txtHowManyResults.setText(String.valueOf(sharedPreferences.readSharedPreferencesInt(getBaseContext(), "maxResults", 20) + 10));

        // setting order by (sort, sorting) as saved last time
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "orderBy", 0)) {
            // A saved value outside the listed cases leaves these buttons as laid out; the same
            // holds for the print type and language switches below.
            case 0:
                    rdoSortingRelevance.setChecked(true);
                    rdoSortingMostRecently.setChecked(false);
                break;
            case 1:
                    rdoSortingRelevance.setChecked(false);
                    rdoSortingMostRecently.setChecked(true);
                break;
        }

        // setting filter via spinner
        spnContentFilter.setSelection(sharedPreferences.readSharedPreferencesInt(getBaseContext(), "contentFilter", 0));

        // setting print type
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "printType", 0)) {
            case 0:
                    rdoPrintTypeDefault.setChecked(true);
                    rdoPrintTypeBooks.setChecked(false);
                    rdoPrintTypeMagazines.setChecked(false);
                break;
            case 1:
                    rdoPrintTypeDefault.setChecked(false);
                    rdoPrintTypeBooks.setChecked(true);
                    rdoPrintTypeMagazines.setChecked(false);
                break;
            case 2:
                    rdoPrintTypeDefault.setChecked(false);
                    rdoPrintTypeBooks.setChecked(false);
                    rdoPrintTypeMagazines.setChecked(true);
                break;
        }

        // setting restrict language to
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "restrictLanguage", 0)) {
            case 0:
                    rdoRestrictLanguageDefault.setChecked(true);
                    rdoRestrictLanguageLocale.setChecked(false);
                    rdoRestrictLanguageCustomLocale.setChecked(false);
                    spnCustomLocale.setVisibility(View.INVISIBLE);
                break;
            case 1:
                    rdoRestrictLanguageDefault.setChecked(false);
                    rdoRestrictLanguageLocale.setChecked(true);
                    rdoRestrictLanguageCustomLocale.setChecked(false);
                    spnCustomLocale.setVisibility(View.INVISIBLE);
                break;
            case 2:
                    rdoRestrictLanguageDefault.setChecked(false);
                    rdoRestrictLanguageLocale.setChecked(false);
                    rdoRestrictLanguageCustomLocale.setChecked(true);
                    spnCustomLocale.setVisibility(View.VISIBLE);
                    // When no customLocale has been stored, spinner position 28 is used.
                    spnCustomLocale.setSelection(sharedPreferences.readSharedPreferencesInt(getBaseContext(), "customLocale", 28));
                break;
        }

        // setting cover quality
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "coverQuality", 0)) {
            case 0:
                    rdoCoverQualityThumbnail.setChecked(true);
                    rdoCoverQualityStandard.setChecked(false);
                break;
            case 1:
                    rdoCoverQualityThumbnail.setChecked(false);
                    rdoCoverQualityStandard.setChecked(true);
                break;
            case 2:
                    rdoRestrictLanguageDefault.setChecked(false);
                    rdoRestrictLanguageLocale.setChecked(false);
                    rdoRestrictLanguageCustomLocale.setChecked(true);
                    spnCustomLocale.setVisibility(View.VISIBLE);
                    spnCustomLocale.setSelection(sharedPreferences.readSharedPreferencesInt(getBaseContext(), "customLocale", 28));
                break;
            default:
                    rdoRestrictLanguageDefault.setChecked(true);
                    rdoRestrictLanguageLocale.setChecked(false);
                    rdoRestrictLanguageCustomLocale.setChecked(false);
                    spnCustomLocale.setVisibility(View.INVISIBLE);
                break;
        }

        // Set last, so listeners and watchers react only to changes made after the saved state has
        // been applied.
        isLoaded = true;
    }

    // parsing our JSON and dividing the strings into array
    private void parseJson(String source) {
        // let's get the JSON from the receipt! ...I mean the result from our HTTPS requested server
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, source, null,
                response -> {
                    // Each response lists only its own results, also when an earlier one has arrived
                    mGoogleBooks.clear();
                    // The whole response is parsed on the main thread inside Volley's response
                    // listener. A response without an items array throws here and goes to the
                    // outer catch.
                    try {
                        JSONArray jsonArray = response.getJSONArray("items"); // reading "all" from the array

                        for (int i = 0; i < jsonArray.length(); i++) { // starting the process of reading and saving our strings from received JSON
                            // Each item has its own try: a malformed item is logged and skipped,
                            // and the remaining items are still listed.
                            try {
                                // setting temporary strings which we use for parsing data
                                JSONObject item = jsonArray.getJSONObject(i);
                                // Both objects are read with getJSONObject, so an item that lacks
                                // either one throws and is skipped.
                                JSONObject volumeInfo = item.getJSONObject("volumeInfo");
                                JSONObject saleInfo = item.getJSONObject("saleInfo");
                                String amount;
                                String price;
                                String buyLink;

                                // reading title
                                String title = volumeInfo.has("title") ? volumeInfo.getString("title") : getString(R.string.GoogleLibraryNoTitle);

                                // reading author name(s)
                                String authors;
                                if (volumeInfo.has("authors")) {
                                    JSONArray authorsArray = volumeInfo.getJSONArray("authors");
                                    // A single author is used as is. Otherwise the first two are
                                    // joined with a pipe, so a third author is dropped, and an
                                    // empty array throws at index 0 and skips the item.
                                    if (authorsArray.length() == 1) {
                                        authors = authorsArray.getString(0);
                                    } else {
                                        authors = authorsArray.getString(0) + "|" + authorsArray.getString(1); // those are pipe symbols for separating authors... I am lazy
                                    }
                                } else {
                                    authors = getString(R.string.GoogleLibraryNoAuthor);
                                }

                                // reading publisher
                                String publisher = volumeInfo.has("publisher") ? volumeInfo.getString("publisher") : "";

                                // reading ISBNs
                                JSONArray isbnArray;
                                // Each identifier adds "type: identifier ", so two entries give
                                // "A: 1 B: 2 " with a trailing space. The literal text null stands
                                // for no identifiers.
                                StringBuilder isbns = new StringBuilder();
                                if (volumeInfo.has("industryIdentifiers")) {
                                    isbnArray = volumeInfo.getJSONArray("industryIdentifiers");
                                    if (isbnArray.length() > 0) {
                                        for (int j = 0; j < isbnArray.length(); j++) {
                                            JSONObject readEachIsbn = isbnArray.getJSONObject(j);
                                            isbns.append(readEachIsbn.getString("type"));
                                            isbns.append(": ");
                                            isbns.append(readEachIsbn.getString("identifier"));
                                            isbns.append(" ");
                                        }
                                    } else {
                                        isbns.append("null");
                                    }
                                } else {
                                        isbns.append("null");
                                }

                                // reading published date
                                String publishedDate = volumeInfo.has("publishedDate") ? volumeInfo.getString("publishedDate") : getString(R.string.GoogleLibraryNoDate);

                                // reading number of pages
                                int pages = volumeInfo.has("pageCount") ? volumeInfo.getInt("pageCount") : 0;

                                // reading list price
                                if (saleInfo.toString().contains("listPrice") && saleInfo.toString().contains("amount") && saleInfo.toString().contains("currencyCode")) {
                                    // The test above searches the serialized saleInfo text for the
                                    // three words; it does not check keys. If it passes but
                                    // listPrice is absent, this line throws and the item is
                                    // skipped. price is "amount currency", amount is the bare
                                    // number, and without a price both get the not-for-sale text.
                                    JSONObject listPriceObj = saleInfo.getJSONObject("listPrice");
                                    price =  listPriceObj.getString("amount") + " " + listPriceObj.getString("currencyCode"); // Price's currency (holds information about value & it's currency)
                                    amount = listPriceObj.getString("amount"); // Price
                                    buyLink = saleInfo.toString().contains("buyLink") ? saleInfo.getString("buyLink") : "null";
                                } else {
                                    price = getResources().getString(R.string.GoogleBookNotForSale);
                                    amount = getResources().getString(R.string.GoogleBookNotForSale);
                                    buyLink = "null";
                                }

                                // reading description of the book
                                String description;
                                description = volumeInfo.has("description") ?
                                        volumeInfo.getString("description") : getString(R.string.GoogleLibraryNoDescription);

                                // reading category
                                String category;
                                JSONArray catArray;
                                // Only the first category is kept; an empty categories array
                                // throws and skips the item.
                                if (volumeInfo.has("categories")) {
                                    catArray = volumeInfo.getJSONArray("categories");
                                    category = catArray.getString(0);
                                } else {
                                    category = getString(R.string.GoogleLibraryNoCategory);
                                }

                                // reading cover image url
                                String coverLink = volumeInfo.toString().contains("thumbnail") ? volumeInfo.getJSONObject("imageLinks").getString("thumbnail") : "null";

                                // reading book's preview page
                                String previewLink = volumeInfo.has("previewLink") ? volumeInfo.getString("previewLink") : "null";

                                // reading book's info page
                                String infoLink = volumeInfo.has("infoLink") ? volumeInfo.getString("infoLink") : "null";

                                // The arguments are passed in an order different from the parse
                                // order above, so any change must follow GoogleBook's constructor.
                                // coverLink was found by a text search of volumeInfo and then read
                                // from imageLinks, so an item without imageLinks throws there and
                                // is skipped.
                                mGoogleBooks.add(new GoogleBook(title, authors, publishedDate, description, category,
                                        coverLink, buyLink, previewLink, price, amount, pages, infoLink, isbns.toString(), publisher));

                                // A new adapter over mGoogleBooks is set after every added item,
                                // so the list on screen grows as the loop runs. When no item
                                // parses, this response sets no adapter.
                                mAdapter = new GoogleRecyclerViewAdapter(GoogleLibraryActivity.this, mGoogleBooks);
                                mRecyclerView.setAdapter(mAdapter);

                            } catch (Exception e) {
                                Log.e("Error", Objects.requireNonNull(e.getMessage()));
                            }
                        }
                        // Reached only when the response contains an "items" array. Otherwise the
                        // outer catch ends the search: nothing was found.
                        prgLoading.setVisibility(View.INVISIBLE);
                        // Resets the static flag that search() set when it sent the request; the
                        // progress bar is hidden with it.
                        Variables.isGoogleBookSearching = false;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", e.toString());
                        // The list was already cleared at the start of this response, so the
                        // screen ends with whatever the current adapter shows and the no-results
                        // message.
                        searchFailed(R.string.GoogleBooksNoResults);
                    }
                }, error -> {
                    error.printStackTrace();
                    // Volley network and HTTP errors end here. Only a successful response clears
                    // the list, so the list keeps what it held before this request.
                    searchFailed(R.string.GoogleBooksFailedToLoadData);
                });
        // Adding the request only queues it: this method returns at once, and one of the two
        // callbacks runs later.
        mRequestQueue.add(request);
    }

    // Ends a search that lists nothing new: the list shows what it holds, the loading state is
    // cleared and the message says why
    private void searchFailed(int message) {
        // mAdapter stays null until an item has parsed during this activity's life, so before that
        // the refresh is skipped.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        prgLoading.setVisibility(View.INVISIBLE);
        Variables.isGoogleBookSearching = false;
        // setText(int) resolves the string resource id that the caller passed in.
        txtErrorMessage.setText(message);
        txtErrorMessage.setVisibility(View.VISIBLE);
    }

    // Checks whether a network connection is available
    private Boolean readNetworkState(Application application) {
        // network settings part
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(CONNECTIVITY_SERVICE);
        Network nw = cm.getActiveNetwork();
        // Having no active network counts as offline.
        if (nw == null) return false;

        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(nw);
        // Only Wi-Fi, cellular, Bluetooth or Ethernet transports count as connected. A null
        // capabilities object, or a network with none of these transports, reads as offline.
        return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    // Search button function
    private void search() {
        // Every search goes through here: the user's actions, a scanned barcode, a handed-over
        // title and advancedSearch. It validates the fields, prepares the screen and passes the
        // built URL to parseJson.
        hideKeyboard(this);

        isSearching = false;
        String searchQuery = "";
        String secondarySearchQuery = "";

        // A non-zero saved mode needs both boxes filled, because buildQueryUrl adds the search-in
        // text as a qualifier. Mode 0 needs only the main box.
        if (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "searchMode", 0) != 0) {
            // both the main and the secondary (search-in) edittext have to be filled
            if (edtSearch.getText() != null && edtSearch.getText().length() > 0 && edtSecondarySearch.getText() != null && edtSecondarySearch.getText().length() > 0) {
                searchQuery = edtSearch.getText().toString();
                secondarySearchQuery = edtSecondarySearch.getText().toString();
            } else {
                // Only the empty boxes turn red, so the user can see which one is missing before
                // the toast explains it.
                if (edtSearch.getText() != null) {
                    if (edtSearch.getText().length() == 0) {
                        edtSearch.setBackgroundResource(R.drawable.mystylelightred);
                    }
                } else {
                    edtSearch.setBackgroundResource(R.drawable.mystylelightred);
                }

                if (edtSecondarySearch.getText() != null) {
                    if (edtSecondarySearch.getText().length() == 0) {
                        edtSecondarySearch.setBackgroundResource(R.drawable.mystylelightred);
                    }
                } else {
                    edtSecondarySearch.setBackgroundResource(R.drawable.mystylelightred);
                }

                Toast.makeText(GoogleLibraryActivity.this, getResources().getString(R.string.GoogleSearchEmptyQueries), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // the main search edittext has to be filled
            if (edtSearch.getText() != null && edtSearch.getText().length() > 0) {
                searchQuery = edtSearch.getText().toString();
            } else {
                edtSearch.setBackgroundResource(R.drawable.mystylelightred);
                edtSearch.requestFocus();
                Toast.makeText(GoogleLibraryActivity.this, getResources().getString(R.string.GoogleSearchEmptyQuery), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // When offline, only the message is shown. No request is sent, the progress bar is left as
        // it was, and isSearching stays false.
        if (!readNetworkState(getApplication())) {
            txtErrorMessage.setText(R.string.GoogleBooksFailedToLoadData);
            txtErrorMessage.setVisibility(View.VISIBLE);
        } else {
            // Collapses the options panel so the results area is visible while the request runs.
            constraintSet.clone(constraintLayout);
            if (isOpened) {
                constraintSet.connect(R.id.recyclerviewGoogleLibrary, ConstraintSet.TOP, R.id.guidelineGoogleLibrary01, ConstraintSet.TOP, 0);
                constraintSet.applyTo(constraintLayout);
                isOpened = false;
            }

            // The neutral style replaces the red or green marking on both boxes.
            edtSearch.setBackgroundResource(R.drawable.mystyle);
            edtSecondarySearch.setBackgroundResource(R.drawable.mystyle);
            hideKeyboard(this);

            txtErrorMessage.setVisibility(View.GONE);
            prgLoading.setVisibility(View.VISIBLE);

            // isSearching lets advancedSearch repeat this search after an option change. The
            // static flag is cleared again by parseJson's success path and by searchFailed.
            isSearching = true;
            Variables.isGoogleBookSearching = true;

            // The URL is built from the preferences as saved at this moment and from the two texts
            // just read.
            parseJson(buildQueryUrl(searchQuery, secondarySearchQuery).toString());
        }
    }

    // Building a GET request URL related to selected search parameters
    private URL buildQueryUrl(String query, String queryin) {
        // The API's scheme, host and port are a setting, so that another server can answer
        Uri api = Uri.parse(sharedPreferences.readSharedPreferencesString(getBaseContext(), "googleBooksApi", "https://www.googleapis.com"));
        // Only the scheme and authority come from the stored base; the path is always
        // books/v1/volumes. appendQueryParameter percent-encodes the values, so a space becomes
        // %20, and the final replacements rely on this. Runs of three or two encoded spaces
        // collapse into one plus, and a single one becomes a plus.
        Uri.Builder builder = new Uri.Builder()
                .scheme(api.getScheme())
                .encodedAuthority(api.getEncodedAuthority())
                .appendPath("books").appendPath("v1").appendPath("volumes")
                .appendQueryParameter("q", query);

        // Searching with Search Mode
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "searchMode", 0)) {
            // Each mode adds a parameter named after its qualifier, and the final replacements
            // fold it into q. With mode 4, main text bread and search-in home baking, the string
            // ?q=bread&subject=home%20baking&maxResults=30 becomes
            // ?q=bread+subject:home+baking&maxResults=30. Mode 0, or an unknown value, adds
            // nothing.
            case 1: builder.appendQueryParameter("intitle", queryin); break;
            case 2: builder.appendQueryParameter("inauthor", queryin); break;
            case 3: builder.appendQueryParameter("inpublisher", queryin); break;
            case 4: builder.appendQueryParameter("subject", queryin); break;
            case 5: builder.appendQueryParameter("isbn", queryin); break;
            case 6: builder.appendQueryParameter("lccn", queryin); break;
            case 7: builder.appendQueryParameter("oclc", queryin); break;
        }

        // Searching with Max. results
        builder.appendQueryParameter("maxResults", String.valueOf(sharedPreferences.readSharedPreferencesInt(getBaseContext(), "maxResults", 20) + 10));

        // Searching with OrderBy
        if (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "orderBy", 0) == 0) {
            // maxResults above is the stored progress plus 10, so the default 20 sends 30. Here an
            // orderBy of 0 maps to relevance, and any other value maps to newest.
            builder.appendQueryParameter("orderBy", "relevance");
        } else {
            builder.appendQueryParameter("orderBy", "newest");
        }

        // Searching with Filter
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "contentFilter", 0)) {
            // Index 4 sends download=epub instead of a filter. Index 0, or an unknown value, sends
            // neither parameter.
            case 1: builder.appendQueryParameter("filter", "free-ebooks"); break;
            case 2: builder.appendQueryParameter("filter", "paid-ebooks"); break;
            case 3: builder.appendQueryParameter("filter", "ebooks"); break;
            case 4: builder.appendQueryParameter("download", "epub"); break;
            case 5: builder.appendQueryParameter("filter", "full"); break;
            case 6: builder.appendQueryParameter("filter", "partial"); break;
        }

        // Searching with Print Type
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "printType", 0)) {
            case 1: builder.appendQueryParameter("printType", "books");
                break;
            case 2: builder.appendQueryParameter("printType", "magazines");
                break;
        }

        // Searching for Restricted Language
        switch (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "restrictLanguage", 0)) {
            // Mode 1 sends the device's language code. Mode 2 takes the last two characters of the
            // lowercased spinner text, so an item ending in EN sends en; spinner items therefore
            // need to end in a two-letter code, and shorter text throws.
            case 1: builder.appendQueryParameter("langRestrict", Locale.getDefault().getLanguage());
                break;
            case 2: String tempLangCode = spnCustomLocale.getSelectedItem().toString().toLowerCase();
                    builder.appendQueryParameter("langRestrict", tempLangCode.substring((tempLangCode.length()-2))); break;
        }

        // Encoded spaces become '+' and the search-in parameters become qualifiers of the main query
        return createUrl(builder.toString()
                .replace("%20%20%20", "+")
                .replace("%20%20", "+")
                .replace("%20", "+")

                .replace("&intitle=", "+intitle:")
                .replace("&inauthor=", "+inauthor:")
                .replace("&inpublisher=", "+inpublisher:")
                .replace("&subject=", "+subject:")
                .replace("&isbn=", "+isbn:")
                .replace("&lccn=", "+lccn:")
                .replace("&oclc=", "+oclc:"));
    }

    // We are calling into Url builder function for creating a valid URL
    private static URL createUrl(String stringUrl) {
        // Returns null when the string is not a valid URL; the failure is only logged.
        URL url = null;
        try {
            url = new URL(stringUrl);
        } catch (MalformedURLException exception) {
            Log.e(LOG_TAG, "Error creating URL ", exception);
        }
        return url;
    }

    // Calling search function when settings changed to update search results
    private void advancedSearch() {
        // Repeats the search only after one has been sent and only while the boxes the saved mode
        // needs are non-empty. Otherwise an option change is just stored and takes effect on the
        // next search.
        if (sharedPreferences.readSharedPreferencesInt(getBaseContext(), "searchMode", 0) != 0) {
            if (isSearching && edtSearch != null && edtSearch.length() > 0 && edtSecondarySearch != null && edtSecondarySearch.length() > 0) {
                mGoogleBooks.clear();
                search();
            }
        } else {
            if (isSearching && edtSearch != null && edtSearch.length() > 0) {
                mGoogleBooks.clear();
                search();
            }
        }
    }

    // We are using a keyboard method for assigning a virtual hide function when it comes up into screen
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Associates all our code behind variables to views on the screen
    private void init() {
        // Fills every view field that onCreate's listeners and the other methods use. findViewById
        // returns null for an id the layout lacks, so each id here must exist in the layout.
        mRecyclerView = findViewById(R.id.recyclerviewGoogleLibrary);
        edtSearch = findViewById(R.id.edtGoogleLibrarySearch);
        edtSecondarySearch = findViewById(R.id.edtGoogleLibrarySearchIn);
        prgLoading = findViewById(R.id.progressbarGoogleLibrary);
        txtErrorMessage = findViewById(R.id.txtGoogleLibraryMessageDisplay);
        spnCustomLocale = findViewById(R.id.spinnerGoogleLibraryRestrictLanguage);
        rdoSortingRelevance = findViewById(R.id.radiobtnGoogleLibraryRelevance);
        rdoSortingMostRecently = findViewById(R.id.radiobtnGoogleLibraryMostRecently);
        rdoPrintTypeDefault = findViewById(R.id.radiobtnGoogleLibraryPrintTypeDefault);
        rdoPrintTypeBooks = findViewById(R.id.radiobtnGoogleLibraryPrintTypeBooks);
        rdoPrintTypeMagazines = findViewById(R.id.radiobtnGoogleLibraryPrintTypeMagazines);
        rdoRestrictLanguageDefault = findViewById(R.id.radiobtnGoogleLibraryRestrictLanguageDefault);
        rdoRestrictLanguageLocale = findViewById(R.id.radiobtnGoogleLibraryRestrictLanguageLocale);
        rdoRestrictLanguageCustomLocale = findViewById(R.id.radiobtnGoogleLibraryRestrictLanguageCustomLocale);
        txtHowManyResults = findViewById(R.id.txtGoogleLibraryHowManyResultsDigits);
        spnSearchMode = findViewById(R.id.spinnerGoogleLibrarySearchMode);
        spnContentFilter = findViewById(R.id.spinnerGoogleLibraryContentFilter);
        imgSearchSettings = findViewById(R.id.imgGoogleLibrarySearchSettings);
        constraintLayout = findViewById(R.id.ConstraintGoogleLibrary);
        seekbarHowManyResults = findViewById(R.id.seekbarGoogleLibraryResults);
        rdoCoverQualityThumbnail = findViewById(R.id.radiobtnGoogleLibraryCoverQualityThumbnail);
        rdoCoverQualityStandard = findViewById(R.id.radiobtnGoogleLibraryCoverQualityStandard);
        imgFinish = findViewById(R.id.imgGoogleLibraryExit);
        imgBarcode = findViewById(R.id.imgGoogleLibraryScan);
        imgSearch = findViewById(R.id.imgGoogleLibraryMagnifier);
    }

    @Override
    protected void onResume() {
        // Finishes this activity when the flag has been set
        if (Variables.isGoogleJustPressed) {
            // The flag is cleared before finish(), so it closes this screen only once.
            Variables.isGoogleJustPressed = false;
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The queue's dispatcher threads end with the screen that started them
        mRequestQueue.stop();
        super.onDestroy();
    }
}
