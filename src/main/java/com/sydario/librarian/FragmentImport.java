/*
 * Lets the user pick a spreadsheet, assign book fields to sheet columns with spinners, and copy
 * the rows of its first sheet into the SQLite book table on a background thread. The load button
 * checks storage permission, then opens a content picker; onActivityResult keeps the chosen uri
 * and shows its path, and that shown text is later how the import button decides whether a file
 * was picked. The import button checks the mapping and file, reads the first-row number into
 * rSkip, disables the setup controls and starts the xlsx or xls worker chosen by the radio
 * buttons. Each worker reads the shared fields uri, rSkip and sqLiteHelper, posts progress and the
 * final result to the UI thread through the rTitle, rCount and rMsg fields, and turns the controls
 * back on when it finishes or fails.
 */
package com.sydario.librarian;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class FragmentImport
        extends Fragment {
    /**
     * Root of the inflated layout; init() looks up every other view from it, so it must be
     * assigned before init() runs.
     */
    private View view;
    /**
     * Static, yet replaced with a new helper on every onCreateView; both import workers insert
     * through whichever instance is current when they reach a row.
     */
    private static SQLiteHelper sqLiteHelper;
    private TextView btnLoadFile, btnImport;
    private EditText edtSkip;
    private ImageView btnPlus, btnMinus;
    private Spinner spnDefaultWidth;
    /**
     * Column-mapping spinners. Position 0 means no column is assigned, and position n means sheet
     * column index n-1; for example, position 3 reads the third column.
     */
    private Spinner spnTitle, spnAuthor, spnPublisher, spnPublishedDate, spnPosition, spnCode, spnDescription;
    private RadioButton radioXLS, radioXLSX;
    private TextView txtFilePath;
    private TextView txtCurrentBookB, txtImportedBooksB, txtResult;
    private TextView edtErrors;
    /**
     * rTitle and rCount hand the last inserted title and the running count from the worker to
     * posted UI lambdas; a lambda reads the field when it runs, not when it is posted.
     */
    private String rTitle = "";
    private String rCount = "";
    /**
     * Final summary text built on the worker and shown by the completion lambda.
     */
    private String rMsg;
    /**
     * First sheet row to read, counted from 1, taken from edtSkip on the UI thread just before a
     * worker starts.
     */
    private int rSkip;

    /**
     * Content uri from the picker; the worker opens it through the ContentResolver, while the text
     * path is only displayed.
     */
    private Uri uri;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are asked for together, so a granted result can arrive for either
     * index.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Either "xls" or "xlsx", set by the radio clicks and read by the import button to pick the
     * worker.
     */
    private String fileFormat;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getData() != null) {
                        try {
                            // The path is for display only; the uri kept on the next line is what
                            // the worker opens, and the path text also marks that a file was
                            // chosen.
                            String path = data.getData().getPath();
                            uri = data.getData();
                            txtFilePath.setText(path);
                        } catch (Exception e) {
                            // Any failure, cancel or empty result puts the placeholder text back,
                            // which the import button then treats as "no file selected".
                            txtFilePath.setText(R.string.ImportStep1FilePath);
                        }
                    } else
                        txtFilePath.setText(R.string.ImportStep1FilePath);
                } else
                    txtFilePath.setText(R.string.ImportStep1FilePath);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Needs at least two results and one of them granted before opening the picker; a denial
        // leaves the screen unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 1
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            getPathIntent();
        }
    }

    /**
     * Only the write permission is checked; if it is held the picker opens at once, otherwise the
     * request is made and the picker opens later from onRequestPermissionsResult.
     */
    private void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else
            getPathIntent();
    }

    private void getPathIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is allowed; the format is taken from the radio buttons, not from the
        // chosen file.
        intent.setType("*/*");
        startActivityForResult(intent, 10);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and init() must come before any listener is attached, because every listener
        // below uses the fields init() fills.
        view = inflater.inflate(R.layout.import_fragment, container, false);
        init();
        // The screen starts in xlsx mode; both the radio states and fileFormat are set so they
        // agree.
        radioXLSX.setChecked(true);
        radioXLS.setChecked(false);
        fileFormat = "xlsx";
        sqLiteHelper = new SQLiteHelper(getActivity(), "Librarian.sqlite", null, 1);
        // Points POI's StAX factory lookups at the Aalto classes so the XML-based xlsx reader can
        // create parsers; set here, before any import starts.
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");

        // Posted so the selection is made once the spinner is attached; position 1 maps the title
        // to the first column (index 0), which passes the mandatory-title check without user
        // action.
        spnTitle.post(() -> {
            spnTitle.setSelection(1, true);
        });

        btnLoadFile.setOnClickListener(view -> {
            // Storage Permissions
            verifyStoragePermissions(getActivity());
        });


        // Empty text is first set to "1" and then still incremented, so a blank field becomes "2";
        // a value below 1 is raised to "1" rather than incremented. The text must parse as an
        // integer.
        btnPlus.setOnClickListener(view -> {
            if (edtSkip.getText() == null || edtSkip.getText().toString().equals(""))
                edtSkip.setText("1");
            int startRow = Integer.parseInt(edtSkip.getText().toString());
            if (startRow < 1)
                edtSkip.setText("1");
            else {
                startRow += 1;
                edtSkip.setText(String.valueOf(startRow));
            }
        });

        // Decrements with a floor of 1: "5" becomes "4", "1" stays "1", and a blank field becomes
        // "1".
        btnMinus.setOnClickListener(view -> {
            if (edtSkip.getText() == null || edtSkip.getText().toString().equals(""))
                edtSkip.setText("1");
            int startRow = Integer.parseInt(edtSkip.getText().toString());
            startRow -= 1;
            if (startRow < 1)
                edtSkip.setText("1");
            else
                edtSkip.setText(String.valueOf(startRow));
        });

        // Each radio clears the other in code so only one stays checked and fileFormat matches the
        // checked one.
        radioXLS.setOnClickListener(view -> {
            fileFormat = "xls";
            radioXLSX.setChecked(false);
        });

        radioXLSX.setOnClickListener(view -> {
            fileFormat = "xlsx";
            radioXLS.setChecked(false);
        });

        // Checks run in order: a title column must be mapped (position 0 is rejected), then a file
        // must have been picked; only then does a worker start.
        btnImport.setOnClickListener(view -> {
            if (spnTitle.getSelectedItemPosition() == 0) {
                Toast.makeText(getActivity(),
                        R.string.ImportToastMandatoryTitle,
                        Toast.LENGTH_LONG).show();
            } else if (txtFilePath.getText().toString().equals(getString(R.string.ImportStep1FilePath)) || edtSkip.getText() == null) {
                // The outer test passes for two reasons; the placeholder text means no file was
                // picked, and the remaining case, null skip text, shows the wrong-extension toast.
                if (txtFilePath.getText().toString().equals(getString(R.string.ImportStep1FilePath)))
                    Toast.makeText(getActivity(),
                            R.string.ImportToastFileNotSelected,
                            Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(),
                            R.string.ImportToastWrongExtension,
                            Toast.LENGTH_LONG).show();
            } else {
                //get work to new thread
                if (uri.getPath() != null) {
                    // The xlsx and xls branches prepare the screen identically and differ only in
                    // the worker they start.
                    if (fileFormat.equals("xlsx")) {
                        txtImportedBooksB.setText("");
                        txtCurrentBookB.setText("");
                        edtErrors.setText("");
                        txtResult.setTextColor(Color.BLUE);
                        txtResult.setText(R.string.ImportPleaseWait);
                        // Trimmed before parsing, so " 2 " gives rSkip 2; it is stored in the
                        // field before the worker starts so the worker sees it.
                        rSkip = Integer.parseInt(edtSkip.getText().toString().trim());

                        //prevent loading files during import
                        btnLoadFile.setEnabled(false);
                        // Import itself and the radio buttons stay enabled; the worker's
                        // completion or failure lambda re-enables exactly the controls turned off
                        // here.
                        btnMinus.setEnabled(false);
                        btnPlus.setEnabled(false);
                        spnTitle.setEnabled(false);
                        spnAuthor.setEnabled(false);
                        spnPublisher.setEnabled(false);
                        spnPublishedDate.setEnabled(false);
                        spnPosition.setEnabled(false);
                        spnCode.setEnabled(false);
                        spnDescription.setEnabled(false);
                        // Spinner positions are read now on the UI thread and passed by value, so
                        // the worker never touches the spinners.
                        importXlsxOnNewThread(spnTitle.getSelectedItemPosition(),
                                spnAuthor.getSelectedItemPosition(),
                                spnPublisher.getSelectedItemPosition(),
                                spnPublishedDate.getSelectedItemPosition(),
                                spnPosition.getSelectedItemPosition(),
                                spnCode.getSelectedItemPosition(),
                                spnDescription.getSelectedItemPosition());
                    } else if (fileFormat.equals("xls")) {
                        txtImportedBooksB.setText("");
                        txtCurrentBookB.setText("");
                        edtErrors.setText("");
                        txtResult.setTextColor(Color.BLUE);
                        txtResult.setText(R.string.ImportPleaseWait);
                        rSkip = Integer.parseInt(edtSkip.getText().toString().trim());

                        //prevent loading files during import
                        btnLoadFile.setEnabled(false);
                        btnMinus.setEnabled(false);
                        btnPlus.setEnabled(false);
                        spnTitle.setEnabled(false);
                        spnAuthor.setEnabled(false);
                        spnPublisher.setEnabled(false);
                        spnPublishedDate.setEnabled(false);
                        spnPosition.setEnabled(false);
                        spnCode.setEnabled(false);
                        spnDescription.setEnabled(false);

                        // Same positions, same order as the xlsx call; the worker converts each to
                        // a column index by subtracting 1.
                        importXlsOnNewThread(spnTitle.getSelectedItemPosition(),
                                spnAuthor.getSelectedItemPosition(),
                                spnPublisher.getSelectedItemPosition(),
                                spnPublishedDate.getSelectedItemPosition(),
                                spnPosition.getSelectedItemPosition(),
                                spnCode.getSelectedItemPosition(),
                                spnDescription.getSelectedItemPosition());
                    } else if (txtFilePath.getText().toString().equals(getString(R.string.ImportStep1FilePath)))
                        Toast.makeText(getActivity(),
                                R.string.ImportToastFileNotSelected,
                                Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(),
                                R.string.ImportToastWrongExtension,
                                Toast.LENGTH_LONG).show();
                }
            }
        });

        //show the selected item's text at the spinner text size (dimension converted to sp)
        spnDefaultWidth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Every mapping spinner repeats this listener so the shown selection keeps the size of
            // the spinner dimension after each change.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 is the view showing the selected item; it can be null before the spinner
                // is laid out, so the resize is skipped then.
                if (adapterView.getChildAt(0) != null) {
                    try {
                        float textSizePx = getResources().getDimension(R.dimen.spinner);
                        // The dimension comes back in pixels and is divided by screen density,
                        // then truncated for setTextSize in sp; for example 24 px at density 1.5
                        // gives 16.
                        int textSize = (int) (textSizePx / getResources().getDisplayMetrics().density);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same resize as on the width spinner; any change to the text sizing must be copied to all
        // eight listeners.
        spnTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getChildAt(0) != null) {
                    try {
                        float textSizePx = getResources().getDimension(R.dimen.spinner);
                        int textSize = (int) (textSizePx / getResources().getDisplayMetrics().density);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnAuthor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getChildAt(0) != null) {
                    try {
                        float textSizePx = getResources().getDimension(R.dimen.spinner);
                        int textSize = (int) (textSizePx / getResources().getDisplayMetrics().density);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnPublisher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getChildAt(0) != null) {
                    try {
                        float textSizePx = getResources().getDimension(R.dimen.spinner);
                        int textSize = (int) (textSizePx / getResources().getDisplayMetrics().density);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnPublishedDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getChildAt(0) != null) {
                    try {
                        float textSizePx = getResources().getDimension(R.dimen.spinner);
                        int textSize = (int) (textSizePx / getResources().getDisplayMetrics().density);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getChildAt(0) != null) {
                    try {
                        float textSizePx = getResources().getDimension(R.dimen.spinner);
                        int textSize = (int) (textSizePx / getResources().getDisplayMetrics().density);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getChildAt(0) != null) {
                    try {
                        float textSizePx = getResources().getDimension(R.dimen.spinner);
                        int textSize = (int) (textSizePx / getResources().getDisplayMetrics().density);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnDescription.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getChildAt(0) != null) {
                    try {
                        float textSizePx = getResources().getDimension(R.dimen.spinner);
                        int textSize = (int) (textSizePx / getResources().getDisplayMetrics().density);
                        ((TextView) adapterView.getChildAt(0)).setTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    /**
     * Reads the first sheet of an .xlsx workbook row by row, inserts one book per row with a
     * title, and posts progress, per-row errors and the final count to the UI. The parameters are
     * spinner positions, so each is one more than the column index it selects.
     */
    private void importXlsxOnNewThread(int TitlePos, int AuthorPos, int PublisherPos, int PublishedDatePos, int PositionPos, int CodePos, int DescriptionPos) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // If the fragment has lost its context or no uri was kept, the thread ends
                    // with nothing posted back to the screen.
                    if (getContext() != null && uri != null) {
                        // The stream is closed however the import ends; POI closes it only after
                        // a workbook it could read.
                        try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri)) {
                        if (inputStream != null) {
                            // The whole workbook is parsed into memory, and only sheet 0 is read.
                            XSSFWorkbook myWorkBook = new XSSFWorkbook(inputStream);
                            XSSFSheet mySheet = myWorkBook.getSheetAt(0);

                            // iCount counts successful inserts only; it decides the final message
                            // and feeds rCount.
                            int iCount = 0;
                            String iTitle = "",
                                    iAuthor = "",
                                    iPublisher = "",
                                    iPublishedDate = "";

                            String iPosition = "", iCode = "", iDescription = "";

                            // These locals never change in the loop, so every imported book gets
                            // the same status, copy count, blank price, URLs and lender, and zero
                            // pages.
                            int iStatus = 0,
                                    iCopies = 1;

                            String iPrice = "",
                                    iInfoURL = "",
                                    iPreviewURL = "",
                                    iLender = "";

                            // Every imported book gets the same cover bytes, taken from this fixed
                            // string.
                            byte[] iCover = "Librarian".getBytes();

                            int iPages = 0;
                            long iCheckOutDate, iReturnDate;

                            int iLatestRead = 0, iUserID = 0;

                            //for XSSF implementation
                            Iterator<Row> rowIter = mySheet.iterator();
                            // The iterator yields only rows present in the file, so empty rows are
                            // skipped and getRowNum can jump.
                            while (rowIter.hasNext()) {
                                Row row = rowIter.next();

                                // getRowNum is 0-based and rSkip is 1-based: with rSkip 2, row
                                // index 0 (a header) is skipped and reading starts at index 1, the
                                // second sheet row.
                                if (row.getRowNum() >= (rSkip - 1))
                                    for (Cell cell : row) {
                                        // A mapped position matches one column index; an unmapped
                                        // field (position 0) compares against -1, never matches,
                                        // and stays "". A row lacking that cell also leaves the
                                        // field "".
                                        if (TitlePos - 1 == cell.getColumnIndex())
                                            iTitle = getCellAsString(cell);
                                        if (AuthorPos - 1 == cell.getColumnIndex())
                                            iAuthor = getCellAsString(cell);
                                        if (PublisherPos - 1 == cell.getColumnIndex())
                                            iPublisher = getCellAsString(cell);
                                        if (PublishedDatePos - 1 == cell.getColumnIndex())
                                            iPublishedDate = getCellAsString(cell);
                                        if (PositionPos - 1 == cell.getColumnIndex())
                                            iPosition = getCellAsString(cell);
                                        if (CodePos - 1 == cell.getColumnIndex())
                                            iCode = getCellAsString(cell);
                                        if (DescriptionPos - 1 == cell.getColumnIndex())
                                            iDescription = getCellAsString(cell);
                                    }
                                //Title shouldn't be blank - all the other columns are blank by default
                                if (!iTitle.equals("")) {
                                    // Each insert has its own try, so one failing row is reported
                                    // and the loop continues with the next.
                                    try {
                                        iCheckOutDate = System.currentTimeMillis();
                                        iReturnDate = System.currentTimeMillis();
                                        // Arguments follow insertBook's order, which differs from
                                        // the spinner order (publisher comes near the end); check
                                        // that order before adding a field.
                                        sqLiteHelper.insertBook(iTitle, iAuthor, 31, iPublishedDate, iPosition, iStatus, iCode, iCopies, iPrice, iDescription, iCover, iPages, iCheckOutDate, iReturnDate, iPublisher, iLatestRead, iUserID, iInfoURL, iPreviewURL, iLender);
                                        sqLiteHelper.close();
                                        // rTitle is set before rCount so a progress lambda that
                                        // sees a count also has a title.
                                        rTitle = iTitle;
                                        iCount++;
                                        iTitle = "";
                                        iAuthor = "";
                                        iPublisher = "";
                                        iPublishedDate = "";

                                        iPosition = "";
                                        iCode = "";
                                        iDescription = "";

                                        rCount = String.valueOf(iCount);
                                        // Posted after every insert; since the lambda reads the
                                        // fields when it runs, it may show a later row's values,
                                        // and the non-empty check skips a run after they were
                                        // cleared.
                                        if (getActivity() != null)
                                            getActivity().runOnUiThread(() -> {
                                                if (rTitle != null && rCount != null && !rTitle.equals("") && !rCount.equals("")) {
                                                    txtCurrentBookB.setText(rTitle);
                                                    txtImportedBooksB.setText(rCount);
                                                }
                                            });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (getActivity() != null)
                                            getActivity().runOnUiThread(() -> {
                                                // The 0-based row index plus 1 gives the row number
                                                // as shown in a spreadsheet; index 4 is reported as
                                                // row 5.
                                                String error = getString(R.string.ImportErrorImporting) + " " + (row.getRowNum() + 1) + "\n";
                                                edtErrors.append(error);
                                            });
                                    }
                                }
                                // All mapped fields are cleared after every row, inserted or not,
                                // so a skipped row's or failed row's values never carry into the
                                // next row.
                                iTitle = "";
                                iAuthor = "";
                                iPublisher = "";
                                iPublishedDate = "";

                                iPosition = "";
                                iCode = "";
                                iDescription = "";
                            }
                            // The count picks the singular or the plural message; when nothing was
                            // inserted, the plural one reports 0 and the controls come back too.
                            if (iCount == 1) {
                                // Clearing rTitle and rCount here makes any progress lambda still
                                // queued skip its update.
                                rTitle = "";
                                rCount = "";
                                rMsg = String.valueOf(iCount) + " " + getString(R.string.ImportToastBookImportedSuccessfully);

                                if (getActivity() != null)
                                    getActivity().runOnUiThread(() -> {
                                        // Runs on the UI thread; the final result line and the
                                        // re-enabled controls leave the screen ready for another
                                        // import.
                                        if (rMsg != null) {
                                            Toast.makeText(getActivity(), rMsg, Toast.LENGTH_LONG).show();
                                            txtCurrentBookB.setText(R.string.ImportImportCompletedSuccessfully);
                                            txtResult.setTextColor(Color.GREEN);
                                            txtResult.setText(rMsg);
                                            btnLoadFile.setEnabled(true);
                                            btnMinus.setEnabled(true);
                                            btnPlus.setEnabled(true);
                                            spnTitle.setEnabled(true);
                                            spnAuthor.setEnabled(true);
                                            spnPublisher.setEnabled(true);
                                            spnPublishedDate.setEnabled(true);
                                            spnPosition.setEnabled(true);
                                            spnCode.setEnabled(true);
                                            spnDescription.setEnabled(true);
                                        }
                                    });
                            } else {
                                // Reached for zero inserts as well as two or more.
                                rMsg = String.valueOf(iCount) + " " + getString(R.string.ImportToastBooksImportedSuccessfully);

                                if (getActivity() != null)
                                    getActivity().runOnUiThread(() -> {
                                        if (rMsg != null) {
                                            Toast.makeText(getActivity(), rMsg, Toast.LENGTH_LONG).show();
                                            txtCurrentBookB.setText(R.string.ImportImportCompletedSuccessfully);
                                            txtResult.setTextColor(Color.GREEN);
                                            txtResult.setText(rMsg);
                                            txtCurrentBookB.setText(R.string.ImportImportCompletedSuccessfully);
                                            txtResult.setTextColor(Color.GREEN);
                                            txtResult.setText(rMsg);
                                            btnLoadFile.setEnabled(true);
                                            btnMinus.setEnabled(true);
                                            btnPlus.setEnabled(true);
                                            spnTitle.setEnabled(true);
                                            spnAuthor.setEnabled(true);
                                            spnPublisher.setEnabled(true);
                                            spnPublishedDate.setEnabled(true);
                                            spnPosition.setEnabled(true);
                                            spnCode.setEnabled(true);
                                            spnDescription.setEnabled(true);
                                        }
                                    });
                            }
                        }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while opening, parsing or looping, except the per-row insert
                    // errors handled above, ends the import with a red message and the controls
                    // turned back on.
                    try {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                Toast.makeText(getActivity(), R.string.ImportToastSomethingWentWrong, Toast.LENGTH_LONG).show();
                                txtResult.setTextColor(Color.RED);
                                txtResult.setText(R.string.ImportToastSomethingWentWrong);
                                btnLoadFile.setEnabled(true);
                                btnMinus.setEnabled(true);
                                btnPlus.setEnabled(true);
                                spnTitle.setEnabled(true);
                                spnAuthor.setEnabled(true);
                                spnPublisher.setEnabled(true);
                                spnPublishedDate.setEnabled(true);
                                spnPosition.setEnabled(true);
                                spnCode.setEnabled(true);
                                spnDescription.setEnabled(true);
                            });
                    } catch (Exception e1) {
                        // If posting the failure message throws, the same failure lambda is posted
                        // once more, after the stack trace is printed.
                        e1.printStackTrace();
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                Toast.makeText(getActivity(), R.string.ImportToastSomethingWentWrong, Toast.LENGTH_LONG).show();
                                txtResult.setTextColor(Color.RED);
                                txtResult.setText(R.string.ImportToastSomethingWentWrong);
                                btnLoadFile.setEnabled(true);
                                btnMinus.setEnabled(true);
                                btnPlus.setEnabled(true);
                                spnTitle.setEnabled(true);
                                spnAuthor.setEnabled(true);
                                spnPublisher.setEnabled(true);
                                spnPublishedDate.setEnabled(true);
                                spnPosition.setEnabled(true);
                                spnCode.setEnabled(true);
                                spnDescription.setEnabled(true);
                            });
                    }
                }
            }
        }.start();
    }

    /**
     * Same row loop, per-row inserts and result posting as the xlsx worker, for the binary .xls
     * format: the stream is wrapped in a POIFSFileSystem and parsed by HSSFWorkbook, and only
     * sheet 0 is read.
     */
    private void importXlsOnNewThread(int TitlePos, int AuthorPos, int PublisherPos, int PublishedDatePos, int PositionPos, int CodePos, int DescriptionPos) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (getContext() != null && uri != null) {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
                        if (inputStream != null) {
                            // HSSFWorkbook reads through this filesystem view of the stream, not
                            // from the stream directly.
                            POIFSFileSystem myFileSystem = new POIFSFileSystem(inputStream);
                            HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
                            HSSFSheet mySheet = myWorkBook.getSheetAt(0);

                            int iCount = 0;
                            String iTitle = "",
                                    iAuthor = "",
                                    iPosition = "",
                                    iPublisher = "",
                                    iPublishedDate = "";

                            String iCode = "", iDescription = "";

                            int iStatus = 0,
                                    iCopies = 1;

                            String iPrice = "",
                                    iInfoURL = "",
                                    iPreviewURL = "",
                                    iLender = "";

                            byte[] iCover = "Librarian".getBytes();

                            int iPages = 0;
                            long iCheckOutDate, iReturnDate;

                            int iLatestRead = 0, iUserID = 0;

                            //for HSSF implementation
                            Iterator<Row> rowIter = mySheet.iterator();
                            while (rowIter.hasNext()) {
                                Row row = rowIter.next();
                                // Same 1-based rSkip against 0-based row index: rSkip 1 reads from
                                // the very first row.
                                if (row.getRowNum() >= (rSkip - 1))
                                    for (Cell cell : row) {
                                        // Position minus 1 gives the column index; for example
                                        // position 2 reads column index 1, the second column.
                                        if (TitlePos - 1 == cell.getColumnIndex())
                                            iTitle = getCellAsString(cell);
                                        if (AuthorPos - 1 == cell.getColumnIndex())
                                            iAuthor = getCellAsString(cell);
                                        if (PublisherPos - 1 == cell.getColumnIndex())
                                            iPublisher = getCellAsString(cell);
                                        if (PublishedDatePos - 1 == cell.getColumnIndex())
                                            iPublishedDate = getCellAsString(cell);
                                        if (PositionPos - 1 == cell.getColumnIndex())
                                            iPosition = getCellAsString(cell);
                                        if (CodePos - 1 == cell.getColumnIndex())
                                            iCode = getCellAsString(cell);
                                        if (DescriptionPos - 1 == cell.getColumnIndex())
                                            iDescription = getCellAsString(cell);
                                    }
                                //Title shouldn't be blank - all the other columns are blank by default
                                if (!iTitle.equals("")) {
                                    // A failed insert lands in the catch below and the loop
                                    // carries on with the next row.
                                    try {
                                        iCheckOutDate = System.currentTimeMillis();
                                        iReturnDate = System.currentTimeMillis();
                                        // Same argument order as the xlsx worker; a field added to
                                        // one worker must be added to the other too.
                                        sqLiteHelper.insertBook(iTitle, iAuthor, 31, iPublishedDate, iPosition, iStatus, iCode, iCopies, iPrice, iDescription, iCover, iPages, iCheckOutDate, iReturnDate, iPublisher, iLatestRead, iUserID, iInfoURL, iPreviewURL, iLender);
                                        sqLiteHelper.close();
                                        rTitle = iTitle;
                                        iCount++;
                                        iTitle = "";
                                        iAuthor = "";
                                        iPosition = "";
                                        iPublisher = "";
                                        iPublishedDate = "";

                                        iCode = "";
                                        iDescription = "";

                                        rCount = String.valueOf(iCount);
                                        // Progress shows the latest title and count; stale posts
                                        // are filtered by the non-empty check.
                                        if (getActivity() != null)
                                            getActivity().runOnUiThread(() -> {
                                                if (rTitle != null && rCount != null && !rTitle.equals("") && !rCount.equals("")) {
                                                    txtCurrentBookB.setText(rTitle);
                                                    txtImportedBooksB.setText(rCount);
                                                }
                                            });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (getActivity() != null)
                                            getActivity().runOnUiThread(() -> {
                                                // Reports the 1-based row number of the row whose
                                                // insert failed.
                                                String error = getString(R.string.ImportErrorImporting) + " " + (row.getRowNum() + 1) + "\n";
                                                edtErrors.append(error);
                                            });
                                    }
                                }
                                // Cleared after every row so values never leak from one row to the
                                // next.
                                iTitle = "";
                                iAuthor = "";
                                iPosition = "";
                                iPublisher = "";
                                iPublishedDate = "";

                                iCode = "";
                                iDescription = "";
                            }
                            // One insert gives the singular message and clears rTitle and rCount;
                            // any other count, 0 included, gives the plural message.
                            if (iCount == 1) {
                                rTitle = "";
                                rCount = "";
                                rMsg = String.valueOf(iCount) + " " + getString(R.string.ImportToastBookImportedSuccessfully);

                                if (getActivity() != null)
                                    getActivity().runOnUiThread(() -> {
                                        if (rMsg != null) {
                                            Toast.makeText(getActivity(), rMsg, Toast.LENGTH_LONG).show();
                                            txtCurrentBookB.setText(R.string.ImportImportCompletedSuccessfully);
                                            txtResult.setTextColor(Color.GREEN);
                                            txtResult.setText(rMsg);
                                            btnLoadFile.setEnabled(true);
                                            btnMinus.setEnabled(true);
                                            btnPlus.setEnabled(true);
                                            spnTitle.setEnabled(true);
                                            spnAuthor.setEnabled(true);
                                            spnPublisher.setEnabled(true);
                                            spnPublishedDate.setEnabled(true);
                                            spnPosition.setEnabled(true);
                                            spnCode.setEnabled(true);
                                            spnDescription.setEnabled(true);
                                        }
                                    });
                            } else {
                                // The count is joined to the plural message, so an empty sheet
                                // reports "0" followed by it.
                                rMsg = String.valueOf(iCount) + " " + getString(R.string.ImportToastBooksImportedSuccessfully);

                                if (getActivity() != null)
                                    getActivity().runOnUiThread(() -> {
                                        if (rMsg != null) {
                                            Toast.makeText(getActivity(), rMsg, Toast.LENGTH_LONG).show();
                                            txtCurrentBookB.setText(R.string.ImportImportCompletedSuccessfully);
                                            txtResult.setTextColor(Color.GREEN);
                                            txtResult.setText(rMsg);
                                            txtCurrentBookB.setText(R.string.ImportImportCompletedSuccessfully);
                                            txtResult.setTextColor(Color.GREEN);
                                            txtResult.setText(rMsg);
                                            btnLoadFile.setEnabled(true);
                                            btnMinus.setEnabled(true);
                                            btnPlus.setEnabled(true);
                                            spnTitle.setEnabled(true);
                                            spnAuthor.setEnabled(true);
                                            spnPublisher.setEnabled(true);
                                            spnPublishedDate.setEnabled(true);
                                            spnPosition.setEnabled(true);
                                            spnCode.setEnabled(true);
                                            spnDescription.setEnabled(true);
                                        }
                                    });
                            }
                        }
                    }
                } catch (Exception e) {
                    // Covers failures opening the uri, reading the OLE2 structure or parsing the
                    // workbook.
                    try {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                Toast.makeText(getActivity(), R.string.ImportToastSomethingWentWrong, Toast.LENGTH_LONG).show();
                                txtResult.setTextColor(Color.RED);
                                txtResult.setText(R.string.ImportToastSomethingWentWrong);
                                btnLoadFile.setEnabled(true);
                                btnMinus.setEnabled(true);
                                btnPlus.setEnabled(true);
                                spnTitle.setEnabled(true);
                                spnAuthor.setEnabled(true);
                                spnPublisher.setEnabled(true);
                                spnPublishedDate.setEnabled(true);
                                spnPosition.setEnabled(true);
                                spnCode.setEnabled(true);
                                spnDescription.setEnabled(true);
                            });
                    } catch (Exception e1) {
                        // Prints the stack trace of the posting failure and then posts the same
                        // recovery lambda once more.
                        e1.printStackTrace();
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                Toast.makeText(getActivity(), R.string.ImportToastSomethingWentWrong, Toast.LENGTH_LONG).show();
                                txtResult.setTextColor(Color.RED);
                                txtResult.setText(R.string.ImportToastSomethingWentWrong);
                                btnLoadFile.setEnabled(true);
                                btnMinus.setEnabled(true);
                                btnPlus.setEnabled(true);
                                spnTitle.setEnabled(true);
                                spnAuthor.setEnabled(true);
                                spnPublisher.setEnabled(true);
                                spnPublishedDate.setEnabled(true);
                                spnPosition.setEnabled(true);
                                spnCode.setEnabled(true);
                                spnDescription.setEnabled(true);
                            });
                    }
                }
            }
        }.start();
    }

    /**
     * Turns any cell into text using the integer cell-type constants. Numbers come back as Java
     * doubles, so 1999 becomes "1999.0" and date cells give their numeric value.
     */
    private String getCellAsString(Cell cell) {
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_FORMULA:
                // Returns the formula text, not its computed result; POI gives it without the
                // leading "=", for example "A1+B1".
                return String.valueOf(cell.getCellFormula());
            case Cell.CELL_TYPE_NUMERIC:
                return String.valueOf(cell.getNumericCellValue());
            case Cell.CELL_TYPE_STRING:
                return String.valueOf(cell.getStringCellValue());
            case Cell.CELL_TYPE_BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case Cell.CELL_TYPE_BLANK:
                // A blank cell yields "", so a blank title cell makes the row count as having no
                // title.
                return "";
            default:
                // Error cells and any other type also yield "".
                return "";
        }
    }

    /**
     * Looks up every view used by the listeners and workers from the inflated root; it must run
     * after inflation and before any listener is attached.
     */
    private void init() {
        btnLoadFile = view.findViewById(R.id.btnImportLoadFile);
        btnImport = view.findViewById(R.id.btnImportJustDoItImport);

        edtSkip = view.findViewById(R.id.edtImportFirstRow);

        btnPlus = view.findViewById(R.id.imgImportPlus);
        btnMinus = view.findViewById(R.id.imgImportMinus);

        spnDefaultWidth = view.findViewById(R.id.spnImportDefaultWidth);
        spnTitle = view.findViewById(R.id.spnImportTitle);
        spnAuthor = view.findViewById(R.id.spnImportAuthor);
        spnPublisher = view.findViewById(R.id.spnImportPublisher);
        spnPublishedDate = view.findViewById(R.id.spnImportPublishedDate);
        spnPosition = view.findViewById(R.id.spnImportPosition);
        spnCode = view.findViewById(R.id.spnImportCode);
        spnDescription = view.findViewById(R.id.spnImportDescription);

        txtFilePath = view.findViewById(R.id.txtImportFilePath);
        txtCurrentBookB = view.findViewById(R.id.txtImportProgressCurrentBookB);
        txtImportedBooksB = view.findViewById(R.id.txtImportProgressImportedBooksB);

        txtResult = view.findViewById(R.id.txtImportResult);
        edtErrors = view.findViewById(R.id.edtImportErrors);

        radioXLS = view.findViewById(R.id.importRadioXLS);
        radioXLSX = view.findViewById(R.id.importRadioXLSX);
    }
}
