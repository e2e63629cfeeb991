/*
 * Exercises the device-facing paths: the barcode scanner's permission handling and preview, each
 * screen that takes a scanned value, and images from the camera or the gallery. No real scanner or
 * camera runs. camera() makes the device report a camera, granted permissions and an app for image
 * capture. scan() answers the caller's start-for-result with a Barcode built in the test, or with
 * none, and jpeg() makes the image bytes handed over as the photo or gallery picture.
 */
package com.sydario.librarian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.sydario.librarian.googlebooks.activities.GoogleLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** The barcode scanner, and pictures from the camera or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /** The device has a camera, the user allows it, and a camera app is installed. */
    static void camera() {
        // The capture app is registered so that an image-capture intent resolves to an activity.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Capture";
        shadowOf(packages).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    }

    /** What the camera saw, as the scanner hands it back: the first barcode, or none. */
    static void scan(Activity caller, String value) {
        // Takes the caller's last start-for-result and checks that it targets the scanner; the
        // scanner activity itself is never built.
        Intent scanner = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeScannerActivity.class.getName(), scanner.getComponent().getClassName());
        Intent result = null;
        if (value != null) {
            Barcode barcode = new Barcode();
            barcode.displayValue = barcode.rawValue = value;
            result = new Intent().putExtra("Barcode", barcode);
        }
        // Success is reported either way, and a null data intent is how "no barcode" reaches the
        // caller.
        AppHost.result(caller, scanner, CommonStatusCodes.SUCCESS, result);
    }

    static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A new BufferedImage has all pixels zero, so this encodes a black image of the given size
        // as JPEG in memory.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
        return bytes.toByteArray();
    }

    @Test
    public void scannerAsksForTheCameraAndShowsItsPreview() {
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.RED);
        LibraryActivity library = AppHost.next(main, LibraryActivity.class);
        AppHost.click(library, R.id.imgLibraryScan);
        // Without camera(), the scanner asks for the camera permission as it opens.
        BarcodeScannerActivity scanner = AppHost.next(library, BarcodeScannerActivity.class);
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // A denied answer with request code 200 shows the no-permission toast and finishes the
        // scanner.
        scanner.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(scanner.getString(R.string.DialogCameraNoPermissionMsg), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
        // Returning with no result makes the library show the no-barcode toast.
        AppHost.back(scanner);
        assertEquals(library.getString(R.string.CommonNoBarcodeFound), ShadowToast.getTextOfLatestToast());
        AppHost.click(library, R.id.imgLibraryScan);
        scanner = AppHost.next(library, BarcodeScannerActivity.class);
        // An empty grant array, which Android passes when a request is cancelled, also finishes
        // the scanner.
        scanner.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertTrue(scanner.isFinishing());
        AppHost.back(scanner);

        camera();
        ShadowChoreographer.setPaused(true);
        AppHost.click(library, R.id.imgLibraryScan);
        scanner = AppHost.next(library, BarcodeScannerActivity.class);
        // With the camera allowed, the preview surface exists and the middle line has an animation
        // attached.
        assertNotNull(scanner.findViewById(R.id.surfaceViewBarcodeScanner));
        assertNotNull(scanner.findViewById(R.id.midLine).getAnimation());
        AppHost.back(scanner);
    }

    @Test
    public void everyCallerUsesTheScannedBarcode() throws Exception {
        camera();
        // Points the app's Google searches at the local books API server and reports a Wi-Fi
        // network.
        AppHost.useBooksApi();
        MainActivity main = AppHost.start();
        BooksTest.addBook(main, "Emma", "Jane Austen", 16);
        BooksTest.addBook(main, "Cosmos", "Carl Sagan", 24);
        AppHost.tap(main, Color.RED);
        LibraryActivity library = AppHost.next(main, LibraryActivity.class);
        AppHost.click(library, R.id.imgLibraryScan);
        // The library puts the scanned value into its search field and filters at once, so
        // lower-case "austen" finds Emma.
        scan(library, "austen");
        assertEquals("austen", BooksTest.text(library, R.id.edtLibrarySearch));
        assertEquals("aaa/0 Emma/0 (12)", BooksTest.tiles(library));
        AppHost.back(library);

        AppHost.tap(main, Color.MAGENTA);
        AddressBookActivity users = AppHost.next(main, AddressBookActivity.class);
        UserActivity user = LendingTest.openTile(users, "+");
        LendingTest.addUser(user, "Ada Lovelace", "London");
        LendingTest.addUser(user, "Alan Turing", "Wilmslow");
        AppHost.back(user);
        AppHost.click(users, R.id.imgAddressBookScan);
        scan(users, null);
        assertEquals(users.getString(R.string.CommonNoBarcodeFound), ShadowToast.getTextOfLatestToast());
        AppHost.click(users, R.id.imgAddressBookScan);
        scan(users, "London");
        assertEquals("London", BooksTest.text(users, R.id.edtAddressBookSearch));
        // The scanned city finds only Ada; this grid totals 9 items, including its leading tile.
        assertEquals("aaa Ada Lovelace (9)", LendingTest.tiles(users));
        AppHost.back(users);

        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        // Because camera() ran, the form's barcode button is visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgBookBarcodeScanner).getVisibility());
        AppHost.click(form, R.id.imgBookBarcodeScanner);
        // A dialog comes first, and its positive answer starts the scanner, whose value goes into
        // the code field.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        scan(form, "9780000001030");
        assertEquals("9780000001030", BooksTest.text(form, R.id.edtBookCode));
        AppHost.click(form, R.id.imgBookSearchByCode);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // The form reports a missing barcode in a dialog, whereas the library and the address book
        // use a toast.
        scan(form, null);
        assertEquals(form.getString(R.string.CommonNoBarcodeFound), ((android.widget.TextView) AppHost.dialog().findViewById(android.R.id.message)).getText().toString());
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.click(form, R.id.imgBookSearchByCode);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        scan(form, "9780000001030");
        // A scanned code from search-by-code opens the Google results screen over the form, and
        // until waits for the searching flag to clear.
        GoogleLibraryActivity google = AppHost.next(form, GoogleLibraryActivity.class);
        AppHost.until(() -> !Variables.isGoogleBookSearching);
        assertEquals("Moby-Dick; ", GoogleBooksTest.titles(google));

        // Scanning from the results screen searches the new code there.
        AppHost.click(google, R.id.imgGoogleLibraryScan);
        scan(google, "9780000001023");
        // The screen also searched the handed-over code as its spinners were laid out; those
        // answers may come in first.
        AppHost.until(() -> GoogleBooksTest.titles(google).equals("Frankenstein; "));
    }

    @Test
    public void withoutCameraItsButtonsAreHidden() {
        // camera() is not called here, so the form's camera and search-by-code buttons and the
        // user form's camera button are hidden.
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        assertEquals(View.GONE, form.findViewById(R.id.imgBookCamera).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.imgBookSearchByCode).getVisibility());
        AppHost.tap(main, Color.MAGENTA);
        UserActivity user = LendingTest.openTile(AppHost.next(main, AddressBookActivity.class), "+");
        assertEquals(View.GONE, user.findViewById(R.id.imgUserCamera).getVisibility());
    }

    @Test
    public void coverFromTheCameraAndPhotoFromTheGallery() throws Exception {
        camera();
        MainActivity main = AppHost.start();
        AppHost.tap(main, Color.CYAN);
        BookActivity form = AppHost.next(main, BookActivity.class);
        BooksTest.type(form, R.id.edtBookTitle, "Emma");
        AppHost.click(form, R.id.imgBookCamera);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // The capture intent asks the camera app to write to a content URI under the app's own
        // authority.
        Intent capture = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sydario.librarian", output.getAuthority());
        File[] photos = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        // The app has already created one file for the photo, and the test fills it with a 300 by
        // 200 JPEG as a camera app would.
        java.nio.file.Files.write(photos[0].toPath(), jpeg(300, 200));
        // RESULT_OK with no data: the app reads the photo from its file and then deletes that
        // file.
        AppHost.result(form, shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(photos[0].exists());
        AppHost.click(form, R.id.txtBookActionsSave);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.back(form);
        AppHost.tap(main, Color.RED);
        BookActivity book = BooksTest.openTile(AppHost.next(main, LibraryActivity.class), "Emma", BookActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        AppHost.click(book, R.id.imgBookCamera);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // Here CAMERA is refused and storage granted; the dialog this raises is dismissed next,
        // and the cover taken earlier stays.
        book.onRequestPermissionsResult(shadowOf(book).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.click(book, R.id.txtBookActionsUpdate);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(book.getString(R.string.BookDialogUpdateSuccessTitle), AppHost.title());
        Cursor cover = BooksTest.query("SELECT length(IMAGE) FROM BOOKS");
        cover.moveToFirst();
        // More than 500 bytes in IMAGE shows that the captured cover is still stored after the
        // refused retry.
        assertTrue(cover.getInt(0) > 500);

        AppHost.tap(main, Color.MAGENTA);
        AddressBookActivity users = AppHost.next(main, AddressBookActivity.class);
        UserActivity user = LendingTest.openTile(users, "+");
        AppHost.click(user, R.id.imgUserGallery);
        // The gallery asks for content through GET_CONTENT; the test registers bytes for a content
        // URI and returns that URI as the picked data.
        Intent gallery = shadowOf(user).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(user.getContentResolver()).registerInputStream(picture, new java.io.ByteArrayInputStream(jpeg(200, 300)));
        AppHost.result(user, shadowOf(user).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
        LendingTest.addUser(user, "Ada Lovelace", "London");
        // Going back raises a dialog, whose positive answer is pressed before the screen is
        // finished.
        user.onBackPressed();
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.back(user);
        user = LendingTest.openTile(users, "Ada Lovelace");
        AppHost.click(user, R.id.imgUserCamera);
        // The same refused camera answer on the user form; the update still succeeds and keeps the
        // gallery photo.
        user.onRequestPermissionsResult(shadowOf(user).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
        AppHost.click(user, R.id.txtUserActionsUpdate);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(user.getString(R.string.UserDialogUpdateSuccessTitle), AppHost.title());
        Cursor photo = BooksTest.query("SELECT length(IMAGE) FROM USERS");
        photo.moveToFirst();
        assertTrue(photo.getInt(0) > 500);
    }
}
