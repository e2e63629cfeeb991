package com.sydario.librarian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** What the host does in a run: launches, taps and hands on the activities the app starts. */
final class AppHost {
    private AppHost() {
    }

    /** A new process starts with the app's static state as its classes declare it. */
    private static void freshProcess() {
        Variables.Action = Variables.Actions.Null;
        Variables.Result = Variables.Results.Null;
        Variables.Power = Variables.Powers.Librarian;
        Variables.googleAction = Variables.googleActions.Null;
        Variables.isGoogleBookImported = Variables.isGoogleBookJustSaved = Variables.isGoogleCoverImported = false;
        Variables.isGoogleJustPressed = Variables.isGoogleRequestedAndTitleAvailable = Variables.isComingFromAddBook = false;
        Variables.isGoogleBookSearching = false;
        Variables.gTitle = Variables.gAuthor = Variables.gPublishDate = Variables.gCategory = Variables.gDescription = "";
        Variables.gCoverURL = Variables.gInfoURL = Variables.gPreviewURL = Variables.gAmount = Variables.gISBN = Variables.gPublisher = "";
        Variables.isGoogleRequestedAvailableTitle = "";
        Variables.gPages = 0;
        Variables.bitmap = null;
        SearchID.bookID = SearchID.userID = 0;
        SearchMode.searchMode = SearchMode.LIBRARY;
        SearchActivity.searchActivity = SearchActivity.AZ;
        LibraryActivity.sqLiteHelper = null;
    }

    private static String booksApi;

    /**
     * Starts the Books API stand-in (stubs/books-api) once, on a free port of this machine, and
     * points the app's setting at it; the network is on, over Wi-Fi.
     */
    static void useBooksApi() throws java.io.IOException {
        if (booksApi == null) {
            Process server = new ProcessBuilder("python3", "stubs/books-api/server.py", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine();
            booksApi = line.substring(line.indexOf("http://"));
        }
        new cSharedPreferences().writeSharedPreferencesString(RuntimeEnvironment.getApplication(), "googleBooksApi", booksApi);
        android.net.ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
    }

    /** Lets the main thread run until the condition holds, while other threads work. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Launches the app from its launcher intent and runs it to the ready menu. */
    static MainActivity start() {
        freshProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sydario.librarian");
        assertNotNull(launch);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        controllers.put(main, controller);
        idle();
        VideoView video = main.findViewById(R.id.videoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        wait(6);
        tap(main, Color.BLUE);
        wait(6);
        return main;
    }

    /** Taps the middle of the menu area that the hotspot map paints in this colour. */
    static void tap(MainActivity main, int color) {
        float[] at = color == Color.CYAN ? new float[]{.25f, .22f} : color == Color.RED ? new float[]{.75f, .22f}
                : color == Color.GREEN ? new float[]{.25f, .40f} : color == Color.LTGRAY ? new float[]{.75f, .40f}
                : color == Color.YELLOW ? new float[]{.25f, .60f} : color == Color.MAGENTA ? new float[]{.75f, .60f}
                : color == Color.DKGRAY ? new float[]{.5f, .76f} : new float[]{.5f, .92f};
        ImageView menu = main.findViewById(R.id.imgMainMenu);
        float x = menu.getWidth() * at[0], y = menu.getHeight() * at[1];
        long t = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private static final Map<Activity, Activity> callers = new HashMap<>();
    /** The intents of the activities started for a result. */
    private static final Map<Activity, Intent> intents = new HashMap<>();

    /** Builds the activity that `from` started last, as Android would, and checks its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        boolean wantsResult = forResult != null && forResult.intent.filterEquals(intent);
        if (wantsResult) shadowOf(from).getNextStartedActivityForResult();
        ActivityController<? extends Activity> below = controllers.get(from);
        if (below != null) below.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null) below.stop();
        controllers.put(controller.get(), controller);
        callers.put(controller.get(), from);
        if (wantsResult) intents.put(controller.get(), intent);
        idle();
        return controller.get();
    }

    /** The activity on top finishes: its result, if any, goes to its caller, which comes back. */
    static void back(Activity top) {
        if (!top.isFinishing()) top.finish();
        ActivityController<? extends Activity> controller = controllers.remove(top);
        if (controller != null) controller.pause().stop().destroy();
        Activity below = callers.remove(top);
        Intent intent = intents.remove(top);
        if (below != null) comeBack(below, intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
    }

    /** An activity started for a result hands it back: the caller, stopped beneath it, gets it and comes back. */
    static void result(Activity caller, Intent started, int code, Intent data) {
        controllers.get(caller).pause().stop();
        comeBack(caller, started, code, data);
    }

    /** The stopped activity gets the result, if it asked for one, and comes back to the front. */
    private static void comeBack(Activity below, Intent started, int code, Intent data) {
        if (started != null) shadowOf(below).receiveResult(started, code, data);
        ActivityController<? extends Activity> controller = controllers.get(below);
        if (controller != null) controller.restart().resume();
        idle();
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return (AlertDialog) dialog;
    }

    /** The title of the dialog on top. */
    static String title() {
        return ((android.widget.TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Presses a button of the dialog on top. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
