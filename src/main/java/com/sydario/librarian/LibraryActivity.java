/*
 * Shows the book collection as a grid of tiles that the user can browse, filter with typed text or
 * a scanned barcode, and tap to open a book. Each rebuild reads every BOOKS row through the static
 * SQLiteHelper and keeps the rows that fit the mode in SearchActivity.searchActivity. It runs as
 * simpleSearch or searchByString, from onResume, the search key, the magnifier or a scan result,
 * and fills a fresh list behind a new BooksListAdapter. An optional add tile with id -999 heads
 * the list and blank tiles with id -1 pad it, while getColumn numbers the tiles 1 to 12 through
 * the shared counter Variables.booksColumnIndex, which each rebuild resets to 1. The static
 * Variables.Action, Variables.Power and SearchMode.searchMode set the hint text and whether the
 * add tile and button appear. A tapped tile passes its action to BookActivity through
 * Variables.Action and its id through SearchID.bookID.
 */
package com.sydario.librarian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;

@SuppressLint({"StaticFieldLeak", "SetTextI18n"})
public class LibraryActivity extends AppCompatActivity {

    private TextView txtDescription;
    private GridView gridviewGrid;
    // Replaced by a new list on each rebuild; the adapter wraps this same list, so adding to it
    // and then calling notifyDataSetChanged updates the grid.
    private ArrayList<Books> list;
    private BooksListAdapter adapter = null;
    private ImageView imgExit, imgAddBook, imgScan, imgSearch;
    private EditText edtSearch;
    // When true, rebuilds leave out the add tile at the head of the grid; onCreate sets it for
    // check-out or return work and for guests.
    private Boolean mustNotSeeAddBook = false;
    // A new helper replaces this one on each onCreate; both search methods read through this
    // static field and close it when they finish reading.
    public static  SQLiteHelper sqLiteHelper;
    // Request code for the scanner activity, matched in onActivityResult to recognise its reply.
    private static final int BARCODE_CODE = 333;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity);
        // Must exist before simpleSearch below, which queries through it.
        sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
        // Binds the view fields, so it has to run before any line below that touches a view.
        init();
        // Loads the close icon at its own size, fitted to the centre of imgExit.
        RequestOptions requestExit = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .fitCenter();
        Glide.with(this).load(R.drawable.ic_close).apply(requestExit).into(imgExit);
        // The hint under the search box follows the action that opened this screen: lending,
        // returning, or plain searching for anything else.
        if (Variables.Action == Variables.Actions.CheckOut) {
            txtDescription.setText(getString(R.string.LibraryLendHint));
        } else if (Variables.Action == Variables.Actions.Return) {
            txtDescription.setText(getString(R.string.LibraryReturnHint));
        } else {
            txtDescription.setText(getString(R.string.LibrarySearchHint));
        }
        // Builds the grid once, before mustNotSeeAddBook is set below; Android calls onResume
        // right after onCreate, and that rebuild runs with the flag in place.
        simpleSearch();
        // In check-out or return mode, and for a guest, the add button is hidden and later
        // rebuilds leave out the add tile.
        if (Variables.Action == Variables.Actions.CheckOut || Variables.Action == Variables.Actions.Return) {
            mustNotSeeAddBook = true;
            imgAddBook.setVisibility(View.GONE);
        }
        if (Variables.Power == Variables.Powers.Guest) {
            mustNotSeeAddBook = true;
            imgAddBook.setVisibility(View.GONE);
        }
        // Hides the keyboard before finishing so it does not stay on screen over the previous
        // activity.
        imgExit.setOnClickListener(v -> {
            hideKeyboard(LibraryActivity.this);
            finish();
        });
        // The keyboard's Go, Search and Done keys act like the magnifier: a non-empty query is
        // lowercased and searched, and an empty box shows the unfiltered list. Returning true
        // consumes the key; any other action returns false so default handling goes on.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_DONE:
                    hideKeyboard(LibraryActivity.this);
                    if (!edtSearch.getText().toString().toLowerCase().equals(""))
                        searchByString(edtSearch.getText().toString().toLowerCase());
                    else simpleSearch();
                    return true;
            }
            return false;
        });
        // Same handling as the keyboard keys above.
        imgSearch.setOnClickListener(view -> {
            hideKeyboard(LibraryActivity.this);
            if (!edtSearch.getText().toString().toLowerCase().equals(""))
                searchByString(edtSearch.getText().toString().toLowerCase());
            else simpleSearch();
        });
        imgScan.setOnClickListener(view -> scanBarcode());
        // Each tile holds its book id as text in txtBooksUserID, and that value picks the action.
        // -999 is the add tile, -1 is a padding tile that matches no branch and does nothing, and
        // any other id opens BookActivity in the action that matches SearchMode.searchMode, with
        // the id left in the static SearchID.bookID.
        gridviewGrid.setOnItemClickListener((adapterView, view, i, l) -> {
            TextView txtBookID = view.findViewById(R.id.txtBooksUserID);
            SearchID.bookID = Integer.parseInt(txtBookID.getText().toString());
            // The add tile opens in Add mode whatever SearchMode.searchMode holds.
            if (SearchID.bookID == -999) {
                Variables.Action = Variables.Actions.Add;
                Intent intent = new Intent(LibraryActivity.this, BookActivity.class);
                startActivity(intent);
            } else if (SearchMode.searchMode == SearchMode.LIBRARY && SearchID.bookID != -1) {
                Variables.Action = Variables.Actions.View;
                Intent intent = new Intent(LibraryActivity.this, BookActivity.class);
                startActivity(intent);
            } else if (SearchMode.searchMode == SearchMode.CHECKOUT && SearchID.bookID != -1) {
                Variables.Action = Variables.Actions.CheckOut;
                Intent intent = new Intent(LibraryActivity.this, BookActivity.class);
                startActivity(intent);
            } else if (SearchMode.searchMode == SearchMode.RETURN && SearchID.bookID != -1) {
                Variables.Action = Variables.Actions.Return;
                Intent intent = new Intent(LibraryActivity.this, BookActivity.class);
                startActivity(intent);
            }
        });
        // Opens BookActivity in Add mode, like tapping the add tile.
        imgAddBook.setOnClickListener(view -> {
            Variables.Action = Variables.Actions.Add;
            Intent intent = new Intent(LibraryActivity.this, BookActivity.class);
            startActivity(intent);
        });
    }

    // The reply comes back through onActivityResult under BARCODE_CODE.
    private void scanBarcode() {
        Intent intent = new Intent(LibraryActivity.this, BarcodeScannerActivity.class);
        startActivityForResult(intent, BARCODE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both OK and cancelled replies are handled, so a scanner that closes without success
        // still reaches the branches below; whether data is present decides what happens.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == BARCODE_CODE) {
                if (data != null) {
                    // A reply without a Barcode extra leaves barcode null, and reading
                    // displayValue then throws a NullPointerException that the catch below prints
                    // instead of letting it escape.
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    try {
                        // The scanned value goes into the search box, so it stays visible and
                        // onResume applies it again; it is lowercased only for matching.
                        edtSearch.setText(barcode.displayValue);
                        if (!edtSearch.getText().toString().toLowerCase().equals(""))
                            searchByString(edtSearch.getText().toString().toLowerCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no reply data the box is cleared and focused so the user can type, and
                    // a toast reports that no barcode was found.
                    edtSearch.setText("");
                    edtSearch.requestFocus();
                    Toast.makeText(this, getString(R.string.CommonNoBarcodeFound), Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Lists every book the current mode allows, with no text filter, sorted by the mode when it is
    // a sort mode.
    @SuppressLint("SetTextI18n")
    private void simpleSearch() {
        // Detaching the old adapter and wrapping a new empty list means nothing from the previous
        // search stays on screen.
        gridviewGrid.setAdapter(null);
        list = new ArrayList<>();
        adapter = new BooksListAdapter(LibraryActivity.this, R.layout.books_activity, list);
        gridviewGrid.setAdapter(adapter);
        Cursor books;
        int i, copies, pages, status, category;
        int id, userID, latestRead;
        byte[] cover;
        String title, author, editor, code, year, position, price, description;
        Long returnDate, checkOutDate;
        String infoURL, previewURL, lender;
        // The four sort modes choose the ORDER BY; any other mode, such as a status filter, falls
        // back to title ascending and the filter below then picks rows by status.
        books = SearchActivity.searchActivity == SearchActivity.AZ ? LibraryActivity.sqLiteHelper.getData("SELECT * FROM BOOKS ORDER BY TITLE ASC") :
                SearchActivity.searchActivity == SearchActivity.ZA ? LibraryActivity.sqLiteHelper.getData("SELECT * FROM BOOKS ORDER BY TITLE DESC") :
                        SearchActivity.searchActivity == SearchActivity.AUTHOR ? LibraryActivity.sqLiteHelper.getData("SELECT * FROM BOOKS ORDER BY AUTHOR ASC") :
                                SearchActivity.searchActivity == SearchActivity.POSITION ? LibraryActivity.sqLiteHelper.getData("SELECT * FROM BOOKS ORDER BY POSITION ASC") :
                                        LibraryActivity.sqLiteHelper.getData("SELECT * FROM BOOKS ORDER BY TITLE ASC");
        list.clear();
        // getColumn hands out 1, 2 and so on up to 12 and then wraps, starting from here, so each
        // rebuild numbers its first tile 1 and the padding at the end can tell where the last row
        // stops.
        Variables.booksColumnIndex = 1;
        // Cover bytes given to the add and padding tiles, which show no stored book.
        byte[] placeholder = "Librarian".getBytes();
        // When shown, the add tile comes first and so takes column 1.
        if (!mustNotSeeAddBook) {
            list.add(new Books(-999, "aaa", "aaa", 0,
                    "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                    1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            adapter.notifyDataSetChanged();
        }
        // Columns are read by position 0 to 20 from SELECT *, so this depends on the BOOKS table
        // keeping this column order.
        while (books.moveToNext()) {
            id = books.getInt(0);
            title = books.getString(1);
            author = books.getString(2);
            category = books.getInt(3);
            year = books.getString(4);
            position = books.getString(5);
            status = books.getInt(6);
            code = books.getString(7);
            copies = books.getInt(8);
            price = books.getString(9);
            description = books.getString(10);
            cover = books.getBlob(11);
            userID = books.getInt(12);
            checkOutDate = books.getLong(13);
            returnDate = books.getLong(14);
            editor = books.getString(15);
            pages = books.getInt(16);
            latestRead = books.getInt(17);
            infoURL = books.getString(18);
            previewURL = books.getString(19);
            lender = books.getString(20);
            // A lent book (10) is shown as overdue (11) once the current time passes its
            // RETURNDATE, column 14. This only changes the status shown in the grid, never the
            // stored row.
            if (status == 10) {// book is out
                if (System.currentTimeMillis() > returnDate) {
                    status = 11;// overdue
                }
            }
            // The four sort modes keep every row whatever its status; each status mode keeps only
            // its own status: AVAILABLE 0, OUT 10 or 11, SOLD 2, WHISH 1, LOST 3. The overdue
            // change above runs first, so OUT still lists overdue books. A row that matches no
            // branch is skipped without calling getColumn, so only shown tiles are numbered.
            if (SearchActivity.searchActivity == SearchActivity.AZ ||
                    SearchActivity.searchActivity == SearchActivity.ZA ||
                    SearchActivity.searchActivity == SearchActivity.AUTHOR ||
                    SearchActivity.searchActivity == SearchActivity.POSITION) {
                list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
            } else if ((SearchActivity.searchActivity == SearchActivity.AVAILABLE && status == 0)) {
                list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
            } else if ((SearchActivity.searchActivity == SearchActivity.OUT && status == 10)) {
                list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
            } else if ((SearchActivity.searchActivity == SearchActivity.OUT && status == 11)) {
                list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
            } else if ((SearchActivity.searchActivity == SearchActivity.SOLD && status == 2)) {
                list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
            } else if ((SearchActivity.searchActivity == SearchActivity.WHISH && status == 1)) {
                list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
            } else if ((SearchActivity.searchActivity == SearchActivity.LOST && status == 3)) {
                list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
            }
        }
        // Cursor and helper are closed here; the padding below works only on the in-memory list.
        books.close();
        sqLiteHelper.close();
        adapter.notifyDataSetChanged();
        // getCount reflects the list once notifyDataSetChanged has run. Fewer than 12 tiles are
        // topped up with -1 tiles to exactly 12, so a count from 0 to 11 gets 12 minus that count;
        // for example the add tile plus 3 books makes 4 tiles, which get 8 more.
        if (gridviewGrid.getCount() == 0) {
            for (i = 1; i <= 12; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 1) {
            for (i = 1; i <= 11; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 2) {
            for (i = 1; i <= 10; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 3) {
            for (i = 1; i <= 9; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 4) {
            for (i = 1; i <= 8; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 5) {
            for (i = 1; i <= 7; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 6) {
            for (i = 1; i <= 6; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 7) {
            for (i = 1; i <= 5; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 8) {
            for (i = 1; i <= 4; i++){
                list.add(new Books(-1, "aaa", "aaa", 0, "aaa",
                        "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 9) {
            for (i = 1; i <= 3; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 10) {
            for (i = 1; i <= 2; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 11) {
            list.add(new Books(-1, "aaa", "aaa", 0,
                    "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                    1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            adapter.notifyDataSetChanged();
        } else if (Variables.booksColumnIndex == 2 || Variables.booksColumnIndex == 6 || Variables.booksColumnIndex == 10) {
            for (i = 1; i <= 3; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (Variables.booksColumnIndex == 3 || Variables.booksColumnIndex == 7 || Variables.booksColumnIndex == 11) {
            for (i = 1; i <= 2; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (Variables.booksColumnIndex == 4 || Variables.booksColumnIndex == 8 || Variables.booksColumnIndex == 12) {
            list.add(new Books(-1, "aaa", "aaa", 0,
                    "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                    1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            adapter.notifyDataSetChanged();
        }
    }

    // Like simpleSearch, but keeps only books whose text fields contain aStringText, which every
    // caller passes already lowercased. Rows always come in title order; here the sort modes act
    // only as a status filter.
    @SuppressLint("SetTextI18n")
    private void searchByString(String aStringText) {
        gridviewGrid.setAdapter(null);
        int id, pages, status, copies, userID, latestRead, category;
        byte[] cover;
        String title, author, editor, code, year, position, price, description, infoURL, previewURL, lender;
        Long returnDate, checkOutDate;
        list = new ArrayList<>();
        adapter = new BooksListAdapter(LibraryActivity.this, R.layout.books_activity, list);
        gridviewGrid.setAdapter(adapter);
        Cursor books;
        // Title ascending whatever the sort mode, unlike simpleSearch.
        books = LibraryActivity.sqLiteHelper.getData("SELECT * FROM BOOKS ORDER BY TITLE ASC");
        list.clear();
        // Restarts tile numbering at 1, as in simpleSearch.
        Variables.booksColumnIndex = 1;
        byte[] placeholder = "Librarian".getBytes();
        if (!mustNotSeeAddBook) {
            list.add(new Books(-999, "aaa", "aaa", 0,
                    "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                    1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            adapter.notifyDataSetChanged();
        }
        while (books.moveToNext()) {
            id = books.getInt(0);
            title = books.getString(1);
            author = books.getString(2);
            category = books.getInt(3);
            year = books.getString(4);
            position = books.getString(5);
            status = books.getInt(6);
            code = books.getString(7);
            copies = books.getInt(8);
            price = books.getString(9);
            description = books.getString(10);
            cover = books.getBlob(11);
            userID = books.getInt(12);
            checkOutDate = books.getLong(13);
            returnDate = books.getLong(14);
            editor = books.getString(15);
            pages = books.getInt(16);
            latestRead = books.getInt(17);
            infoURL = books.getString(18);
            previewURL = books.getString(19);
            lender = books.getString(20);
            // Runs before the matching and filtering, so OUT sees overdue books as status 11.
            if (status == 10) {// book is out
                if (System.currentTimeMillis() > returnDate) {
                    status = 11;// overdue
                }
            }
            // A case-insensitive substring match, since both sides are lowercased. It covers
            // title, author, description, code, year, position, both URLs, lender, editor and the
            // category name taken from the BookCategories array by the stored number; price is not
            // searched. For example, the query "f 2" matches a book whose position is "Shelf 2".
            if (title.toLowerCase().contains(aStringText) || author.toLowerCase().contains(aStringText) ||
                    description.toLowerCase().contains(aStringText) ||
                    getResources().getStringArray(R.array.BookCategories)[category].toLowerCase().contains(aStringText) ||
                    code.toLowerCase().contains(aStringText) || year.toLowerCase().contains(aStringText) ||
                    position.toLowerCase().contains(aStringText) || infoURL.toLowerCase().contains(aStringText) ||
                    previewURL.toLowerCase().contains(aStringText) || lender.toLowerCase().contains(aStringText) ||
                    editor.toLowerCase().contains(aStringText)) {
                // Unlike simpleSearch, the sort modes here keep only available, out and overdue
                // books, statuses 0, 10 and 11; sold, wished and lost books show up only under
                // their own status mode.
                if (SearchActivity.searchActivity == SearchActivity.AZ ||
                        SearchActivity.searchActivity == SearchActivity.ZA ||
                        SearchActivity.searchActivity == SearchActivity.AUTHOR ||
                        SearchActivity.searchActivity == SearchActivity.POSITION) {
                    if (status == 0 || status == 10 || status == 11) {
                        list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
                    }
                } else if (SearchActivity.searchActivity == SearchActivity.AVAILABLE && status == 0) {
                    list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
                } else if (SearchActivity.searchActivity == SearchActivity.OUT && (status == 10 || status == 11)) {
                    list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
                } else if (SearchActivity.searchActivity == SearchActivity.SOLD && status == 2) {
                    list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
                } else if (SearchActivity.searchActivity == SearchActivity.WHISH && status == 1) {
                    list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
                } else if (SearchActivity.searchActivity == SearchActivity.LOST && status == 3) {
                    list.add(new Books(id, title, author, category, year, position, status, code, copies, price, description, cover, userID, checkOutDate, returnDate, getColumn(), editor, pages, latestRead, infoURL, previewURL, lender));
                }
            }
        }
        // Closed before padding, as in simpleSearch.
        books.close();
        sqLiteHelper.close();
        adapter.notifyDataSetChanged();
        // Padding follows the same rules as in simpleSearch: up to 12 tiles, then on to a multiple
        // of four.
        if (gridviewGrid.getCount() == 0) {
            for (int i = 1; i <= 12; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 1) {
            for (int i = 1; i <= 11; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 2) {
            for (int i = 1; i <= 10; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 3) {
            for (int i = 1; i <= 9; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 4) {
            for (int i = 1; i <= 8; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 5) {
            for (int i = 1; i <= 7; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 6) {
            for (int i = 1; i <= 6; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 7) {
            for (int i = 1; i <= 5; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 8) {
            for (int i = 1; i <= 4; i++){
                list.add(new Books(-1, "aaa", "aaa", 0, "aaa",
                        "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 9) {
            for (int i = 1; i <= 3; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 10) {
            for (int i = 1; i <= 2; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (gridviewGrid.getCount() == 11) {
            list.add(new Books(-1, "aaa", "aaa", 0,
                    "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                    1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            adapter.notifyDataSetChanged();
        } else if (Variables.booksColumnIndex == 2 || Variables.booksColumnIndex == 6 || Variables.booksColumnIndex == 10) {
            for (int i = 1; i <= 3; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (Variables.booksColumnIndex == 3 || Variables.booksColumnIndex == 7 || Variables.booksColumnIndex == 11) {
            for (int i = 1; i <= 2; i++){
                list.add(new Books(-1, "aaa", "aaa", 0,
                        "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                        1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            }
            adapter.notifyDataSetChanged();
        } else if (Variables.booksColumnIndex == 4 || Variables.booksColumnIndex == 8 || Variables.booksColumnIndex == 12) {
            list.add(new Books(-1, "aaa", "aaa", 0,
                    "aaa", "aaa", 0, "aaa", 1, "aaa", "aaa", placeholder, 1, 1L,
                    1L, getColumn(), "aaa", 0, 0, "aaa", "aaa", "aaa"));
            adapter.notifyDataSetChanged();
        }
    }

    // Returns the current Variables.booksColumnIndex and advances it, wrapping 12 back to 1, so
    // calls give 1 to 12 and then 1 again. A value outside 1 to 12 returns 0 and leaves the
    // counter as it is, so every later call also returns 0 until something sets it back to 1. Each
    // Books built in the search methods calls this once as a constructor argument.
    private Integer getColumn() {
        if (Variables.booksColumnIndex == 1) {
            Variables.booksColumnIndex = 2;
            return 1;
        } else if (Variables.booksColumnIndex == 2) {
            Variables.booksColumnIndex = 3;
            return 2;
        } else if (Variables.booksColumnIndex == 3) {
            Variables.booksColumnIndex = 4;
            return 3;
        } else if (Variables.booksColumnIndex == 4) {
            Variables.booksColumnIndex = 5;
            return 4;
        } else if (Variables.booksColumnIndex == 5) {
            Variables.booksColumnIndex = 6;
            return 5;
        } else if (Variables.booksColumnIndex == 6) {
            Variables.booksColumnIndex = 7;
            return 6;
        } else if (Variables.booksColumnIndex == 7) {
            Variables.booksColumnIndex = 8;
            return 7;
        } else if (Variables.booksColumnIndex == 8) {
            Variables.booksColumnIndex = 9;
            return 8;
        } else if (Variables.booksColumnIndex == 9) {
            Variables.booksColumnIndex = 10;
            return 9;
        } else if (Variables.booksColumnIndex == 10) {
            Variables.booksColumnIndex = 11;
            return 10;
        } else if (Variables.booksColumnIndex == 11) {
            Variables.booksColumnIndex = 12;
            return 11;
        } else if (Variables.booksColumnIndex == 12) {
            Variables.booksColumnIndex = 1;
            return 12;
        } else {
            return 0;
        }
    }

    // Closes the soft keyboard through the window token of the focused view; when nothing has
    // focus, a new View is made so there is still a view to ask for a token.
    private static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = activity.getCurrentFocus();
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // Looks up the views inflated from library_activity, so it only works after setContentView.
    private void init() {
        imgExit = findViewById(R.id.imgLibraryExit);
        gridviewGrid = findViewById(R.id.grdLibrary);
        edtSearch = findViewById(R.id.edtLibrarySearch);
        imgAddBook = findViewById(R.id.imgLibraryAddBook);
        txtDescription = findViewById(R.id.txtLibraryDescription);
        imgScan = findViewById(R.id.imgLibraryScan);
        imgSearch = findViewById(R.id.imgLibraryMagnifier);
    }

    // Detaching the adapter makes the grid drop its reference to the list and its tiles before the
    // activity goes away.
    @Override
    protected void onDestroy() {
        gridviewGrid.setAdapter(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Rebuilds the list every time the screen comes back, for example after BookActivity, so
        // edits made there show up. The text or scanned value in the search box stays applied.
        if (!edtSearch.getText().toString().equals("")) searchByString(edtSearch.getText().toString().toLowerCase());
        else simpleSearch();
        super.onResume();
    }
}
