/*
 * Builds .xls and .xlsx workbooks in memory with Apache POI and feeds them to the import screen of
 * the settings activity. It checks what the import stores in BOOKS and how it refuses bad input.
 * pick answers the file picker with a content URI whose stream is registered on the shadow
 * ContentResolver. runImport presses Import and polls until the result text stops showing the
 * please-wait string. A file must be picked before runImport, and each test starts from
 * MainActivity and SettingsTest.settings.
 */
package com.sydario.librarian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Spinner;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Books imported from an .xls or .xlsx workbook. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /** A sheet with a header row and one row per book: title, author, year (a blank cell for null). */
    static byte[] workbook(Workbook workbook, Object[][] books) throws Exception {
        Sheet sheet = workbook.createSheet("Books");
        Row header = sheet.createRow(0);
        header.createCell(0).setCellValue("Title");
        header.createCell(1).setCellValue("Author");
        header.createCell(2).setCellValue("Year");
        for (int i = 0; i < books.length; i++) {
            Row row = sheet.createRow(i + 1);
            // Title and author are cast to String, so every book row must hold strings in its
            // first two places.
            row.createCell(0).setCellValue((String) books[i][0]);
            row.createCell(1).setCellValue((String) books[i][1]);
            // An Integer year unboxes to the numeric setCellValue(double), so 1815 is stored as
            // 1815.0. A null year leaves an empty cell in column 2.
            if (books[i][2] != null) row.createCell(2).setCellValue((Integer) books[i][2]);
            else row.createCell(2);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        workbook.write(bytes);
        return bytes.toByteArray();
    }

    /** The file picker's answer: a content URI that reads these bytes. */
    static void pick(LibrarianActivity settings, String name, byte[] file) {
        AppHost.click(settings, R.id.btnImportLoadFile);
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The name becomes the last URI segment. The path field later shows the URI path,
        // "/document/" + name, without the authority.
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        // The import reads these bytes when it opens the URI. A ByteArrayInputStream is consumed
        // by one read, so each import needs a fresh pick.
        shadowOf(settings.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
        AppHost.result(settings, picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Presses Import and waits for the worker to report. */
    static String runImport(LibrarianActivity settings) throws InterruptedException {
        AppHost.click(settings, R.id.btnImportJustDoItImport);
        String waiting = settings.getString(R.string.ImportPleaseWait);
        // Polls at most 300 times, 50 ms apart, about 15 s. If time runs out, it returns the
        // please-wait text itself.
        for (int i = 0; i < 300 && BooksTest.text(settings, R.id.txtImportResult).equals(waiting); i++) {
            Thread.sleep(50);
            AppHost.idle();
        }
        return BooksTest.text(settings, R.id.txtImportResult);
    }

    @Test
    public void importsBothFormats() throws Exception {
        // Granting the permission first lets Load File open the picker directly. Without it, a
        // permission request comes first, as refusesWithoutFileTitleOrTheRightFormat shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHost.start();
        LibrarianActivity settings = SettingsTest.settings(main, 4);
        ((Spinner) settings.findViewById(R.id.spnImportAuthor)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.spnImportPublishedDate)).setSelection(3);
        // One press of plus must leave the first-row field at 2. The sheets put their header in
        // the first row and books from the second.
        AppHost.click(settings, R.id.imgImportPlus);
        assertEquals("2", BooksTest.text(settings, R.id.edtImportFirstRow));

        pick(settings, "books.xlsx", workbook(new XSSFWorkbook(), new Object[][]{{"Emma", "Jane Austen", 1815}, {"Dune", "Frank Herbert", 1965}}));
        assertEquals("/document/books.xlsx", BooksTest.text(settings, R.id.txtImportFilePath));
        assertEquals("2 " + settings.getString(R.string.ImportToastBooksImportedSuccessfully), runImport(settings));
        assertEquals("2", BooksTest.text(settings, R.id.txtImportProgressImportedBooksB));

        AppHost.click(settings, R.id.importRadioXLS);
        pick(settings, "more.xls", workbook(new HSSFWorkbook(), new Object[][]{{"Cosmos", "Carl Sagan", 1980}, {"Solaris", "Stanislaw Lem", null}}));
        assertEquals("2 " + settings.getString(R.string.ImportToastBooksImportedSuccessfully), runImport(settings));

        // Imports add rows rather than replace them, giving 4 rows in all. Ordering by ID puts
        // Emma, the first .xlsx row, first and Solaris, the last .xls row, last.
        Cursor books = BooksTest.query("SELECT TITLE, AUTHOR, YEAR, CATEGORY, STATUS FROM BOOKS ORDER BY ID");
        assertEquals(4, books.getCount());
        books.moveToFirst();
        assertEquals("Emma", books.getString(0));
        assertEquals("Jane Austen", books.getString(1));
        assertEquals("1815.0", books.getString(2));
        // Category and status read 31 and 0 for rows whose sheet has only title, author and year.
        assertEquals(31, books.getInt(3));
        assertEquals(0, books.getInt(4));
        books.moveToLast();
        assertEquals("Solaris", books.getString(0));
        // The blank year cell is stored as empty text.
        assertEquals("", books.getString(2));
    }

    @Test
    public void refusesWithoutFileTitleOrTheRightFormat() throws Exception {
        MainActivity main = AppHost.start();
        LibrarianActivity settings = SettingsTest.settings(main, 4);
        AppHost.click(settings, R.id.btnImportJustDoItImport);
        assertEquals(settings.getString(R.string.ImportToastFileNotSelected), ShadowToast.getTextOfLatestToast());

        AppHost.click(settings, R.id.btnImportLoadFile);
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Without the permission, the next started activity is not the file picker.
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED. Delivering the result after the grant makes the
        // screen open the picker it held back.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());

        ((Spinner) settings.findViewById(R.id.spnImportTitle)).setSelection(0);
        AppHost.click(settings, R.id.btnImportJustDoItImport);
        assertEquals(settings.getString(R.string.ImportToastMandatoryTitle), ShadowToast.getTextOfLatestToast());

        ((Spinner) settings.findViewById(R.id.spnImportTitle)).setSelection(1);
        AppHost.click(settings, R.id.importRadioXLS);
        pick(settings, "books.xlsx", workbook(new XSSFWorkbook(), new Object[][]{{"Emma", "Jane Austen", 1815}}));
        // An .xlsx file read with the XLS radio chosen ends in the failure text, shown both in the
        // result field and as a toast.
        assertEquals(settings.getString(R.string.ImportToastSomethingWentWrong), runImport(settings));
        assertEquals(settings.getString(R.string.ImportToastSomethingWentWrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", BooksTest.text(settings, R.id.txtImportProgressCurrentBookB));
        // After the failure the current-book field is cleared and Load File is enabled again, so
        // another file can be picked.
        assertTrue(settings.findViewById(R.id.btnImportLoadFile).isEnabled());

        AppHost.click(settings, R.id.importRadioXLSX);
        AppHost.click(settings, R.id.imgImportPlus);
        pick(settings, "untitled.xlsx", workbook(new XSSFWorkbook(), new Object[][]{{"", "Nobody", 2000}}));
        // A row with an empty title is skipped, so the import reports 0 books and BOOKS stays
        // empty.
        assertEquals("0 " + settings.getString(R.string.ImportToastBooksImportedSuccessfully), runImport(settings));
        assertTrue(settings.findViewById(R.id.btnImportLoadFile).isEnabled());
        assertEquals(0, BooksTest.query("SELECT * FROM BOOKS").getCount());
    }
}
