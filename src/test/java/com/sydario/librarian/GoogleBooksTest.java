/*
 * Robolectric tests that drive the Google Books search screen, its details screen and the add
 * form, then check the rows written to BOOKS. The search helpers type a query, click the magnifier
 * and poll until Variables.isGoogleBookSearching turns false, then read titles from the rows the
 * RecyclerView has laid out. Each test starts from MainActivity, and AppHost.useBooksApi runs
 * before every test. Two tests instead start a local com.sun HttpServer and write its URL to the
 * "googleBooksApi" preference, so the app's requests reach that server. State carries across steps
 * through the static Variables fields, shared preferences and the BOOKS table read with
 * BooksTest.query.
 */
package com.sydario.librarian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydario.librarian.googlebooks.activities.GoogleBookActivity;
import com.sydario.librarian.googlebooks.activities.GoogleLibraryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Google Books search and details, against the Books API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBooksTest {
    @Before
    public void booksApi() throws Exception {
        // Runs before every test. missingFieldsAndNoNetwork calls it again after cutting the
        // network, so that searches are answered once more.
        AppHost.useBooksApi();
    }

    /** Searches and waits for the list; returns the titles shown. */
    static String search(GoogleLibraryActivity google, String query) throws InterruptedException {
        BooksTest.type(google, R.id.edtGoogleLibrarySearch, query);
        AppHost.click(google, R.id.imgGoogleLibraryMagnifier);
        // The search runs in the background, so reading the list before the flag clears would
        // return an empty or earlier result.
        AppHost.until(() -> !Variables.isGoogleBookSearching);
        return titles(google);
    }

    /**
     * Each row's title is followed by "; ", so one hit reads "Moby-Dick; " and no hits read "".
     * Only child views the RecyclerView has attached are counted, not every adapter item.
     */
    static String titles(GoogleLibraryActivity google) {
        RecyclerView list = google.findViewById(R.id.recyclerviewGoogleLibrary);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.txtGBooksTitle)).getText()).append("; ");
        }
        return titles.toString();
    }

    static GoogleBookActivity open(GoogleLibraryActivity google, int row) {
        RecyclerView list = google.findViewById(R.id.recyclerviewGoogleLibrary);
        // The row index counts laid-out child views. The click goes to the row's containerGBooks
        // view, which opens the details screen that AppHost.next returns.
        list.getChildAt(row).findViewById(R.id.containerGBooks).performClick();
        return AppHost.next(google, GoogleBookActivity.class);
    }

    /** Opens the search from one of the add form's Google buttons, with the title typed there. */
    static GoogleLibraryActivity searchFromTheForm(BookActivity form, String title, int button) throws InterruptedException {
        BooksTest.type(form, R.id.edtBookTitle, title);
        AppHost.click(form, button);
        // Clicking either Google button on the form raises a dialog, and the search screen opens
        // only after its positive button is pressed.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        GoogleLibraryActivity google = AppHost.next(form, GoogleLibraryActivity.class);
        // The screen opened from the form searches by itself with the typed title. That is why
        // importFromTheAddForm reads titles without calling search.
        AppHost.until(() -> !Variables.isGoogleBookSearching);
        return google;
    }

    static GoogleLibraryActivity openSearch(MainActivity main) {
        // The main screen entry is picked by the colour AppHost.tap is given. The Google search
        // entry is the one matched by Color.DKGRAY.
        AppHost.tap(main, Color.DKGRAY);
        return AppHost.next(main, GoogleLibraryActivity.class);
    }

    @Test
    public void searchListsTheMatchingBooks() throws Exception {
        MainActivity main = AppHost.start();
        GoogleLibraryActivity google = openSearch(main);
        assertEquals("Moby-Dick; ", search(google, "whale"));
        View row = ((RecyclerView) google.findViewById(R.id.recyclerviewGoogleLibrary)).getChildAt(0);
        assertEquals("Herman Melville", ((TextView) row.findViewById(R.id.txtGBooksAuthor)).getText().toString());
        assertEquals("Fiction", ((TextView) row.findViewById(R.id.txtGBooksCategory)).getText().toString());
        assertEquals("3.49 EUR", ((TextView) row.findViewById(R.id.txtGBooksPrice)).getText().toString());
        // The cover loads after the row is bound, so the test polls until the ImageView holds a
        // bitmap rather than the drawable it started with.
        AppHost.until(() -> ((ImageView) row.findViewById(R.id.imgGBooksCover)).getDrawable() instanceof BitmapDrawable);

        // Two hits come back here, listed in the order the API returns them.
        assertEquals("On the Origin of Species; Popular Science Monthly; ", search(google, "science"));
        AppHost.click(google, R.id.imgGoogleLibrarySearchSettings);
        // Choosing the most-recent order starts a new search by itself, with no magnifier click.
        // The wait then reads the reordered list, where "Popular Science Monthly" moves ahead of
        // "On the Origin of Species".
        AppHost.click(google, R.id.radiobtnGoogleLibraryMostRecently);
        AppHost.until(() -> !Variables.isGoogleBookSearching);
        assertEquals("Popular Science Monthly; On the Origin of Species; ", titles(google));
        // The choice is stored as orderBy = 1, and the reopened screen below restores its radio
        // buttons from that value.
        assertEquals(1, new cSharedPreferences().readSharedPreferencesInt(google, "orderBy", 0));
        AppHost.back(google);

        google = openSearch(main);
        assertTrue(((android.widget.RadioButton) google.findViewById(R.id.radiobtnGoogleLibraryMostRecently)).isChecked());
        assertFalse(((android.widget.RadioButton) google.findViewById(R.id.radiobtnGoogleLibraryRelevance)).isChecked());
    }

    /** The settings that the request URL carries, each answered by the stand-in's catalogue. */
    @Test
    public void settingsShapeTheRequest() throws Exception {
        MainActivity main = AppHost.start();
        GoogleLibraryActivity google = openSearch(main);
        AppHost.click(google, R.id.imgGoogleLibrarySearchSettings);
        ((android.widget.Spinner) google.findViewById(R.id.spinnerGoogleLibrarySearchMode)).setSelection(2);
        // Lets the spinner's selection listener run. Only after that does the search-in field
        // become visible for mode index 2.
        AppHost.idle();
        assertEquals(View.VISIBLE, google.findViewById(R.id.edtGoogleLibrarySearchIn).getVisibility());
        BooksTest.type(google, R.id.edtGoogleLibrarySearch, "fiction");
        AppHost.click(google, R.id.imgGoogleLibraryMagnifier);
        // In this mode, an empty search-in field stops the search with a toast, before any request
        // is sent.
        assertEquals(google.getString(R.string.GoogleSearchEmptyQueries), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        BooksTest.type(google, R.id.edtGoogleLibrarySearchIn, "carroll");
        assertEquals("Alice's Adventures in Wonderland; ", search(google, "fiction"));
        // When a book has several authors, the row shows them joined by "|".
        assertEquals("Lewis Carroll|John Tenniel", ((TextView) ((RecyclerView) google.findViewById(R.id.recyclerviewGoogleLibrary))
                .getChildAt(0).findViewById(R.id.txtGBooksAuthor)).getText().toString());

        ((android.widget.Spinner) google.findViewById(R.id.spinnerGoogleLibrarySearchMode)).setSelection(0);
        AppHost.idle();
        // The custom locale radio must be chosen before the language spinner below is set. The
        // spinner's index 11 then narrows the "fiction" results to one book.
        AppHost.click(google, R.id.radiobtnGoogleLibraryRestrictLanguageCustomLocale);
        ((android.widget.Spinner) google.findViewById(R.id.spinnerGoogleLibraryRestrictLanguage)).setSelection(11);
        AppHost.idle();
        assertEquals("Les Misérables; ", search(google, "fiction"));
        // Language goes back to default so that only the content filter at index 1 shapes the next
        // search.
        AppHost.click(google, R.id.radiobtnGoogleLibraryRestrictLanguageDefault);
        ((android.widget.Spinner) google.findViewById(R.id.spinnerGoogleLibraryContentFilter)).setSelection(1);
        AppHost.idle();
        assertEquals("Frankenstein; Die Verwandlung; ", search(google, "fiction"));
        ((android.widget.Spinner) google.findViewById(R.id.spinnerGoogleLibraryContentFilter)).setSelection(0);
        AppHost.click(google, R.id.radiobtnGoogleLibraryPrintTypeMagazines);
        assertEquals("Popular Science Monthly; ", search(google, "science"));
        // Print type goes back to default after the magazines-only search.
        AppHost.click(google, R.id.radiobtnGoogleLibraryPrintTypeDefault);
        android.widget.SeekBar results = google.findViewById(R.id.seekbarGoogleLibraryResults);
        results.setProgress(0);
        // At progress 0 the digits read 10, so the count shown, and later sent as maxResults, is
        // not the raw seekbar progress.
        assertEquals("10", BooksTest.text(google, R.id.txtGoogleLibraryHowManyResultsDigits));
        // printType + 2 == 2 means the stored printType is 0 after the default radio is chosen.
        // The -1 fallback would give 1 and fail the check.
        assertEquals(2, new cSharedPreferences().readSharedPreferencesInt(google, "printType", -1) + 2);
    }

    /** Before anything is saved, the request asks for the number of results that the panel shows. */
    @Test
    public void requestAsksForTheResultsShown() throws Exception {
        // Port 0 lets the OS pick a free port. The test reads that port back from getAddress
        // before writing the preference.
        com.sun.net.httpserver.HttpServer api = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda, which can only capture effectively final
        // locals, hand the request query back to the test.
        String[] asked = new String[1];
        api.createContext("/", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            // An empty result keeps the screen idle. Only the query string matters to this test.
            byte[] body = "{\"totalItems\": 0, \"items\": []}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        // The application context is used because no activity exists yet. The preference must be
        // written before the search screen builds its first request.
        new cSharedPreferences().writeSharedPreferencesString(RuntimeEnvironment.getApplication(), "googleBooksApi", "http://127.0.0.1:" + api.getAddress().getPort());
        GoogleLibraryActivity google = openSearch(AppHost.start());
        search(google, "whale");
        // stop(0) closes at once. The query was captured during search, which waited for the
        // response.
        api.stop(0);
        // The failure message is the query itself. The expected count is read from the panel, so
        // the check holds whatever default the screen starts with.
        assertTrue(asked[0], asked[0].contains("maxResults=" + BooksTest.text(google, R.id.txtGoogleLibraryHowManyResultsDigits)));
    }

    @Test
    public void missingFieldsAndNoNetwork() throws Exception {
        MainActivity main = AppHost.start();
        GoogleLibraryActivity google = openSearch(main);
        assertEquals("One Thousand and One Nights; ", search(google, "scheherazade"));
        View row = ((RecyclerView) google.findViewById(R.id.recyclerviewGoogleLibrary)).getChildAt(0);
        // A book with no author, category or sale price shows these three strings instead of empty
        // text.
        assertEquals(google.getString(R.string.GoogleLibraryNoAuthor), ((TextView) row.findViewById(R.id.txtGBooksAuthor)).getText().toString());
        assertEquals(google.getString(R.string.GoogleLibraryNoCategory), ((TextView) row.findViewById(R.id.txtGBooksCategory)).getText().toString());
        assertEquals(google.getString(R.string.GoogleBookNotForSale), ((TextView) row.findViewById(R.id.txtGBooksPrice)).getText().toString());
        GoogleBookActivity details = open(google, 0);
        AppHost.click(details, R.id.txtGBookSaveTheWholeBook);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // Saving that book stores empty text for author, price, year and code, and category 31.
        Cursor book = BooksTest.query("SELECT AUTHOR, CATEGORY, PRICE, YEAR, CODE FROM BOOKS");
        book.moveToFirst();
        assertEquals("", book.getString(0));
        assertEquals(31, book.getInt(1));
        assertEquals("", book.getString(2));
        assertEquals("", book.getString(3));
        assertEquals("", book.getString(4));
        AppHost.back(details);

        android.net.ConnectivityManager network = google.getSystemService(android.net.ConnectivityManager.class);
        // With no network capabilities on the active network, the app treats itself as offline. It
        // shows the failure message at once, so no wait follows the click.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), null);
        BooksTest.type(google, R.id.edtGoogleLibrarySearch, "whale");
        AppHost.click(google, R.id.imgGoogleLibraryMagnifier);
        assertEquals(View.VISIBLE, google.findViewById(R.id.txtGoogleLibraryMessageDisplay).getVisibility());
        assertEquals(google.getString(R.string.GoogleBooksFailedToLoadData), BooksTest.text(google, R.id.txtGoogleLibraryMessageDisplay));

        AppHost.useBooksApi();
        assertEquals("Moby-Dick; ", search(google, "whale"));
        // A successful search hides the message shown by the earlier failure.
        assertEquals(View.GONE, google.findViewById(R.id.txtGoogleLibraryMessageDisplay).getVisibility());
        assertEquals("", search(google, "nothing-is-called-this"));
        assertEquals(google.getString(R.string.GoogleBooksNoResults), BooksTest.text(google, R.id.txtGoogleLibraryMessageDisplay));
        // Both the no-results case and the refused-connection case below leave the progress bar
        // invisible.
        assertEquals(View.INVISIBLE, google.findViewById(R.id.progressbarGoogleLibrary).getVisibility());
        // Binding a ServerSocket and closing it again frees a port with nothing listening on it.
        // Requests to that port are then refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        new cSharedPreferences().writeSharedPreferencesString(google, "googleBooksApi", "http://127.0.0.1:" + closed.getLocalPort());
        search(google, "whale");
        assertEquals(google.getString(R.string.GoogleBooksFailedToLoadData), BooksTest.text(google, R.id.txtGoogleLibraryMessageDisplay));
        assertEquals(View.INVISIBLE, google.findViewById(R.id.progressbarGoogleLibrary).getVisibility());
    }

    /** A book saved before its cover came, here one that can't be had, keeps the placeholder cover. */
    @Test
    public void savedWithoutItsCoverKeepsThePlaceholder() throws Exception {
        com.sun.net.httpserver.HttpServer api = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // The address is bound at create, so the port is known before start. The JSON body can
        // then point the cover at this same server.
        String base = "http://127.0.0.1:" + api.getAddress().getPort();
        api.createContext("/", exchange -> {
            // Only /books paths get the volume JSON. The cover request gets a 404 with length -1,
            // which HttpExchange sends as no body, so the cover never arrives.
            byte[] body = !exchange.getRequestURI().getPath().startsWith("/books") ? new byte[0]
                    : ("{\"items\": [{\"volumeInfo\": {\"title\": \"Emma\", \"imageLinks\": {\"thumbnail\": \"" + base + "/cover?zoom=1\"}}, \"saleInfo\": {}}]}").getBytes();
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        new cSharedPreferences().writeSharedPreferencesString(RuntimeEnvironment.getApplication(), "googleBooksApi", base);
        GoogleLibraryActivity google = openSearch(AppHost.start());
        assertEquals("Emma; ", search(google, "emma"));
        GoogleBookActivity details = open(google, 0);
        AppHost.click(details, R.id.txtGBookSaveTheWholeBook);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // The server stops only after the save, so the cover request has already failed by then.
        api.stop(0);
        assertEquals(details.getString(R.string.GoogleBookDialogSaveSuccessTitle), AppHost.title());
        Cursor book = BooksTest.query("SELECT IMAGE FROM BOOKS");
        book.moveToFirst();
        // The IMAGE blob holds the bytes of "Librarian" rather than any downloaded image.
        assertEquals("Librarian", new String(book.getBlob(0)));
    }

    @Test
    public void detailsLinksAndSave() throws Exception {
        MainActivity main = AppHost.start();
        GoogleLibraryActivity google = openSearch(main);
        search(google, "whale");
        GoogleBookActivity details = open(google, 0);
        assertEquals("Moby-Dick", BooksTest.text(details, R.id.txtGBookTitle));
        assertEquals("1851-11-14", BooksTest.text(details, R.id.txtGBookPublishDate));
        AppHost.click(details, R.id.txtGBookInfo);
        Intent info = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, info.getAction());
        // The info link opens an ACTION_VIEW intent on the book's page. The preview link below
        // ends with printsec=frontcover.
        assertTrue(info.getDataString().endsWith("/books?id=moby1851"));
        AppHost.click(details, R.id.txtGBookPreview);
        assertTrue(shadowOf(details).getNextStartedActivity().getDataString().endsWith("printsec=frontcover"));

        // The test waits for the cover before saving. That is why IMAGE later holds more than 500
        // bytes.
        AppHost.until(() -> ((ImageView) details.findViewById(R.id.imgGBookCover)).getDrawable() instanceof BitmapDrawable);
        AppHost.click(details, R.id.txtGBookSaveTheWholeBook);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(details.getString(R.string.GoogleBookDialogSaveSuccessTitle), AppHost.title());
        // Confirming the success dialog finishes the details screen.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(details.isFinishing());
        Cursor book = BooksTest.query("SELECT TITLE, AUTHOR, CATEGORY, PRICE, EDITOR, PAGES, CODE, length(IMAGE), INFOURL FROM BOOKS");
        book.moveToFirst();
        assertEquals("Moby-Dick", book.getString(0));
        assertEquals("Herman Melville", book.getString(1));
        assertEquals(16, book.getInt(2));
        assertEquals("3.49", book.getString(3));
        assertEquals("Harper & Brothers", book.getString(4));
        assertEquals(635, book.getInt(5));
        // Codes are stored as "TYPE: value" pairs separated by spaces, and trim drops surrounding
        // whitespace.
        assertEquals("ISBN_13: 9780000001030 ISBN_10: 0000001031", book.getString(6).trim());
        assertTrue(book.getInt(7) > 500);
        assertTrue(book.getString(8).endsWith("/books?id=moby1851"));
        AppHost.back(details);
        AppHost.back(google);
        // Saving from the search screen leaves the add form untouched. A fresh add form opens with
        // action Add and an empty title.
        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        assertEquals(Variables.Actions.Add, Variables.Action);
        assertEquals("", BooksTest.text(form, R.id.edtBookTitle));
    }

    /** Import the whole book from the search screen of the menu: the add form comes filled. */
    @Test
    public void importTheWholeBookFillsTheForm() throws Exception {
        MainActivity main = AppHost.start();
        GoogleLibraryActivity google = openSearch(main);
        search(google, "whale");
        GoogleBookActivity details = open(google, 0);
        // Import opens the add form, unlike Save, which writes straight to BOOKS.
        AppHost.click(details, R.id.txtGBookImportTheWholeBook);
        BookActivity form = AppHost.next(details, BookActivity.class);
        assertEquals(Variables.Actions.Add, Variables.Action);
        assertEquals("Moby-Dick", BooksTest.text(form, R.id.edtBookTitle));
        assertEquals("Herman Melville", BooksTest.text(form, R.id.edtBookAuthor));
        assertEquals("Harper & Brothers", BooksTest.text(form, R.id.edtBookPublisher));
        assertEquals("635", BooksTest.text(form, R.id.edtBookPages));
        assertEquals("3.49", BooksTest.text(form, R.id.edtBookPrice));
        // Spinner position 16 matches the CATEGORY value 16 stored when the same book is saved
        // directly.
        assertEquals(16, ((android.widget.Spinner) form.findViewById(R.id.spnBookCategory)).getSelectedItemPosition());
        assertTrue(BooksTest.text(form, R.id.edtBookGoogleInfo).endsWith("/books?id=moby1851"));
        AppHost.until(() -> ((ImageView) form.findViewById(R.id.imgBookBook)).getDrawable() instanceof BitmapDrawable);
        // Two dialogs are confirmed before the form can be saved. Save then asks for one more
        // confirmation.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.click(form, R.id.txtBookActionsSave);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        Cursor book = BooksTest.query("SELECT TITLE, length(IMAGE) FROM BOOKS");
        book.moveToFirst();
        assertEquals("Moby-Dick", book.getString(0));
        assertTrue(book.getInt(1) > 500);
    }

    /** From the add form: import a whole book, then only a cover, through the search screen. */
    @Test
    public void importFromTheAddForm() throws Exception {
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        // The import-book button opens the search with the form's title as the query.
        GoogleLibraryActivity google = searchFromTheForm(form, "whale", R.id.imgBookImportBook);
        assertEquals("Moby-Dick; ", titles(google));
        GoogleBookActivity details = open(google, 0);
        // From the import-book button the details screen hides the cover-import action. From the
        // cover button it hides the whole-book import instead.
        assertEquals(View.GONE, details.findViewById(R.id.txtGBookImportCover).getVisibility());
        AppHost.click(details, R.id.txtGBookImportTheWholeBook);
        AppHost.back(details);
        // Importing finishes the search screen as well, so going back returns to the form, now
        // filled.
        assertTrue(google.isFinishing());
        AppHost.back(google);
        assertEquals("Moby-Dick", BooksTest.text(form, R.id.edtBookTitle));
        assertEquals("Herman Melville", BooksTest.text(form, R.id.edtBookAuthor));

        google = searchFromTheForm(form, "Frankenstein", R.id.imgBookGoogleCover);
        details = open(google, 0);
        assertEquals(View.GONE, details.findViewById(R.id.txtGBookImportTheWholeBook).getVisibility());
        AppHost.click(details, R.id.txtGBookImportCover);
        AppHost.back(details);
        AppHost.back(google);
        assertEquals(form.getString(R.string.BookDialogImportCoverSuccessTitle), AppHost.title());
        // A cover import leaves the text fields as they were. Only the image changes, and a
        // success dialog is shown.
        assertEquals("Herman Melville", BooksTest.text(form, R.id.edtBookAuthor));
        AppHost.until(() -> ((ImageView) form.findViewById(R.id.imgBookBook)).getDrawable() instanceof BitmapDrawable);
    }

    /** A book saved from the add form's search opens in view mode and can be lent from there. */
    @Test
    public void bookSavedFromTheFormCanBeLent() throws Exception {
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.MAGENTA);
        AddressBookActivity users = AppHost.next(main, AddressBookActivity.class);
        // A user must exist before lending, because the lend step picks "Ada Lovelace" from the
        // address book.
        LendingTest.addUser(LendingTest.openTile(users, "+"), "Ada Lovelace", "London");
        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        GoogleLibraryActivity google = searchFromTheForm(form, "whale", R.id.imgBookImportBook);
        GoogleBookActivity details = open(google, 0);
        AppHost.until(() -> ((ImageView) details.findViewById(R.id.imgGBookCover)).getDrawable() instanceof BitmapDrawable);
        AppHost.click(details, R.id.txtGBookSaveTheWholeBook);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.back(details);
        AppHost.back(google);
        // Saving from a search opened by the form switches the form to view mode, showing the
        // saved book.
        assertEquals(Variables.Actions.View, Variables.Action);
        assertEquals("Moby-Dick", BooksTest.text(form, R.id.edtBookTitle));

        AppHost.click(form, R.id.txtBookActionsLend);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        UserActivity user = LendingTest.openTile(AppHost.next(form, AddressBookActivity.class), "Ada Lovelace");
        AppHost.click(user, R.id.txtUserActionsLend);
        // The lend confirmation names the book in upper case.
        assertTrue(((TextView) AppHost.dialog().findViewById(android.R.id.message)).getText().toString().contains("MOBY-DICK"));
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(user.getString(R.string.UserDialogLendSuccessTitle), AppHost.title());
    }
}
