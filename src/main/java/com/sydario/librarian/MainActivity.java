/*
 * Runs the start screen: a splash video, then a chain of image cross-fades that reveal a menu
 * picture, then a touch handler that maps taps on that picture to the app's other screens.
 * onCreate prepares views, database tables, the access level and status labels in init, then plays
 * the video. The video's completion starts a fixed series of animation stages, and each stage
 * starts the next from its end listener. The int menuState is written by those stages and read by
 * onTouch, and it decides whether a tap is ignored, starts the opening sequence or opens a screen.
 * The screen comes from the color at the touched point of a second, areas image, and most entries
 * also check the static Variables.Power level first.
 */
package com.sydario.librarian;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydario.librarian.googlebooks.activities.GoogleLibraryActivity;

/**
 * Listens for touches on the menu image itself. A tap is acted on only when the finger lifts, and
 * only after menuState has been advanced by the animation chain below.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener {
    private TextView txtMsg01, txtMsg02;
    /**
     * Plays the splash clip once; when it ends, the view is hidden and the image stages take over.
     */
    VideoView videoView;
    /**
     * Length in milliseconds of each of the eight opening stages, animStart through anim_07, so
     * the whole opening takes about 8 × 250 = 2000 ms.
     */
    private final int animDuration = 250;
    // Menu state: 1 = waiting for start tap, 2 = opening animation, 3 = menu ready
    private int menuState = 0;
    /**
     * Gives the access level, the password flag and the password check; each is read from
     * preferences under a fixed key.
     */
    private final cSharedPreferences sharedPreferences = new cSharedPreferences();
    /**
     * Used only to compare a sampled pixel against each menu color, with a tolerance of 25 on
     * every check.
     */
    private final ColorTool colorTool = new ColorTool();
    /**
     * Every animation stage fades this image in over the layout background; it is also the view
     * whose touches drive the menu.
     */
    private ImageView imgMenu;
    /**
     * Receives each frame that has just finished fading in, so the next frame can fade in on top
     * of it.
     */
    private ConstraintLayout constraintLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // init assigns every view field, so it must run before txtMsg01, imgMenu and videoView are
        // used on the next lines.
        init();
        txtMsg01.setText("v.2.9.0");
        // The listener is set before any animation runs, but onTouch ignores taps until menuState
        // leaves 0.
        if (imgMenu != null) imgMenu.setOnTouchListener(this);
        // Starts the chain video → anim_out → anim_arrow → anim_in; only the end of anim_in lets
        // the first tap through.
        anim_splash();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is handled below, but every action reaches the return at the end.
        int action = event.getAction();
        int mx = (int) event.getX();
        int my = (int) event.getY();
        int touchColor;

        // v is the menu image itself, so this lookup finds v when it carries the imgMainMenu id; a
        // touch on any other view is declined here.
        ImageView img = v.findViewById(R.id.imgMainMenu);
        if (img == null) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Calling performClick keeps the usual click handling and accessibility events for
                // a touch that this listener consumes.
                v.performClick();
                // The color under the touch on the hidden areas image selects the menu entry
                touchColor = getHotspotColor(R.id.imgMainAreas, mx, my);
                // While menuState is 0 or 2, no case matches, so taps during the splash and during the
                // opening animation are ignored.
                switch (menuState) {
                    case 1:
                        // Blue on the areas image is the start target; no other color counts while
                        // the menu is still closed.
                        if (colorTool.closeMatch(Color.BLUE, touchColor, 25)) {
                            // Setting menuState to 2 before the animation starts blocks a second blue tap
                            // from starting the sequence again; anim_07 moves it to 3.
                            menuState = 2;
                            animStart();
                        }
                        break;
                    case 3:
                        // The colors are checked in a fixed order and the first close match wins.
                        // A touch whose color matches none of them does nothing and still consumes
                        // the event.
                        if (colorTool.closeMatch(Color.CYAN, touchColor, 25)) {
                            // Adding a book is refused to guests; any other access level may
                            // proceed.
                            if (Variables.Power != Variables.Powers.Guest) {
                                Variables.Place = Variables.Places.Main;
                                Variables.Action = Variables.Actions.Add;
                                // bookID 0 together with the Add action tells BookActivity that
                                // there is no existing record to load.
                                SearchID.bookID = 0;
                                Intent intent = new Intent(this, BookActivity.class);
                                startActivity(intent);
                                Toast.makeText(getApplicationContext(), R.string.EntranceBook, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The library listing has no access check, so guests can browse it.
                            if (colorTool.closeMatch(Color.RED, touchColor, 25)) {
                                SearchActivity.searchActivity = SearchActivity.AZ;
                                SearchMode.searchMode = SearchMode.LIBRARY;
                                SearchID.bookID = 0;
                                Variables.Action = Variables.Actions.View;
                                Intent intent = new Intent(this, LibraryActivity.class);
                                startActivity(intent);
                                Toast.makeText(getApplicationContext(), R.string.EntranceLibrary, Toast.LENGTH_LONG).show();
                            } else {
                                // Green opens the same LibraryActivity as red, but sets the OUT
                                // search and the RETURN mode so the list serves returns.
                                if (colorTool.closeMatch(Color.GREEN, touchColor, 25)) {
                                    if (Variables.Power != Variables.Powers.Guest) {
                                        SearchActivity.searchActivity = SearchActivity.OUT;
                                        SearchMode.searchMode = SearchMode.RETURN;
                                        SearchID.bookID = 0;
                                        Variables.Action = Variables.Actions.Return;
                                        Intent intent = new Intent(this, LibraryActivity.class);
                                        startActivity(intent);
                                        Toast.makeText(getApplicationContext(), R.string.EntranceReturn, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Light gray opens LibraryActivity once more, set to AVAILABLE
                                    // and CHECKOUT for lending books.
                                    if (colorTool.closeMatch(Color.LTGRAY, touchColor, 25)) {
                                        if (Variables.Power != Variables.Powers.Guest) {
                                            SearchActivity.searchActivity = SearchActivity.AVAILABLE;
                                            SearchMode.searchMode = SearchMode.CHECKOUT;
                                            SearchID.bookID = 0;
                                            Variables.Action = Variables.Actions.CheckOut;
                                            Intent intent = new Intent(this, LibraryActivity.class);
                                            startActivity(intent);
                                            Toast.makeText(getApplicationContext(), R.string.EntranceCheckOut, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // Yellow opens LibrarianActivity for every access level,
                                        // guests included; the only gate is the optional password.
                                        if (colorTool.closeMatch(Color.YELLOW, touchColor, 25)) {
                                            // With no stored flag the default is false, so the
                                            // activity opens without asking for a password.
                                            if (sharedPreferences.readSharedPreferencesBoolean(MainActivity.this, "PasswordProtected", false)) {
                                                final EditText edittext = new EditText(this);
                                                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                                                // The visible-password input type shows the typed
                                                // characters instead of masking them.
                                                edittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                                alert.setMessage(getString(R.string.ProtectDialogPasswordMsg));
                                                alert.setTitle(getString(R.string.PretectDialogPasswordTitle));
                                                alert.setIcon(R.drawable.dialog_key);
                                                alert.setView(edittext);
                                                alert.setPositiveButton(getString(R.string.CommonConfirm), (dialog, whichButton) -> {
                                                    // The typed password is trimmed and lowercased, as
                                                    // FragmentProtect does before keeping its hash, so
                                                    // the check ignores case and surrounding spaces.
                                                    String password = edittext.getText().toString().trim().toLowerCase();
                                                    // The lowercased, trimmed text is compared with the
                                                    // value stored under "Password"; only a match opens
                                                    // LibrarianActivity.
                                                    if (sharedPreferences.checkSharedPreferencesPassword(MainActivity.this, "Password", password)) {
                                                        Intent intent = new Intent(this, LibrarianActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        // A wrong password leaves the user on the menu with
                                                        // a warning; they can tap yellow again to retry.
                                                        simpleDialog(getString(R.string.ProtectDialogWrongPasswordTitle), getString(R.string.ProtectDialogWrongPasswordMsg), R.drawable.dialog_warning, getString(R.string.DialogOk));
                                                    }
                                                });
                                                // Cancelling closes the dialog and nothing else
                                                // happens.
                                                alert.setNegativeButton(getString(R.string.CommonCancel), (dialog, whichButton) -> dialog.cancel());
                                                alert.show();
                                            } else {
                                                Intent intent = new Intent(this, LibrarianActivity.class);
                                                startActivity(intent);
                                            }
                                        } else {
                                            // Magenta opens the address book in View mode for
                                            // anyone who is not a guest.
                                            if (colorTool.closeMatch(Color.MAGENTA, touchColor, 25)) {
                                                if (Variables.Power != Variables.Powers.Guest) {
                                                    Variables.Action = Variables.Actions.View;
                                                    Intent intent = new Intent(this, AddressBookActivity.class);
                                                    startActivity(intent);
                                                    Toast.makeText(getApplicationContext(), R.string.EntranceAddressBook, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                // Dark gray opens the Google books search.
                                                if (colorTool.closeMatch(Color.DKGRAY, touchColor, 25)) {
                                                    // This entry lists the allowed levels, Librarian and
                                                    // Student, instead of only excluding Guest.
                                                    if (Variables.Power == Variables.Powers.Librarian || Variables.Power == Variables.Powers.Student) {
                                                        Intent intent = new Intent(this, GoogleLibraryActivity.class);
                                                        Toast.makeText(getApplicationContext(), R.string.EntranceGoogleBooks, Toast.LENGTH_LONG).show();
                                                        startActivity(intent);
                                                    } else {
                                                        Toast.makeText(this, getString(R.string.CommonNotAvailableInGuestMode), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
                break;
        }
        // Returning true for every action, ACTION_DOWN included, is what lets this listener
        // receive the later ACTION_UP for the same gesture.
        return true;
    }

    /**
     * Shows a message dialog that cannot be dismissed by back or an outside tap; only its single
     * button, which cancels it, closes it.
     */
    private void simpleDialog(String title, String message, int icon, String button) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title).setMessage(message).setIcon(icon).setCancelable(false)
                .setPositiveButton(button, (dialog1, id) -> dialog1.cancel());
        AlertDialog alert11 = dialog.create();
        alert11.show();
    }

    /**
     * Builds a bitmap of the view with id rID at its current size and returns the ARGB pixel at
     * (mx, my). It returns 0 when the view is missing or the point falls outside it. The offsets
     * come from the touched menu image, so a hit lines up with the picture only while both views
     * cover the same area.
     */
    private int getHotspotColor(int rID, int mx, int my) {
        ImageView img = findViewById(rID);
        if (img == null) {
            Log.d("ImageAreasActivity", "Hot spot image not found");
            return 0;
        } else {
            // A new bitmap is drawn on every call, so the result follows whatever the areas view
            // shows at that moment.
            Bitmap hotspots = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(hotspots);
            // Without a background, white is painted first, so a transparent part of the image
            // reads as white instead of 0.
            Drawable background = img.getBackground();
            if (background != null) {
                background.draw(c);
            } else {
                c.drawColor(Color.WHITE);
            }
            // The image is drawn over the background, so where it has opaque pixels its color
            // decides the sample.
            img.draw(c);
            // A touch that ends outside the image gives 0, like a missing areas view.
            if (mx < 0 || my < 0 || mx >= hotspots.getWidth() || my >= hotspots.getHeight()) return 0;
            return hotspots.getPixel(mx, my);
        }
    }

    /**
     * Plays the raw resource clip through an android.resource URI built from the package name and
     * the resource id. It does not loop; the completion listener moves on exactly once.
     */
    private void anim_splash() {
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.magic);
        videoView.setVideoURI(videoUri);
        videoView.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // Runs after playback has finished, so the image stages never overlap the
                        // video.
                        anim_black();
                    }
                }
        );
        videoView.start();
    }

    /**
     * Hides the finished video so imgMenu and the layout background behind it become visible, then
     * starts the first fade.
     */
    private void anim_black() {
        videoView.setVisibility(View.INVISIBLE);
        anim_out();
    }

    /**
     * First image stage: imgMenu fades from transparent to opaque over 3000 ms, showing whatever
     * image it holds from the layout.
     */
    private void anim_out() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(3000);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end of this stage turns the background black while the next frame,
                // menu_00_out, starts hidden at alpha 0.
                constraintLayout.setBackgroundResource(R.color.colorBlack);
                // Each stage uses the same handoff: the image is reset to alpha 0 and given the
                // next frame, and the next stage fades it in. Stages that copy the frame just
                // shown into the background first make the swap seamless.
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_00_out);
                anim_arrow();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Second stage, 1500 ms: menu_00_out fades in over black, and at its end it becomes the
     * background while the arrow frame is loaded.
     */
    private void anim_arrow() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(1500);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                constraintLayout.setBackgroundResource(R.drawable.menu_00_out);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_00_out_arrow);
                anim_in();
            }
        });
        // Both text views disappear when this stage starts, so the label set in onCreate stays
        // visible only during the video and the first fade.
        txtMsg01.setVisibility(View.GONE);
        txtMsg02.setVisibility(View.GONE);
        mAnimationSet.start();
    }

    /**
     * Last splash stage: menu_00_in fades in over 500 ms. On its end menuState becomes 1, the first point
     * at which a blue tap is accepted.
     */
    private void anim_in() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Same handoff as the earlier stages: the arrow frame becomes the background and
                // menu_00_in is loaded at alpha 0.
                constraintLayout.setBackgroundResource(R.drawable.menu_00_out_arrow);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_00_in);
                menuState = 1;
            }
        });
        mAnimationSet.start();
    }

    /**
     * Started only from a blue tap while menuState is 1. It fades menu_00_in back in, then hands
     * off to menu_01, which begins the chain of eight 250 ms stages.
     */
    private void animStart() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // From here each stage copies the frame it just showed into the background and
                // loads the next numbered frame, in order from menu_01 to menu_07.
                constraintLayout.setBackgroundResource(R.drawable.menu_00_in);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_01);
                anim_01();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Shows menu_01 and then loads menu_02; it differs from the stages after it only in the frame
     * names.
     */
    private void anim_01() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Handoff: menu_01 becomes the background and menu_02 is loaded at alpha 0.
                constraintLayout.setBackgroundResource(R.drawable.menu_01);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_02);
                anim_02();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Fades in menu_02 and hands off to menu_03.
     */
    private void anim_02() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                constraintLayout.setBackgroundResource(R.drawable.menu_02);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_03);
                anim_03();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Fades in menu_03 and hands off to menu_04.
     */
    private void anim_03() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                constraintLayout.setBackgroundResource(R.drawable.menu_03);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_04);
                anim_04();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Fades in menu_04 and hands off to menu_05.
     */
    private void anim_04() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                constraintLayout.setBackgroundResource(R.drawable.menu_04);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_05);
                anim_05();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Fades in menu_05 and hands off to menu_06.
     */
    private void anim_05() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                constraintLayout.setBackgroundResource(R.drawable.menu_05);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_06);
                anim_06();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Fades in menu_06 and hands off to menu_07, the last frame.
     */
    private void anim_06() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                constraintLayout.setBackgroundResource(R.drawable.menu_06);
                imgMenu.setAlpha(0f);
                imgMenu.setImageResource(R.drawable.menu_07);
                anim_07();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Final stage: menu_07 fades in and stays opaque, since no later stage resets its alpha.
     */
    private void anim_07() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgMenu, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The background is cleared instead of taking menu_07, because imgMenu now shows
                // that frame at full opacity.
                constraintLayout.setBackgroundColor(Color.TRANSPARENT);
                Toast.makeText(getApplicationContext(), "Welcome to Librarian", Toast.LENGTH_SHORT).show();
                // The second message is posted on the main thread 2500 ms after the first, when
                // the first short toast has typically gone.
                new Handler(Looper.getMainLooper()).postDelayed(welcomeRunnable, 2500);
                // menuState becomes 3 only now, so menu entries stay inactive until the whole opening
                // sequence has run.
                menuState = 3;
            }
        });
        mAnimationSet.start();
    }

    /**
     * Kept as a field so the same Runnable instance is posted from anim_07.
     */
    private final Runnable welcomeRunnable = () -> {
        Toast.makeText(getApplicationContext(), "System Ready!", Toast.LENGTH_SHORT).show();
    };


    /**
     * Finds the views, sets Place to Main, makes sure the database tables exist, sets the access
     * level from preferences and copies the book status labels into Variables.
     */
    private void init() {
        txtMsg01 = findViewById(R.id.main_txtMsg01);
        txtMsg02 = findViewById(R.id.main_txtMsg02);
        videoView = findViewById(R.id.videoView);
        Variables.Place = Variables.Places.Main;
        // The helper is opened on Librarian.sqlite with version 1 and closed again once the two
        // table statements have run.
        SQLiteHelper sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);
        // IF NOT EXISTS makes this a no-op on later launches. A column added here would therefore
        // not reach a table that already exists.
        sqLiteHelper.queryData("CREATE TABLE IF NOT EXISTS BOOKS (ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE VARCHAR, AUTHOR VARCHAR, CATEGORY INTEGER, YEAR VARCHAR, POSITION VARCHAR, STATUS INTEGER, CODE VARCHAR, COPIES INTEGER, PRICE VARCHAR, DESCRIPTION VARCHAR, IMAGE BLOB, USERID INTEGER, CHECKOUTDATE INTEGER, RETURNDATE INTEGER, EDITOR VARCHAR, PAGES INTEGER, LATESTREAD INTEGER, INFOURL VARCHAR, PREVIEWURL VARCHAR, LENDER VARCHAR)");
        // USERS is prepared in the same way as BOOKS, so both tables exist before any other screen
        // is opened from this menu.
        sqLiteHelper.queryData("CREATE TABLE IF NOT EXISTS USERS (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME VARCHAR, BIRTHDAY INTEGER, ADDRESS VARCHAR, CITY VARCHAR, POSTALCODE VARCHAR, COUNTRY VARCHAR, IDENTITYCARD VARCHAR, PHONENUMBER VARCHAR, EMAILADDRESS VARCHAR, CHECKOUTDAYS INTEGER, LIBRARYID INTEGER, MEMBERSINCE INTEGER, MEMBERTO INTEGER, NOTES VARCHAR, IMAGE BLOB, AVATARID INTEGER, LANDSCAPEID INTEGER, FRAMEID INTEGER, TAXINFO VARCHAR)");
        sqLiteHelper.close();
        imgMenu = findViewById(R.id.imgMainMenu);
        constraintLayout = findViewById(R.id.main);
        // When no value is stored, the default "Librarian" grants full access. A stored string
        // other than the three cases leaves Variables.Power as it was.
        switch (sharedPreferences.readSharedPreferencesString(this, "Power", "Librarian")) {
            case "Guest":
                Variables.Power = Variables.Powers.Guest;
                break;
            case "Student":
                Variables.Power = Variables.Powers.Student;
                break;
            case "Librarian":
                Variables.Power = Variables.Powers.Librarian;
                break;
        }
        // The localized status labels are read once here into static fields, so they follow the
        // device language at the time this activity is created.
        Variables.Status0 = getString(R.string.BooksStatus00);
        Variables.Status1 = getString(R.string.BooksStatus01);
        Variables.Status2 = getString(R.string.BooksStatus02);
        Variables.Status3 = getString(R.string.BooksStatus03);
        Variables.Status4 = getString(R.string.BooksStatus04);
        Variables.Status10 = getString(R.string.BooksStatus10);
        Variables.Status11 = getString(R.string.BooksStatus11);
    }
}
