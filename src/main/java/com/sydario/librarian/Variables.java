/*
 * Holds the app's shared, mutable state as static fields, plus the enums that name their values.
 * Any class in the package can read or set the current action, screen, book state, user power,
 * dialog being confirmed, and the data of a book imported from the Google Books search. Nothing
 * here resets these fields; each keeps its value until some caller assigns it again, so code that
 * reads one depends on whoever set it last.
 */
package com.sydario.librarian;

import android.graphics.Bitmap;

public class Variables {

    static int booksColumnIndex = 1, usersColumnIndex = 1;

    public static Actions Action = Actions.Null;
    static Results Result = Results.Null;
    static Places Place = Places.Main;
    static BookStates BookState = BookStates.Available;
    public static Powers Power = Powers.Librarian;
    static Tags Tag = Tags.Null;

    /**
     * Name of the SharedPreferences file. cSharedPreferences opens this same file for every read
     * and write, so changing it loses access to the values already stored.
     */
    static final String prefs = "LibrarianPrefs";

    public static googleActions googleAction = googleActions.Null;

    public static boolean isGoogleBookImported = false, isGoogleBookJustSaved = false, isGoogleCoverImported = false, isGoogleJustPressed = false, isGoogleRequestedAndTitleAvailable = false;

    /**
     * The imported book fields start as empty strings rather than null, so they can be shown or
     * compared before any import fills them.
     */
    public static String isGoogleRequestedAvailableTitle = "", gTitle = "", gAuthor = "", gEditor = "", gPublishDate = "", gCategory = "", gDescription = "", gCoverURL = "", gInfoURL = "", gPreviewURL = "", gAmount = "", gISBN = "", gPublisher = "";

    public static int gPages = 0;

    static pictureModes pictureMode = pictureModes.Null;

    public static Bitmap bitmap;

    static int randomLandscape = -1, randomFrame = -1;

    /**
     * GoogleRecyclerViewAdapter reads this flag, and while it is true, tapping a search result
     * opens nothing.
     */
    public static Boolean isGoogleBookSearching = false;

    static checkDialogs checkDialog = checkDialogs.NULL;

    static int CameraResult;

    static Boolean isComingFromAddBook = false;

    static String Status0, Status1, Status2, Status3, Status4, Status10, Status11;

    enum Results {
        Null, Green, Orange, Red
    }

    enum Tags {
        Null,
        Save,
        Delete,
        Update,
        CheckOut,
        Return
    }

    enum Places {
        Main, Admin, Library, AddressBook, Add, Lend, Return
    }

    enum BookStates {
        Available,
        CheckedOut,
        Overdue,
        Wishlist,
        Sold,
        Lost
    }

    public enum Powers {
        Librarian,
        Student,
        Guest
    }

    public enum Actions {
        Null,
        View,
        Add,
        Edit,
        CheckOut,
        AddAndCheckOut,
        Return
    }

    public enum googleActions {
        Null,
        ImportBook,
        ExecuteImport,
        AddBook,
        ImportCover
    }

    public enum pictureModes {
        Null,
        Cover,
        User
    }

    enum checkDialogs {
        NULL,
        BOOK_EXIT,
        BOOK_CAMERA,
        BOOK_GALLERY,
        BOOK_IMPORT_BOOK_REQUEST,
        BOOK_IMPORT_BOOK_SUCCESS,
        BOOK_IMPORT_COVER_REQUEST,
        BOOK_IMPORT_COVER_SUCCESS,
        BOOK_BARCODE,
        BOOK_BARCODE_SEARCH,
        BOOK_INFO_URL,
        BOOK_PREVIEW_URL,
        BOOK_SAVE_REQUEST,
        BOOK_SAVE_SUCCESS,
        BOOK_UPDATE_REQUEST,
        BOOK_UPDATE_SUCCESS,
        BOOK_LEND,
        BOOK_RETURN,
        BOOK_DELETE,
        BOOK_CALENDAR,
        GOOGLEBOOK_SAVE_BOOK_SUCCESS,
        GOOGLEBOOK_SAVE_BOOK_ASK_FOR_CONFIRMATION,
        USER_EXIT,
        USER_SAVE_REQUEST,
        USER_SAVE_SUCCESS,
        USER_UPDATE_REQUEST,
        USER_UPDATE_SUCCESS,
        USER_LEND_REQUEST,
        USER_LEND_SUCCESS,
        USER_RETURN_REQUEST,
        USER_RETURN_SUCCESS,
        USER_DELETE_REQUEST,
        USER_DELETE_SUCCESS,
        USER_SAVE_AND_LEND_REQUEST,
        USER_AVATAR_SELECTION
    }

    /**
     * Private, so the class is only used through its static members.
     */
    private Variables() {
    }
}
