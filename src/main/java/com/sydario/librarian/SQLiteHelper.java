/*
 * Gives the app one access point to an SQLite database with USERS and BOOKS tables. It offers
 * typed methods to insert, update and delete rows and to check books out and return them, plus raw
 * SQL execution, raw queries, a book count and each table's highest row id. onCreate and onUpgrade
 * do nothing, so the helper never builds or migrates a schema; the tables must already exist
 * before the row methods are called, for instance through SQL run with queryData. On success every
 * write method opens the writable database, runs one statement and closes it again, so no
 * connection state is kept between calls.
 */
package com.sydario.librarian;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.Calendar;

public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Passes dbName and currentVersion straight to SQLiteOpenHelper; because onUpgrade is empty,
     * raising currentVersion updates the stored version number but changes no table.
     */
    public SQLiteHelper(Context context, String dbName, SQLiteDatabase.CursorFactory cursorFactory, int currentVersion) {
        super(context, dbName, cursorFactory, currentVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * Runs any single non-query statement exactly as given, with no parameter binding, so values
     * inside sql must already be quoted and escaped by the caller; any result rows are discarded.
     */
    void queryData(String sql) {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL(sql);
        database.close();
    }

    /**
     * Returns the live cursor and leaves the database open, since closing the database would
     * invalidate the cursor; the caller closes the cursor when done.
     */
    Cursor getData(String sql) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * Binds the 19 arguments by position; there is no try/catch, so a failure propagates to the
     * caller before either close call runs.
     */
    void insertUser(String Name, Long Birthday, String Address, String City, String PostalCode, String Country, String IdentityCard, String PhoneNumber, String EmailAddress, Integer CheckOutDays, String LibraryID, Long MemberSince, Long MemberTo, String Notes, byte[] Avatar, Integer AvatarID, Integer LandscapeID, Integer FrameID, String TaxInfo)
    {
        //get writable database
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        //table row
        String sql = "INSERT INTO USERS VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The leading NULL fills the first column and the 19 placeholders fill the rest in table
        // order, because no column list is given; a USERS table with another column count makes
        // the insert fail, and another column order puts values in the wrong columns.
        SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
        statement.clearBindings();

        //add values
        statement.bindString(1, Name);
        // bindLong unboxes its argument, so a null Long or Integer here or below throws
        // NullPointerException; bindString and bindBlob throw IllegalArgumentException on null, so
        // every argument must be non-null.
        statement.bindLong(2, Birthday);
        statement.bindString(3, Address);
        statement.bindString(4, City);
        statement.bindString(5, PostalCode);
        statement.bindString(6, Country);
        statement.bindString(7, IdentityCard);
        statement.bindString(8, PhoneNumber);
        statement.bindString(9, EmailAddress);
        statement.bindLong(10, CheckOutDays);
        statement.bindString(11, LibraryID);
        statement.bindLong(12, MemberSince);
        statement.bindLong(13, MemberTo);
        statement.bindString(14, Notes);
        // The avatar fills the 15th value slot, which updateUser addresses by the column name
        // IMAGE.
        statement.bindBlob(15, Avatar);
        statement.bindLong(16, AvatarID);
        statement.bindLong(17, LandscapeID);
        statement.bindLong(18, FrameID);
        statement.bindString(19, TaxInfo);

        //execute statement
        statement.executeInsert();
        statement.close();
        sqLiteDatabase.close();
    }

    /**
     * Returns false if anything throws, including a null ID, which fails in Integer.toString
     * before any update. Returns true whenever update ran, even if no row has that id, because the
     * affected-row count is ignored.
     */
    boolean updateUser(Integer ID, String Name, Long Birthday, String Address, String City, String PostalCode, String Country, String IdentityCard, String PhoneNumber, String EmailAddress, Integer CheckOutDays, String LibraryID, Long MemberSince, Long MemberTo, String Notes, byte[] Avatar, Integer AvatarID, Integer LandscapeID, Integer FrameID, String TaxInfo) {
        try {
            //get writable database
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();

            //table row
            ContentValues content = new ContentValues();
            // ContentValues accepts nulls, so unlike in insertUser a null argument here sets that
            // column to NULL instead of failing; each value is named, so put order does not
            // matter.
            content.put("NAME", Name);
            content.put("BIRTHDAY", Birthday);
            content.put("ADDRESS", Address);
            content.put("CITY", City);
            content.put("POSTALCODE", PostalCode);
            content.put("COUNTRY", Country);
            content.put("IDENTITYCARD", IdentityCard);
            content.put("PHONENUMBER", PhoneNumber);
            content.put("EMAILADDRESS", EmailAddress);
            content.put("CHECKOUTDAYS", CheckOutDays);
            content.put("LIBRARYID", LibraryID);
            content.put("MEMBERSINCE", MemberSince);
            content.put("MEMBERTO", MemberTo);
            content.put("NOTES", Notes);
            // The avatar is written to column IMAGE, whose name differs from the parameter's.
            content.put("IMAGE", Avatar);
            content.put("AVATARID", AvatarID);
            content.put("LANDSCAPEID", LandscapeID);
            content.put("FRAMEID", FrameID);
            content.put("TAXINFO", TaxInfo);

            //update row
            sqLiteDatabase.update("USERS", content, "id = ? ", new String[]{Integer.toString(ID)});
            sqLiteDatabase.close();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Works like insertUser: 20 values are bound by position after a leading NULL, with no column
     * names and no try/catch.
     */
    public void insertBook(String Title, String Author, Integer Category, String Year, String Position, Integer Status, String Code, Integer Copies, String Price, String Description, byte[] Cover, Integer Pages, Long CheckOutDate, Long ReturnDate, String Editor, Integer LatestRead, Integer UserID, String InfoURL, String PreviewURL, String Lender)
            //insert book into library database
    //Title, Author, Category, Year, Position, Status, Code, Copies, Price, Description, Cover, Pages, CheckOutDate, ReturnDate, Editor, LatestRead, UserID, InfoURL, PreviewURL, Lender
    {
        //get writable database
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        //table row
        String sql = "INSERT INTO BOOKS VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
        statement.clearBindings();

        //add values
        statement.bindString(1, Title);
        statement.bindString(2, Author);
        statement.bindLong(3, Category);
        statement.bindString(4, Year);
        statement.bindString(5, Position);
        statement.bindLong(6, Status);
        statement.bindString(7, Code);
        statement.bindLong(8, Copies);
        statement.bindString(9, Price);
        statement.bindString(10, Description);
        // A null Cover makes bindBlob throw IllegalArgumentException, so the book is not inserted.
        statement.bindBlob(11, Cover);
        statement.bindLong(12, Pages);
        // Both dates are stored as given; only checkOutBook applies a time-zone shift, to the time
        // it stamps itself.
        statement.bindLong(13, CheckOutDate);
        statement.bindLong(14, ReturnDate);
        statement.bindString(15, Editor);
        statement.bindLong(16, LatestRead);
        statement.bindLong(17, UserID);
        statement.bindString(18, InfoURL);
        statement.bindString(19, PreviewURL);
        statement.bindString(20, Lender);

        //execute statement
        statement.executeInsert();
        statement.close();
        sqLiteDatabase.close();
    }

    /**
     * Writes every book column except CHECKOUTDATE, RETURNDATE and USERID, so editing a book keeps
     * its loan data, which checkOutBook and returnBook change. Returns false on any exception and
     * true otherwise, whether or not a row matched.
     */
    boolean updateBook(Integer ID, String Title, String Author, Integer Category, String Year, String Position, Integer Status, String Code, Integer Copies, String Price, String Description, byte[] Cover, String Editor, Integer Pages, Integer LatestRead, String InfoURL, String PreviewURL, String Lender) {
        try {
            //get writable database
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();

            //table row
            ContentValues content = new ContentValues();
            content.put("TITLE", Title);
            content.put("AUTHOR", Author);
            content.put("CATEGORY", Category);
            content.put("YEAR", Year);
            content.put("POSITION", Position);
            content.put("STATUS", Status);
            content.put("CODE", Code);
            content.put("COPIES", Copies);
            content.put("PRICE", Price);
            content.put("DESCRIPTION", Description);
            content.put("IMAGE", Cover);
            content.put("EDITOR", Editor);
            content.put("PAGES", Pages);
            content.put("LATESTREAD", LatestRead);
            content.put("INFOURL", InfoURL);
            content.put("PREVIEWURL", PreviewURL);
            content.put("LENDER", Lender);

            //update row
            sqLiteDatabase.update("BOOKS", content, "id = ? ", new String[]{Integer.toString(ID)});
            sqLiteDatabase.close();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes the checkout time from the clock rather than from the caller and writes ReturnDate
     * unchanged; nothing is caught, so errors propagate.
     */
    void checkOutBook(int ID, int UserID, long ReturnDate, int Status) {
        //get date
        Calendar now = Calendar.getInstance();
        // Zone offset plus daylight-saving offset, in milliseconds. Adding this to UTC epoch
        // millis stores local wall-clock time as if it were UTC. Example: at UTC+1 with DST
        // active, offset = 3,600,000 + 3,600,000 = 7,200,000, so a checkout at 10:00 UTC is saved
        // as the epoch value of 12:00 UTC.
        long offset = now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);

        //get writable database
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        //check out the book
        ContentValues content = new ContentValues();
        content.put("USERID", UserID);
        content.put("STATUS", Status);
        content.put("CHECKOUTDATE", now.getTimeInMillis() + offset);
        content.put("RETURNDATE", ReturnDate);

        //update row
        sqLiteDatabase.update("BOOKS", content, "id = ? ", new String[]{Integer.toString(ID)});
        sqLiteDatabase.close();

    }

    /**
     * Changes only USERID and STATUS, so CHECKOUTDATE and RETURNDATE keep the values from the last
     * checkout. A null UserID or Status writes NULL, but a null ID throws an uncaught
     * NullPointerException.
     */
    void returnBook(Integer ID, Integer UserID, Integer Status) {
        //get writable database
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        //return the book
        ContentValues content = new ContentValues();
        content.put("USERID", UserID);
        content.put("STATUS", Status);

        //update row
        sqLiteDatabase.update("BOOKS", content, "id = ? ", new String[]{Integer.toString(ID)});
        sqLiteDatabase.close();
    }

    /**
     * Returns true whenever delete ran, even if no row had that id; a null ID or a database error
     * gives false.
     */
    boolean deleteBook(Integer ID) {
        try {
            //get writable database
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();

            //delete book
            sqLiteDatabase.delete("BOOKS", "id = ? ", new String[]{Integer.toString(ID)});
            sqLiteDatabase.close();
            return true;
        }
        catch(Exception e) {
            return false;
        }
    }

    /**
     * Follows the same contract as deleteBook, applied to the USERS table.
     */
    boolean deleteUser(Integer ID) {
        try {
            //get writable database
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();

            //delete user
            sqLiteDatabase.delete("USERS", "id = ? ", new String[]{Integer.toString(ID)});
            sqLiteDatabase.close();
            return true;
        }
        catch(Exception e) {
            return false;
        }
    }

    /**
     * DatabaseUtils.queryNumEntries runs a COUNT(*) over BOOKS, so an empty table gives 0.
     */
    public long getBooksCount() {
        SQLiteDatabase db = getReadableDatabase();
        final long count = DatabaseUtils.queryNumEntries(db, "BOOKS");
        db.close();

        return count;
    }

    /**
     * Sorts by ID descending and reads the first row, so it returns the highest ID: with IDs 3, 7
     * and 5 it returns 7. An empty USERS table gives -1. Unlike getBooksCount, it leaves the
     * database open.
     */
    int getLastUsersRowId() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID from USERS order by ID DESC limit 1", null);

        if (cursor != null && cursor.moveToFirst()) {
            // The stored long is narrowed to int, so an ID above Integer.MAX_VALUE would wrap
            // around.
            final int id = (int) cursor.getLong(0);
            cursor.close();

            return id;
        }

        // Reached when the result is empty; the cursor is still closed before the -1 sentinel is
        // returned.
        if (cursor != null) cursor.close();
        return -1;
    }

    /**
     * Does the same as getLastUsersRowId for BOOKS; -1 means the table has no rows.
     */
    public int getLastBooksRowId() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID from BOOKS order by ID DESC limit 1", null);

        if (cursor != null && cursor.moveToFirst()) {
            final int id = (int) cursor.getLong(0);
            cursor.close();

            return id;
        }

        if (cursor != null) cursor.close();
        return -1;
    }
}
