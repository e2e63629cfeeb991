/*
 * Drives the app as a user would, through AppHost. Each test launches to the menu, taps coloured
 * menu areas to open the book form or the library grid, types into fields and presses the dialogs
 * that each action raises. It then checks the rows in the app's SQLite file or the tiles the grid
 * holds. The static helpers at the top build on one another, and DeviceTest reuses them.
 */
package com.sydario.librarian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The library grid and the book form. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    /**
     * Replaces the field's whole text through setText, so any earlier text is gone and no key
     * events are sent.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens its own helper on the same database name and version the app uses, so it reads the
     * rows the app wrote.
     */
    static Cursor query(String sql) {
        return new SQLiteHelper(org.robolectric.RuntimeEnvironment.getApplication(), "Librarian.sqlite", null, 1).getData(sql);
    }

    /** Adds a book through the form opened from the menu, answering its dialogs. */
    static void addBook(MainActivity main, String title, String author, int genre) {
        // Status 0 is the first entry of the status spinner, which shows in tiles as, for example,
        // Emma/0.
        addBook(main, title, author, genre, 0);
    }

    static void addBook(MainActivity main, String title, String author, int genre, int status) {
        // Cyan is the menu area that starts the book form, and next then builds that BookActivity
        // over main.
        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        type(form, R.id.edtBookTitle, title);
        type(form, R.id.edtBookAuthor, author);
        ((Spinner) form.findViewById(R.id.spnBookCategory)).setSelection(genre);
        ((Spinner) form.findViewById(R.id.spnBookStatus)).setSelection(status);
        // Runs what the spinner selections queued on the main thread, so the form holds the genre
        // and status before the save.
        AppHost.idle();
        AppHost.click(form, R.id.txtBookActionsSave);
        // The first press confirms the save and the second closes the success dialog that follows,
        // as addBookSavesOneRowPerCopy checks by its title.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // Finishes the form and brings main back to the front, ready for the next tap.
        AppHost.back(form);
    }

    /** The ids on the grid's tiles, in order: -999 the add tile, -1 the fillers. */
    static String tiles(LibraryActivity library) {
        // Walks the adapter's items rather than the visible children, so fillers and tiles off
        // screen are counted too.
        GridView grid = library.findViewById(R.id.grdLibrary);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Books book = (Books) grid.getAdapter().getItem(i);
            // Fillers (id -1) add no text but still count. For example, two books give "aaa/0
            // Cosmos/0 Emma/0 (12)": the leading tile, two books and nine fillers.
            ids.append(book.getID() == -1 ? "" : book.getTitle() + "/" + book.getStatus() + " ");
        }
        return ids + "(" + grid.getAdapter().getCount() + ")";
    }

    static <T extends android.app.Activity> T openTile(LibraryActivity library, String title, Class<T> type) {
        GridView grid = library.findViewById(R.id.grdLibrary);
        // Looks only at laid-out children, so the tile must be on screen, and the child index is
        // passed as both position and id. If no child has that title, the test fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.txtBooksTitle)).getText().toString().equals(title)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return AppHost.next(library, type);
            }
        }
        throw new AssertionError(title + " not on the grid");
    }

    @Test
    public void addBookSavesOneRowPerCopy() throws Exception {
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        // Saving with no title shows the empty-title dialog instead of writing a row; pressing
        // positive dismisses it and leaves the form open.
        AppHost.click(form, R.id.txtBookActionsSave);
        assertEquals(form.getString(R.string.BookDialogSaveEmptyTitleTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);

        type(form, R.id.edtBookTitle, "Dune");
        type(form, R.id.edtBookAuthor, "Frank Herbert");
        ((Spinner) form.findViewById(R.id.spnBookCategory)).setSelection(25);
        AppHost.idle();
        android.widget.ImageView cover = form.findViewById(R.id.imgBookBook);
        // Polls up to 200 times, 50 ms apart (about ten seconds), until the form shows a cover
        // image, and fails the test on timeout.
        AppHost.until(() -> cover.getDrawable() != null);
        // Two plus clicks and one minus give a net gain of one, leaving 2 copies; the save turns
        // this into two rows, each with COPIES 2.
        AppHost.click(form, R.id.imgBookPlus);
        AppHost.click(form, R.id.imgBookPlus);
        AppHost.click(form, R.id.imgBookMinus);
        type(form, R.id.edtBookPrice, "12.50");
        AppHost.click(form, R.id.txtBookActionsSave);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.BookDialogSaveSuccessTitle), AppHost.title());

        Cursor c = query("SELECT TITLE, AUTHOR, CATEGORY, STATUS, COPIES, PRICE FROM BOOKS");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Dune", c.getString(0));
        assertEquals("Frank Herbert", c.getString(1));
        assertEquals(25, c.getInt(2));
        assertEquals(0, c.getInt(3));
        assertEquals(2, c.getInt(4));
        // The price is kept as the text typed, so "12.50" keeps its trailing zero.
        assertEquals("12.50", c.getString(5));
        // A successful save empties the form for the next book.
        assertEquals("", text(form, R.id.edtBookTitle));
    }

    @Test
    public void libraryShowsTilesSearchesAndOpensBooks() {
        MainActivity main = AppHost.start();
        addBook(main, "Emma", "Jane Austen", 16);
        addBook(main, "Cosmos", "Carl Sagan", 24);
        AppHost.tap(main, Color.RED);
        LibraryActivity library = AppHost.next(main, LibraryActivity.class);
        // Cosmos comes before Emma although it was added later, because the default A to Z mode
        // sorts by title.
        assertEquals("aaa/0 Cosmos/0 Emma/0 (12)", tiles(library));
        GridView grid = library.findViewById(R.id.grdLibrary);
        for (int i = 0; i < 3; i++) assertTrue(grid.getChildAt(i).findViewById(R.id.imgBooksBook).getHeight() > 0);

        // Upper-case SAGAN still finds Carl Sagan, and both the leading tile and the count of 12
        // remain after filtering.
        type(library, R.id.edtLibrarySearch, "SAGAN");
        AppHost.click(library, R.id.imgLibraryMagnifier);
        assertEquals("aaa/0 Cosmos/0 (12)", tiles(library));
        // "science" appears in neither Cosmos's title nor its author, yet it finds Cosmos, so the
        // search looks beyond those two fields.
        type(library, R.id.edtLibrarySearch, "science");
        AppHost.click(library, R.id.imgLibraryMagnifier);
        assertEquals("aaa/0 Cosmos/0 (12)", tiles(library));

        BookActivity book = openTile(library, "Cosmos", BookActivity.class);
        // Opening a book's tile sets the shared action to View, and the form shows that book's
        // author.
        assertEquals(Variables.Actions.View, Variables.Action);
        assertEquals("Carl Sagan", text(book, R.id.edtBookAuthor));
        AppHost.click(library, R.id.imgLibraryAddBook);
        AppHost.next(library, BookActivity.class);
        assertEquals(Variables.Actions.Add, Variables.Action);
        // Forcing View first shows that the leading tile sets Add itself, rather than keeping
        // whatever action was left over.
        Variables.Action = Variables.Actions.View;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppHost.next(library, BookActivity.class);
        assertEquals(Variables.Actions.Add, Variables.Action);
    }

    @Test
    public void viewEditUpdateAndDelete() {
        MainActivity main = AppHost.start();
        addBook(main, "Emma", "Jane Austen", 16);
        AppHost.tap(main, Color.RED);
        LibraryActivity library = AppHost.next(main, LibraryActivity.class);
        BookActivity book = openTile(library, "Emma", BookActivity.class);
        // For a librarian in View mode, Update is enabled and Save is not.
        assertTrue(book.findViewById(R.id.txtBookActionsUpdate).isEnabled());
        assertFalse(book.findViewById(R.id.txtBookActionsSave).isEnabled());
        type(book, R.id.edtBookTitle, "Emma (annotated)");
        AppHost.click(book, R.id.txtBookActionsUpdate);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(book.getString(R.string.BookDialogUpdateSuccessTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.back(book);
        // Coming back to the library rebuilds the grid, which now carries the new title.
        assertEquals("aaa/0 Emma (annotated)/0 (12)", tiles(library));

        book = openTile(library, "Emma (annotated)", BookActivity.class);
        AppHost.click(book, R.id.txtBookActionsDelete);
        // Confirming the delete shows success; dismissing that dialog finishes the form and leaves
        // the table empty.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(book.getString(R.string.BookDialogDeleteBookSuccessTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(book.isFinishing());
        assertEquals(0, query("SELECT * FROM BOOKS").getCount());
    }

    @Test
    public void studentsAndGuestsCannotEdit() {
        MainActivity main = AppHost.start();
        addBook(main, "Emma", "Jane Austen", 16);
        // Each pass sets the role before opening the library, so the form that next builds reads
        // that role.
        for (Variables.Powers power : new Variables.Powers[]{Variables.Powers.Student, Variables.Powers.Guest}) {
            Variables.Power = power;
            AppHost.tap(main, Color.RED);
            LibraryActivity library = AppHost.next(main, LibraryActivity.class);
            BookActivity book = openTile(library, "Emma", BookActivity.class);
            // For both roles the form opens read-only: Update and Delete are disabled and the
            // title is not focusable.
            assertFalse(book.findViewById(R.id.txtBookActionsUpdate).isEnabled());
            assertFalse(book.findViewById(R.id.txtBookActionsDelete).isEnabled());
            assertFalse(book.findViewById(R.id.edtBookTitle).isFocusable());
        }
    }

    @Test
    public void formHelpersDatePickerAndLinks() {
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        // The first calendar click shows a dialog, and its neutral button opens the date picker.
        AppHost.click(form, R.id.imgBookCalendar);
        AppHost.press(DialogInterface.BUTTON_NEUTRAL);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 7 is August; the form writes the date as year, month name and
        // two-digit day.
        picker.updateDate(1965, 7, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("1965 August 01", text(form, R.id.edtBookPublishDate));
        // After that neutral answer, the next click opens a new DatePickerDialog straight away,
        // with no dialog in front of it.
        AppHost.click(form, R.id.imgBookCalendar);
        assertSame(picker.getClass(), ShadowDialog.getLatestDialog().getClass());
        assertNotSame(picker, ShadowDialog.getLatestDialog());

        // With no link, clicking shows the not-available message; text that is not a URL shows the
        // not-valid message.
        AppHost.click(form, R.id.imgBookInfoURL);
        assertEquals(form.getString(R.string.BookInfoURLNotAvailable), ((TextView) AppHost.dialog().findViewById(android.R.id.message)).getText().toString());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        type(form, R.id.edtBookGoogleInfo, "not a link");
        AppHost.click(form, R.id.imgBookInfoURL);
        assertEquals(form.getString(R.string.BookInfoURLNotValid), ((TextView) AppHost.dialog().findViewById(android.R.id.message)).getText().toString());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        type(form, R.id.edtBookGoogleInfo, "https://example.org/book");
        AppHost.click(form, R.id.imgBookInfoURL);
        // The neutral answer opens the link through an ACTION_VIEW intent and stores false under
        // BOOK_INFO_URL, so the next click opens it without asking.
        AppHost.press(DialogInterface.BUTTON_NEUTRAL);
        Intent browser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/book", browser.getDataString());
        assertFalse(new cSharedPreferences().readSharedPreferencesBoolean(form, "BOOK_INFO_URL", true));
        AppHost.click(form, R.id.imgBookInfoURL);
        assertEquals("https://example.org/book", shadowOf(form).getNextStartedActivity().getDataString());

        type(form, R.id.edtBookGooglePreview, "https://example.org/preview");
        // In guest mode the preview link is refused with the guest message, and no activity is
        // started.
        Variables.Power = Variables.Powers.Guest;
        AppHost.click(form, R.id.imgBookPreviewURL);
        assertEquals(form.getString(R.string.CommonNotAvailableInGuestMode), ((TextView) AppHost.dialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void statusFiltersAndOverdue() {
        MainActivity main = AppHost.start();
        addBook(main, "Atlas", "A", 21);
        addBook(main, "Bible", "B", 5);
        addBook(main, "Chess", "C", 14);
        SQLiteHelper db = new SQLiteHelper(main, "Librarian.sqlite", null, 1);
        // Book 2 gets a time one second in the past and shows status 11; book 3 gets a time one
        // day (86400000 ms) ahead and shows 10.
        db.checkOutBook(2, 1, System.currentTimeMillis() - 1000, 10);
        db.checkOutBook(3, 1, System.currentTimeMillis() + 86400000L, 10);
        AppHost.tap(main, Color.RED);
        assertEquals("aaa/0 Atlas/0 Bible/11 Chess/10 (12)", tiles(AppHost.next(main, LibraryActivity.class)));
        // Green lists only the books with status 10 or 11, without the leading tile; light grey
        // lists only Atlas, at status 0.
        AppHost.tap(main, Color.GREEN);
        assertEquals("Bible/11 Chess/10 (12)", tiles(AppHost.next(main, LibraryActivity.class)));
        AppHost.tap(main, Color.LTGRAY);
        assertEquals("Atlas/0 (12)", tiles(AppHost.next(main, LibraryActivity.class)));

        // The last argument selects the status spinner entry, which is read back as statuses 1, 2
        // and 3.
        addBook(main, "Dune", "D", 25, 1);
        addBook(main, "Emma", "E", 16, 2);
        addBook(main, "Faust", "F", 16, 3);
        SearchActivity[] modes = {SearchActivity.WHISH, SearchActivity.SOLD, SearchActivity.LOST, SearchActivity.ZA};
        String[] shown = {"aaa/0 Dune/1 (12)", "aaa/0 Emma/2 (12)", "aaa/0 Faust/3 (12)", "aaa/0 Faust/3 Emma/2 Dune/1 Chess/10 Bible/11 Atlas/0 (12)"};
        for (int i = 0; i < modes.length; i++) {
            AppHost.tap(main, Color.RED);
            // The mode is set after the tap but before next builds the library, so the new screen
            // reads this mode.
            SearchActivity.searchActivity = modes[i];
            // WHISH, SOLD and LOST each show only the book with status 1, 2 or 3, and ZA shows all
            // six books in reverse title order.
            assertEquals(shown[i], tiles(AppHost.next(main, LibraryActivity.class)));
        }
    }
}
