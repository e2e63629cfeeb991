/*
 * End-to-end Robolectric tests drive the address book and user form through the app's screens and
 * dialogs, then check the SQLite rows with BooksTest.query. tiles and openTile read the address
 * book GridView's adapter, and addUser fills and saves the user form while answering its
 * confirmation and success dialogs. Each test starts from AppHost.start and reaches screens by
 * tapping menu colours. The books, users and the shared Variables.Action value that each check
 * relies on come from steps taken earlier in the same test. A checkout stores status 10 with the
 * borrower's ID and a return date, and a return puts back status 0 and user ID -1.
 */
package com.sydario.librarian;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address book, the user form, check-out and return. */
@RunWith(RobolectricTestRunner.class)
public class LendingTest {
    /** The names on the address book's tiles, in order, and the number of tiles. */
    static String tiles(AddressBookActivity book) {
        GridView grid = book.findViewById(R.id.grdAddressBook);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Users user = (Users) grid.getAdapter().getItem(i);
            // Tiles whose user ID is -1 add no name but are still counted, so the grid length
            // shows apart from the names; it reads 9 at first and stays 9 after two users are
            // added.
            names.append(user.getID() == -1 ? "" : user.getName() + " ");
        }
        // Example: one named tile plus eight unnamed ones gives "aaa (9)".
        return names + "(" + grid.getAdapter().getCount() + ")";
    }

    static UserActivity openTile(AddressBookActivity book, String name) {
        GridView grid = book.findViewById(R.id.grdAddressBook);
        // Only the grid's laid-out children are searched, and a child's index is used as its
        // adapter position, so an entry past the laid-out tiles is not found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Users user = (Users) grid.getAdapter().getItem(i);
            // The add tile is recognised by its ID -999 and matched by the label "+", whatever
            // name it carries.
            if ((user.getID() == -999 ? "+" : user.getName()).equals(name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return AppHost.next(book, UserActivity.class);
            }
        }
        throw new AssertionError(name + " not in the address book");
    }

    /** Fills the user form's name and saves it with its dialogs. */
    static void addUser(UserActivity form, String name, String city) {
        BooksTest.type(form, R.id.edtUserName, name);
        BooksTest.type(form, R.id.edtUserCity, city);
        AppHost.click(form, R.id.txtUserActionsSave);
        // The first positive press confirms the save; the success dialog checked next is closed by
        // the second, which leaves the form open and ready for another user.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.UserDialogSaveSuccessTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void addressBookAddViewUpdateAndDeleteUsers() {
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.MAGENTA);
        AddressBookActivity book = AppHost.next(main, AddressBookActivity.class);
        assertEquals("aaa (9)", tiles(book));
        UserActivity form = openTile(book, "+");
        // Opening the "+" tile from the menu's address book sets the shared action to Add.
        assertEquals(Variables.Actions.Add, Variables.Action);
        // Saving with an empty name, once confirmed, gives an error dialog that puts the name
        // field's label between two fixed phrases.
        AppHost.click(form, R.id.txtUserActionsSave);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.CommonEmptyFieldA) + " " + form.getString(R.string.UserName) + " "
                + form.getString(R.string.CommonEmptyFieldB), ((TextView) AppHost.dialog().findViewById(android.R.id.message)).getText().toString());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // Picking avatar 5 shows an avatar selection dialog; this pick is what the first saved row
        // holds below.
        AppHost.click(form, R.id.imgUserAvatar05);
        assertEquals(form.getString(R.string.UserDialogAvatarSelectionTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        addUser(form, "Ada Lovelace", "London");
        addUser(form, "Alan Turing", "Wilmslow");
        // Only the first user row is checked: its avatar is the 5 picked earlier, while landscape
        // and frame need only fall from 1 to 4.
        Cursor avatars = BooksTest.query("SELECT AVATARID, LANDSCAPEID, FRAMEID FROM USERS ORDER BY ID");
        avatars.moveToFirst();
        assertEquals(5, avatars.getInt(0));
        assertTrue(avatars.getInt(1) >= 1 && avatars.getInt(1) <= 4 && avatars.getInt(2) >= 1 && avatars.getInt(2) <= 4);
        // The form is emptied after each save, which is why the same form could take the second
        // user.
        assertEquals("", BooksTest.text(form, R.id.edtUserName));
        // Back first asks for confirmation before the form can be left.
        form.onBackPressed();
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.back(form);
        assertEquals("aaa Ada Lovelace Alan Turing (9)", tiles(book));

        // "wilm" keeps only the user whose city is Wilmslow, so the search matches the city and
        // ignores case; the tile count stays 9.
        BooksTest.type(book, R.id.edtAddressBookSearch, "wilm");
        AppHost.click(book, R.id.imgAddressBookMagnifier);
        assertEquals("aaa Alan Turing (9)", tiles(book));

        form = openTile(book, "Alan Turing");
        assertEquals("Wilmslow", BooksTest.text(form, R.id.edtUserCity));
        // Loan days read 7 although addUser never fills that field.
        assertEquals("7", BooksTest.text(form, R.id.edtUserLoanDays));
        BooksTest.type(form, R.id.edtUserCity, "Manchester");
        AppHost.click(form, R.id.txtUserActionsUpdate);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.UserDialogUpdateSuccessTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // Delete, once confirmed, shows the well-done dialog and closes the form, leaving just the
        // first user's row.
        AppHost.click(form, R.id.txtUserActionsDelete);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.CommonWellDone), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        Cursor users = BooksTest.query("SELECT NAME, CITY FROM USERS");
        assertEquals(1, users.getCount());
        users.moveToFirst();
        assertEquals("Ada Lovelace", users.getString(0));
    }

    /** Check-out from the menu: library, book, lend, address book, user, lend; then the return. */
    @Test
    public void checkOutAndReturn() {
        MainActivity main = AppHost.start();
        // The book is added first so the library reached later has something to lend.
        BooksTest.addBook(main, "Emma", "Jane Austen", 16);
        AppHost.tap(main, Color.MAGENTA);
        AddressBookActivity users = AppHost.next(main, AddressBookActivity.class);
        UserActivity form = openTile(users, "+");
        // Loan days are typed before addUser so the user is saved with 14.
        BooksTest.type(form, R.id.edtUserLoanDays, "14");
        addUser(form, "Ada Lovelace", "London");
        AppHost.back(form);
        AppHost.back(users);

        // LTGRAY opens the library of available books in checkout mode.
        AppHost.tap(main, Color.LTGRAY);
        LibraryActivity library = AppHost.next(main, LibraryActivity.class);
        BookActivity book = BooksTest.openTile(library, "Emma", BookActivity.class);
        // Lend, once confirmed, opens the address book to choose the borrower.
        AppHost.click(book, R.id.txtBookActionsLend);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        users = AppHost.next(book, AddressBookActivity.class);
        form = openTile(users, "Ada Lovelace");
        // With loan days emptied the lend ends in the something-went-wrong dialog; typing 14 again
        // lets it succeed.
        BooksTest.type(form, R.id.edtUserLoanDays, "");
        AppHost.click(form, R.id.txtUserActionsLend);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.UserDialogLendSomethingWentWrongMsg), ((TextView) AppHost.dialog().findViewById(android.R.id.message)).getText().toString());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        BooksTest.type(form, R.id.edtUserLoanDays, "14");
        AppHost.click(form, R.id.txtUserActionsLend);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.UserDialogLendSuccessTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.back(form);
        // After a successful lend and leaving the form, the address book is already finishing, so
        // backing out of it returns to the book screen.
        assertTrue(users.isFinishing());
        AppHost.back(users);

        Cursor row = BooksTest.query("SELECT STATUS, USERID, RETURNDATE FROM BOOKS");
        row.moveToFirst();
        // Status 10 marks the book as lent, and USERID 1 is the only user saved in this test.
        assertEquals(10, row.getInt(0));
        assertEquals(1, row.getInt(1));
        // Fourteen days is 14 × 86,400,000 = 1,209,600,000 ms; the stored return date must lie
        // within the minute before now plus that span, which allows for the time since the lend.
        long fourteenDays = 14 * 86400000L;
        assertTrue(row.getLong(2) <= System.currentTimeMillis() + fourteenDays);
        assertTrue(row.getLong(2) > System.currentTimeMillis() + fourteenDays - 60000);
        // The book screen shows the borrower's name and the status-10 text.
        assertEquals("Ada Lovelace", BooksTest.text(book, R.id.txtBookBorrowedByB));
        assertEquals(book.getString(R.string.BooksStatus10), BooksTest.text(book, R.id.txtBookAvailabilityB));
        AppHost.back(book);
        // Back in the checkout library no named tile is left, only the count of 12.
        assertEquals("(12)", BooksTest.tiles(library));

        // GREEN opens the library in return mode, where the lent book is listed.
        AppHost.tap(main, Color.GREEN);
        library = AppHost.next(main, LibraryActivity.class);
        book = BooksTest.openTile(library, "Emma", BookActivity.class);
        // Return, once confirmed, opens the borrower's user form instead of returning at once.
        AppHost.click(book, R.id.txtBookActionsReturn);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        form = AppHost.next(book, UserActivity.class);
        assertEquals("Ada Lovelace", BooksTest.text(form, R.id.edtUserName));
        AppHost.click(form, R.id.txtUserActionsReturn);
        // The first press confirms the return, the second closes the dialog that follows.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.back(form);
        row = BooksTest.query("SELECT STATUS, USERID FROM BOOKS");
        row.moveToFirst();
        // The return puts status back to 0 and the borrower to -1.
        assertEquals(0, row.getInt(0));
        assertEquals(-1, row.getInt(1));
    }

    /** Lend from a book opened in the library (view mode) to a user added in the same go. */
    @Test
    public void addAndCheckOutSavesTheUserFirst() {
        MainActivity main = AppHost.start();
        BooksTest.addBook(main, "Emma", "Jane Austen", 16);
        // RED opens the plain library, so the book is opened in view mode.
        AppHost.tap(main, Color.RED);
        LibraryActivity library = AppHost.next(main, LibraryActivity.class);
        BookActivity book = BooksTest.openTile(library, "Emma", BookActivity.class);
        AppHost.click(book, R.id.txtBookActionsLend);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AddressBookActivity users = AppHost.next(book, AddressBookActivity.class);
        UserActivity form = openTile(users, "+");
        // Reached from a lend, the "+" tile sets AddAndCheckOut and disables plain Save, so the
        // user can only be saved together with the loan.
        assertEquals(Variables.Actions.AddAndCheckOut, Variables.Action);
        assertFalse(form.findViewById(R.id.txtUserActionsSave).isEnabled());
        BooksTest.type(form, R.id.edtUserName, "Grace Hopper");
        AppHost.click(form, R.id.txtUserActionsSaveAndLend);
        // A single confirmation leads straight to the lend success dialog, with no save success
        // dialog in between.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.UserDialogLendSuccessTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.back(form);
        AppHost.back(users);
        // Leaving both screens puts the shared action back to View.
        assertEquals(Variables.Actions.View, Variables.Action);
        assertEquals("Grace Hopper", BooksTest.text(book, R.id.txtBookBorrowedByB));
        // The join finds the book only if its USERID is the new user's ID, so the user row existed
        // when the loan was stored.
        Cursor row = BooksTest.query("SELECT BOOKS.STATUS, USERS.NAME FROM BOOKS JOIN USERS ON USERS.ID = BOOKS.USERID");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(10, row.getInt(0));
        assertEquals("Grace Hopper", row.getString(1));
    }

    /** A book whose borrower was deleted comes back directly, after confirmation. */
    @Test
    public void deletedBorrowerReturnsDirectly() {
        MainActivity main = AppHost.start();
        BooksTest.addBook(main, "Emma", "Jane Austen", 16);
        // This opens the same database file the app uses, so rows written here are the ones the
        // book screen reads.
        SQLiteHelper db = new SQLiteHelper(main, "Librarian.sqlite", null, 1);
        db.insertUser("Ada", 1L, "", "", "", "", "", "", "", 7, "", 1L, 1L, "", "Librarian".getBytes(), 1, 1, 1, "");
        // Book 1 is lent to user 1 with a return date one day ahead and status 10.
        db.checkOutBook(1, 1, System.currentTimeMillis() + 86400000L, 10);
        // Deleting the user leaves the book lent to an ID with no row.
        db.deleteUser(1);
        AppHost.tap(main, Color.GREEN);
        LibraryActivity library = AppHost.next(main, LibraryActivity.class);
        BookActivity book = BooksTest.openTile(library, "Emma", BookActivity.class);
        // The book screen shows the deleted-user text in place of a borrower's name.
        assertEquals(book.getString(R.string.BookInfoUserDeleted), BooksTest.text(book, R.id.txtBookBorrowedByB));
        // With no borrower to open, Return goes confirmation, info dialog, success dialog, then
        // closes the book screen; no user form is opened.
        AppHost.click(book, R.id.txtBookActionsReturn);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(book.getString(R.string.CommonInfo), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(book.getString(R.string.BookDialogReturnSuccessTitle), AppHost.title());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(book.isFinishing());
        Cursor row = BooksTest.query("SELECT STATUS FROM BOOKS");
        row.moveToFirst();
        assertEquals(0, row.getInt(0));
    }

    /** "Continue, don't show again" on the user's saved dialog leaves the book's saved dialog. */
    @Test
    public void userSaveChoiceIsKeptApartFromBooks() {
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.MAGENTA);
        UserActivity form = openTile(AppHost.next(main, AddressBookActivity.class), "+");
        BooksTest.type(form, R.id.edtUserName, "Ada Lovelace");
        AppHost.click(form, R.id.txtUserActionsSave);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // Neutral on the save success dialog is the don't-show-again choice; the next user save
        // shows a toast in place of that dialog.
        AppHost.press(DialogInterface.BUTTON_NEUTRAL);
        BooksTest.type(form, R.id.edtUserName, "Alan Turing");
        AppHost.click(form, R.id.txtUserActionsSave);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.UserDialogSaveSuccessToast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // CYAN opens a new book form, whose save still shows its own success dialog, so the user
        // choice did not carry over to books.
        AppHost.tap(main, Color.CYAN);
        BookActivity book = AppHost.next(main, BookActivity.class);
        BooksTest.type(book, R.id.edtBookTitle, "Emma");
        AppHost.click(book, R.id.txtBookActionsSave);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(book.getString(R.string.BookDialogSaveSuccessTitle), AppHost.title());
    }
}
