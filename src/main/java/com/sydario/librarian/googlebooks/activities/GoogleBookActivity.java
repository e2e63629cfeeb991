/*
 * Shows one Google Books result, passed in as intent extras, and lets the user carry it into the
 * app's own book records. The shared static googleAction chooses which buttons appear. One button
 * copies every field into shared g-prefixed statics, one copies only the cover URL, and one writes
 * the book straight to SQLite through saveBook. The cover loads asynchronously through Glide, and
 * on arrival passes through bitmapRotate, bitmapCompress and bitmapScale in that order to become a
 * portrait 5:8 bitmap that saveBook later encodes with bitmapToByte. Both the import and save
 * paths turn placeholder texts and the literal text "null" into empty strings before use.
 */
package com.sydario.librarian.googlebooks.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydario.librarian.BookActivity;
import com.sydario.librarian.R;
import com.sydario.librarian.SQLiteHelper;
import com.sydario.librarian.SearchID;
import com.sydario.librarian.cSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static com.sydario.librarian.Variables.*;

/**
 * Holds the extras as instance fields so the click handlers, the Glide callback and saveBook all
 * read the same values, while the mode, the flags and the imported values live in statics from
 * Variables.
 */
public class GoogleBookActivity extends AppCompatActivity {

	/**
	 * Static, yet replaced by a new helper on every onCreate; saveBook inserts through whichever
	 * instance the latest onCreate created and then closes it.
	 */
	private static SQLiteHelper sqLiteHelper;
	/**
	 * Two separate preference helpers: this one only reads the coverQuality setting, while sp
	 * below reads and writes the two dialog opt-out flags.
	 */
	private final cSharedPreferences sharedPreferences = new cSharedPreferences();
	private static cSharedPreferences sp = new cSharedPreferences();

	/**
	 * These empty-string defaults survive only when the intent carries no extras at all; the
	 * filters further down treat an empty value like a missing one.
	 */
	private String title = "", authors = "", description = "";
	private String categories = "", publishDate = "", info = "";
	private String price = "", amount = "", preview = "";
	private String thumbnail = "", isbn = "", publisher = "";
	/**
	 * Stays 0 when absent; both import and save turn zero or negative counts into 0.
	 */
	private int pageCount;
	private boolean customBitmap = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googlebook_activity);
		sqLiteHelper = new SQLiteHelper(this, "Librarian.sqlite", null, 1);

		CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingtoolbarlayoutGBook);
		TextView tvTitle = findViewById(R.id.txtGBookTitle);
		TextView tvAuthor = findViewById(R.id.txtGBookAuthor);
		TextView tvDescription = findViewById(R.id.txtGBookDescription);
		TextView tvCategory = findViewById(R.id.txtGBookCategory);
		TextView tvPublishDate = findViewById(R.id.txtGBookPublishDate);
		final TextView tvInfo = findViewById(R.id.txtGBookInfo);
		final TextView tvPreview = findViewById(R.id.txtGBookPreview);
		TextView tvPrice = findViewById(R.id.txtGBookPrice);
		TextView btnImportCover = findViewById(R.id.txtGBookImportCover);
		final TextView btnImportBook = findViewById(R.id.txtGBookImportTheWholeBook);
		TextView btnSaveBook = findViewById(R.id.txtGBookSaveTheWholeBook);
		TextView btnFinish = findViewById(R.id.txtGBookFinish);
		ImageView imageView = findViewById(R.id.imgGBookCover);

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		// Null, ImportBook and AddBook all show the same pair of buttons; only ImportCover swaps
		// them for the cover button. Any other value keeps the layout's own visibility.
		if (googleAction == googleActions.Null) {
			btnImportBook.setVisibility(View.VISIBLE);
			btnSaveBook.setVisibility(View.VISIBLE);
			btnImportCover.setVisibility(View.GONE);
		} else if (googleAction == googleActions.ImportBook || googleAction == googleActions.AddBook) {
			btnImportBook.setVisibility(View.VISIBLE);
			btnSaveBook.setVisibility(View.VISIBLE);
			btnImportCover.setVisibility(View.GONE);
		} else if (googleAction == googleActions.ImportCover) {
			btnImportCover.setVisibility(View.VISIBLE);
			btnImportBook.setVisibility(View.GONE);
			btnSaveBook.setVisibility(View.GONE);
		}

		// Runs after the googleAction choice, so a guest never sees the link, import or save
		// buttons, whatever mode the screen opened in.
		if (Power == Powers.Guest) {
			tvInfo.setVisibility(View.GONE);
			tvPreview.setVisibility(View.GONE);
			btnImportCover.setVisibility(View.GONE);
			btnImportBook.setVisibility(View.GONE);
			btnSaveBook.setVisibility(View.GONE);
		}

		// The keys mix two naming styles and must match what the launching screen put in; a
		// missing key gives null from getString and 0 from getInt.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("BookTitle");
			authors = extras.getString("BookAuthor");
			description = extras.getString("book_desc");
			categories = extras.getString("book_categories");
			publishDate = extras.getString("book_publish_date");
			info = extras.getString("book_info");
			price = extras.getString("BookPrice");
			amount = extras.getString("book_amount");
			pageCount = extras.getInt("book_page_count");
			preview = extras.getString("book_preview");
			thumbnail = extras.getString("book_thumbnail");
			isbn = extras.getString("book_isbn");
			publisher = extras.getString("BookPublisher");
		}

		collapsingToolbar.setTitleEnabled(true);
		collapsingToolbar.setCollapsedTitleTextColor(Color.LTGRAY);
		tvTitle.setText(title);
		tvAuthor.setText(authors);
		tvDescription.setText(description);
		tvCategory.setText(categories);
		tvPublishDate.setText(publishDate);
		tvPrice.setText(price);
		collapsingToolbar.setTitle(title);

		// Copies taken once here. The link handlers test the fields but open these copies, which
		// hold the same text because neither field is reassigned later.
		final String linkInfo = info, linkPreview = preview;

		btnFinish.setOnClickListener(v -> finish());

		tvInfo.setOnClickListener(v -> {
			// The literal text "null" marks a missing link; anything else is parsed as a URI and
			// handed to whatever app handles ACTION_VIEW.
			if (!info.equals("null")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo)));
			} else {
				Toast.makeText(GoogleBookActivity.this, getResources().getString(R.string.GoogleBookNoInfoURL), Toast.LENGTH_LONG).show();
			}
		});

		tvPreview.setOnClickListener(v -> {
			if (!preview.equals("null")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkPreview)));
			} else {
				Toast.makeText(GoogleBookActivity.this, getResources().getString(R.string.GoogleBookNoPreviewURL), Toast.LENGTH_LONG).show();
			}
		});

		btnImportBook.setOnClickListener(v -> {
			// Each field reaches its shared g-field only when it is non-empty and differs from the
			// placeholder text shown for a missing value. For example, an author equal to the
			// GoogleLibraryNoAuthor string gives gAuthor = "". Fields without such a placeholder,
			// like publisher, test for the literal "null" instead.
			if (title.length() > 0 && !title.equals(getString(R.string.GoogleLibraryNoTitle))) {
				gTitle = title;
			} else {
				gTitle = "";
			}

			if (authors.length() > 0 && !authors.equals(getString(R.string.GoogleLibraryNoAuthor))) {
				gAuthor = authors;
			} else {
				gAuthor = "";
			}

			if (publisher.length() > 0 && !(publisher.equals("null"))) {
				gPublisher = publisher;
			} else {
				gPublisher = "";
			}

			if (publishDate.length() > 0 && !publishDate.equals(getString(R.string.GoogleLibraryNoDate))) {
				gPublishDate = publishDate;
			} else {
				gPublishDate = "";
			}

			if (pageCount > 0) {
				gPages = pageCount;
			} else {
				gPages = 0;
			}

			if (amount.length() > 0 && !amount.equals(getString(R.string.GoogleBookNotForSale))) {
				gAmount = amount;
			} else {
				gAmount = "";
			}

			if (description.length() > 0 && !description.equals(getString(R.string.GoogleLibraryNoDescription))) {
				gDescription = description;
			} else {
				gDescription = "";
			}

			if (categories.length() > 0 && !categories.equals(getString(R.string.GoogleLibraryNoCategory))) {
				gCategory = categories;
			} else {
				gCategory = "";
			}

			if (thumbnail.length() > 0 && !thumbnail.equals("null")) {
				// A coverQuality of 1 asks for the larger image by rewriting zoom=1 to zoom=2 in
				// the URL. The cover loader in onCreate may already have rewritten this same
				// field, in which case the replace finds nothing left to change.
				int coverQuality = sharedPreferences.readSharedPreferencesInt(this, "coverQuality", 0);

				if (coverQuality == 1) {
					thumbnail = thumbnail.replace("zoom=1", "zoom=2");
				}

				gCoverURL = thumbnail;
			} else {
				gCoverURL = "";
			}

			if (preview.length() > 0 && !preview.equals("null")) {
				gPreviewURL = preview;
			} else {
				gPreviewURL = "";
			}

			if (info.length() > 0 && !info.equals("null")) {
				gInfoURL = info;
			} else {
				gInfoURL = "";
			}

			if (isbn.length() > 0 && !isbn.equals("null")) {
				gISBN = isbn;
			} else {
				gISBN = "";
			}

			// Null means the screen was opened on its own: it switches the shared mode to adding a
			// book, opens BookActivity and closes. ImportBook just closes with the g-fields
			// filled. With AddBook neither branch runs, so the fields are filled but the screen
			// stays open.
			if (googleAction == googleActions.Null) {
				Action = Actions.Add;
				googleAction = googleActions.AddBook;
				isGoogleBookImported = true;
				isGoogleBookJustSaved = false;
				startActivity(new Intent(GoogleBookActivity.this, BookActivity.class));
				// Setting this after startActivity still comes before BookActivity starts, because
				// startActivity only queues the launch.
				isGoogleJustPressed = true;
				finish();
			} else if (googleAction == googleActions.ImportBook) {
				// An empty title still closes the screen, but sets neither import flag and clears
				// gTitle again.
				if (title.length() > 0) {
					isGoogleJustPressed = true;
					isGoogleBookImported = true;
					isGoogleBookJustSaved = false;
					finish();
				} else {
					gTitle = "";
					isGoogleJustPressed = true;
					finish();
				}
			}
		});

		btnImportCover.setOnClickListener(v -> {
			// Only a usable thumbnail raises isGoogleCoverImported. Otherwise gCoverURL is cleared
			// and the screen closes with only isGoogleJustPressed set.
			if (thumbnail.length() > 0 && !thumbnail.equals("null")) {
				int coverQuality = sharedPreferences.readSharedPreferencesInt(this, "coverQuality", 0);

				if (coverQuality == 1) {
					thumbnail = thumbnail.replace("zoom=1", "zoom=2");
				}

				gCoverURL = thumbnail;
				isGoogleJustPressed = true;
				isGoogleCoverImported = true;
				finish();
			} else {
				gCoverURL = "";
				isGoogleJustPressed = true;
				finish();
			}
		});

		// centerInside fits the image without cropping, and the loading shape serves as both the
		// placeholder and the error image.
		RequestOptions options = new RequestOptions()
				.centerInside()
				.placeholder(R.drawable.loading_shape)
				.error(R.drawable.loading_shape);

		try {
			// customBitmap decides in saveBook whether the shared bitmap or fixed placeholder
			// bytes get stored. It is set in onResourceReady, with the bitmap itself, so a save
			// before the cover has arrived, or after it failed, stores the placeholder.
			if (thumbnail != null) {
				// The text "null" counts as no cover, the same as a null field.
				if (!thumbnail.equals("null")) {
					int coverQuality = sharedPreferences.readSharedPreferencesInt(getBaseContext(), "coverQuality", 0);

					if (coverQuality == 1) {
						thumbnail = thumbnail.replace("zoom=1", "zoom=2");
					}

					// Loads into a CustomTarget instead of the view, so the bitmap can be reshaped
					// before display and kept in the shared bitmap field for saveBook.
					Glide.with(this)
							.asBitmap()
							.load(thumbnail)
							.apply(options)
							.into(new CustomTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									// The reshaped result replaces the shared bitmap, and it is
									// also what the view shows.
									bitmap = bitmapRotate(resource);
									imageView.setImageBitmap(bitmap);
									customBitmap = true;
								}

								@Override
								public void onLoadCleared(@Nullable Drawable placeholder) {
								}
							});
				} else {
					Glide.with(this)
							.load(R.drawable.loading_shape)
							.apply(options)
							.into(imageView);
					customBitmap = false;
				}
			} else {
				Glide.with(this)
						.load(R.drawable.loading_shape)
						.apply(options)
						.into(imageView);
				customBitmap = false;
			}
		} catch (Exception ignored) {
			customBitmap = false;
		}

		btnSaveBook.setOnClickListener(v -> {
			// Asks first unless the user earlier chose the do-not-show-again button, which stores
			// false under this key; the default is true. Because of setCancelable(false), only the
			// three buttons can close the dialog, not back or an outside tap.
			if (sp.readSharedPreferencesBoolean(this, "GOOGLEBOOK_SAVE_BOOK_ASK_FOR_CONFIRMATION", true)) {
				AlertDialog.Builder alert = new AlertDialog.Builder(GoogleBookActivity.this);

				alert.setMessage(getString(R.string.GoogleBookDialogSaveAskForConfirmationMsg))
						.setIcon(R.drawable.ic_save)
						.setCancelable(false)
						.setTitle(R.string.GoogleBookDialogSaveAskForConfirmationTitle)
						.setPositiveButton(getString(R.string.DialogContinue),
								(dialog, which) -> saveBook())
						.setNeutralButton(getString(R.string.DialogContinueAndDoNotShowAgain),
								(dialog, which) -> {
									sp.writeSharedPreferencesBoolean(GoogleBookActivity.this, "GOOGLEBOOK_SAVE_BOOK_ASK_FOR_CONFIRMATION", false);
									saveBook();
								})
						.setNegativeButton(getString(R.string.DialogCancel),
								(dialog, which) -> dialog.cancel());

				AlertDialog alertDialog = alert.create();
				alertDialog.show();
			} else {
				saveBook();
			}
		});
	}

	/**
	 * Writes the book into the database without opening the editor. A missing or placeholder title
	 * gets a warning dialog instead. Every other field passes the same filters as the import
	 * button, but into locals, so the shared g-fields are left untouched.
	 */
	private void saveBook() {
		if (title.length() > 0 && !title.equals(getString(R.string.GoogleLibraryNoTitle))) {
			String tempTitle = title;
			String tempAuthor = "";
			String tempPublisher = "";
			String tempPublishDate = "";
			int tempPages = 0;
			String tempAmount = "";
			String tempDescription = "";
			String tempCategory = "";
			String tempPreviewURL = "";
			String tempInfoURL = "";
			String tempISBN = "";

			if (authors.length() > 0 && !authors.equals(getString(R.string.GoogleLibraryNoAuthor))) {
				tempAuthor = authors;
			}

			if (publisher.length() > 0 && !publisher.equals("null")) {
				tempPublisher = publisher;
			}

			if (publishDate.length() > 0 && !publishDate.equals(getString(R.string.GoogleLibraryNoDate))) {
				tempPublishDate = publishDate;
			}

			if (pageCount > 0) {
				tempPages = pageCount;
			}

			if (amount.length() > 0 && !amount.equals(getString(R.string.GoogleBookNotForSale))) {
				tempAmount = amount;
			}

			if (description.length() > 0 && !description.equals(getString(R.string.GoogleLibraryNoDescription))) {
				tempDescription = description;
			}

			if (categories.length() > 0 && !categories.equals(getString(R.string.GoogleLibraryNoCategory))) {
				tempCategory = categories;
			}

			if (preview.length() > 0 && !preview.equals("null")) {
				tempPreviewURL = preview;
			}

			if (info.length() > 0 && !info.equals("null")) {
				tempInfoURL = info;
			}

			if (isbn.length() > 0 && !isbn.equals("null")) {
				tempISBN = isbn;
			}

			try {
				// When customBitmap is true, the shared bitmap holds this screen's cover, and it
				// is re-encoded as JPEG at quality 100. The two timestamps come from separate
				// clock reads and may differ by a millisecond.
				if (customBitmap) {
					// The category text becomes an int id through checkGoogleBooksCategory; the
					// literal "", 0 and 1 arguments are the same for every book saved here.
					sqLiteHelper.insertBook(tempTitle, tempAuthor,
							checkGoogleBooksCategory(tempCategory),
							tempPublishDate, "", 0, tempISBN,
							1, tempAmount,
							tempDescription,
							bitmapToByte(bitmap), 0,
							System.currentTimeMillis(), System.currentTimeMillis(),
							tempPublisher, tempPages, 0,
							tempInfoURL, tempPreviewURL, "");
				} else {
					// Placeholder image bytes when no cover was loaded
					byte[] image = "Librarian".getBytes();

					sqLiteHelper.insertBook(tempTitle, tempAuthor,
							checkGoogleBooksCategory(tempCategory),
							tempPublishDate, "", 0, tempISBN,
							1, tempAmount,
							tempDescription,
							image, 0,
							System.currentTimeMillis(), System.currentTimeMillis(),
							tempPublisher, tempPages, 0,
							tempInfoURL, tempPreviewURL, "");
				}

				// Runs only after insertBook returns. The new row id becomes SearchID.bookID, and
				// the flags mark the book as saved rather than imported. If the insert throws,
				// none of these values change.
				sqLiteHelper.close();
				customBitmap = false;
				SearchID.bookID = sqLiteHelper.getLastBooksRowId();
				isGoogleBookJustSaved = true;
				isGoogleBookImported = false;

				// The success dialog uses the same opt-out pattern under its own key, and each of
				// its paths ends by finishing the screen.
				if (sp.readSharedPreferencesBoolean(this, "GOOGLEBOOK_SAVE_BOOK_SUCCESS", true)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(GoogleBookActivity.this);

					alert.setMessage(getString(R.string.GoogleBookDialogSaveSuccessMsg))
							.setIcon(R.drawable.dialog_successful)
							.setCancelable(false)
							.setTitle(R.string.GoogleBookDialogSaveSuccessTitle)
							.setPositiveButton(getString(R.string.DialogOk),
									(dialog, which) -> finish())
							.setNeutralButton(getString(R.string.DialogOkAndDoNotShowAgain),
									(dialog, which) -> {
										sp.writeSharedPreferencesBoolean(GoogleBookActivity.this, "GOOGLEBOOK_SAVE_BOOK_SUCCESS", false);
										finish();
									});

					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				} else {
					Toast.makeText(this, getString(R.string.GoogleBookDialogSaveSuccesToast), Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (Exception e) {
				// An exception from the insert or the steps after it keeps the screen open behind
				// a warning, because simpleDialog is told not to finish.
				simpleDialog(getString(R.string.CommonSomethingWentWrong),
						getString(R.string.BookDialogSaveSomethingWentWrongMsg),
						R.drawable.dialog_warning,
						getString(R.string.DialogOk),
						false);
			}
		} else {
			// Reached when the title is empty or equals the GoogleLibraryNoTitle placeholder;
			// nothing is written.
			simpleDialog(getString(R.string.CommonSomethingWentWrong),
					getString(R.string.GoogleBookDialogNoTitleMsg),
					R.drawable.dialog_warning,
					getString(R.string.DialogOk),
					false);
		}
	}

	// Maps a Google Books category text to the app's category id (31 when nothing matches)
	private int checkGoogleBooksCategory(String category) {
		// A null or empty text skips every test and also returns 31.
		int _category = 31;

		if (category != null && category.length() > 0) {
			// Each test upper-cases and trims the text, then looks for a subject name anywhere
			// inside it, so the first matching branch wins. Order matters: SOCIAL SCIENCE comes
			// before SCIENCE, the JUVENILE and YOUNG ADULT fiction names come before FICTION, and
			// ART comes last because it also appears inside PERFORMING ARTS. For example,
			// "Juvenile Fiction / Animals" gives 4, and "Computers / Science" hits COMPUTERS first
			// and gives 7.
			if (category.toUpperCase().trim().contains("ANTIQUES & COLLECTIBLES")) {
				category = "0";
			} else if (category.toUpperCase().trim().contains("ARCHITECTURE")) {
				category = "24";
			} else if (category.toUpperCase().trim().contains("BIBLES")) {
				category = "5";
			} else if (category.toUpperCase().trim().contains("BIOGRAPHY & AUTOBIOGRAPHY")) {
				category = "1";
			} else if (category.toUpperCase().trim().contains("BODY, MIND & SPIRIT")) {
				category = "12";
			} else if (category.toUpperCase().trim().contains("BUSINESS & ECONOMICS")) {
				category = "2";
			} else if (category.toUpperCase().trim().contains("COMICS & GRAPHIC NOVELS")) {
				category = "6";
			} else if (category.toUpperCase().trim().contains("COMPUTERS")) {
				category = "7";
			} else if (category.toUpperCase().trim().contains("COOKING")) {
				category = "8";
			} else if (category.toUpperCase().trim().contains("CRAFTS & HOBBIES")) {
				category = "9";
			} else if (category.toUpperCase().trim().contains("DESIGN")) {
				category = "0";
			} else if (category.toUpperCase().trim().contains("DRAMA")) {
				category = "16";
			} else if (category.toUpperCase().trim().contains("EDUCATION")) {
				category = "10";
			} else if (category.toUpperCase().trim().contains("FAMILY & RELATIONSHIPS")) {
				category = "19";
			} else if (category.toUpperCase().trim().contains("FOREIGN LANGUAGE STUDY")) {
				category = "29";
			} else if (category.toUpperCase().trim().contains("GAMES & ACTIVITIES")) {
				category = "14";
			} else if (category.toUpperCase().trim().contains("GARDENING")) {
				category = "9";
			} else if (category.toUpperCase().trim().contains("HEALTH & FITNESS")) {
				category = "12";
			} else if (category.toUpperCase().trim().contains("HISTORY")) {
				category = "13";
			} else if (category.toUpperCase().trim().contains("HOUSE & HOME")) {
				category = "9";
			} else if (category.toUpperCase().trim().contains("HUMOR")) {
				category = "14";
			} else if (category.toUpperCase().trim().contains("JUVENILE FICTION") ||
					category.toUpperCase().trim().contains("JUVENILE NONFICTION")) {
				category = "4";
			} else if (category.toUpperCase().trim().contains("LANGUAGE ARTS & DISCIPLINES")) {
				category = "10";
			} else if (category.toUpperCase().trim().contains("LAW")) {
				category = "15";
			} else if (category.toUpperCase().trim().contains("LITERARY COLLECTIONS") ||
					category.toUpperCase().trim().contains("LITERARY CRITICISM")) {
				category = "16";
			} else if (category.toUpperCase().trim().contains("MATHEMATICS")) {
				category = "24";
			} else if (category.toUpperCase().trim().contains("MEDICAL")) {
				category = "17";
			} else if (category.toUpperCase().trim().contains("MUSIC")) {
				category = "14";
			} else if (category.toUpperCase().trim().contains("NATURE")) {
				category = "27";
			} else if (category.toUpperCase().trim().contains("PERFORMING ARTS")) {
				category = "0";
			} else if (category.toUpperCase().trim().contains("PETS")) {
				category = "19";
			} else if (category.toUpperCase().trim().contains("PHILOSOPHY")) {
				category = "20";
			} else if (category.toUpperCase().trim().contains("PHOTOGRAPHY")) {
				category = "0";
			} else if (category.toUpperCase().trim().contains("POETRY")) {
				category = "1";
			} else if (category.toUpperCase().trim().contains("POLITICAL SCIENCE") ||
					category.toUpperCase().trim().contains("PSYCHOLOGY")) {
				category = "20";
			} else if (category.toUpperCase().trim().contains("REFERENCE")) {
				category = "21";
			} else if (category.toUpperCase().trim().contains("RELIGION")) {
				category = "22";
			} else if (category.toUpperCase().trim().contains("SOCIAL SCIENCE")) {
				category = "20";
			} else if (category.toUpperCase().trim().contains("SCIENCE")) {
				category = "24";
			} else if (category.toUpperCase().trim().contains("SELF-HELP")) {
				category = "26";
			} else if (category.toUpperCase().trim().contains("SPORTS & RECREATION")) {
				category = "27";
			} else if (category.toUpperCase().trim().contains("TECHNOLOGY & ENGINEERING") ||
					category.toUpperCase().trim().contains("TRANSPORTATION")) {
				category = "11";
			} else if (category.toUpperCase().trim().contains("TRAVEL")) {
				category = "30";
			} else if (category.toUpperCase().trim().contains("TRUE CRIME")) {
				category = "18";
			} else if (category.toUpperCase().trim().contains("YOUNG ADULT FICTION")) {
				category = "25";
			} else if (category.toUpperCase().trim().contains("YOUNG ADULT NONFICTION")) {
				category = "28";
			} else if (category.toUpperCase().trim().contains("FICTION")) {
				category = "16";
			} else if (category.toUpperCase().trim().contains("ART")) {
				category = "0";
			} else {
				category = "31";
			}

			// Every branch assigns a digit string, so parseInt always gets a number here.
			_category = Integer.parseInt(category);
		}

		return _category;
	}

	/**
	 * Landscape covers, where the height is smaller than the width, are turned 90 degrees so they
	 * end up portrait; for example, 200 wide by 128 high becomes 128 by 200. Portrait and square
	 * covers pass through unrotated. Either way the result continues through bitmapCompress and
	 * then bitmapScale.
	 */
	private Bitmap bitmapRotate(Bitmap theBitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		theBitmap = (theBitmap.getHeight() < theBitmap.getWidth() ?
				Bitmap.createBitmap(theBitmap, 0, 0,
						theBitmap.getWidth(), theBitmap.getHeight(),
						matrix, true) : theBitmap);
		return bitmapCompress(theBitmap);
	}

	/**
	 * Encodes the bitmap as JPEG at quality 90 and decodes it again, but the decoded copy only
	 * supplies a width; the bitmap that gets scaled is the unencoded input. The height is forced
	 * to 8/5 of that width using integer division, so width 128 gives 128 / 5 = 25, times 8 = 200.
	 */
	private Bitmap bitmapCompress(Bitmap theBitmap) {
		int bitmapHeight, bitmapWidth = 0;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		theBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		byte[] byteArray = stream.toByteArray();
		Bitmap test = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));

		bitmapWidth = theBitmap.getWidth();
		bitmapHeight = (test.getWidth() / 5) * 8;

		Bitmap bitmap = Bitmap.createScaledBitmap(theBitmap, bitmapWidth, bitmapHeight, true);
		return bitmapScale(bitmap);
	}

	/**
	 * Scales both sides by one factor so the larger side becomes 500 pixels. For 128 by 200 the
	 * factors are 3.9 and 2.5; the smaller, 2.5, wins and gives 320 by 500. Small covers are
	 * enlarged just as large ones are shrunk.
	 */
	private Bitmap bitmapScale(Bitmap theBitmap) {
		final float maxSize = 500;
		float resize = Math.min(maxSize / theBitmap.getWidth(), maxSize / theBitmap.getHeight());

		Matrix matrix = new Matrix();
		matrix.postScale(resize, resize);
		return Bitmap.createBitmap(theBitmap, 0, 0, theBitmap.getWidth(), theBitmap.getHeight(), matrix, true);
	}

	/**
	 * Encodes at JPEG quality 100, and the resulting bytes are what saveBook stores as the cover.
	 */
	private byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * A one-button, non-cancelable message box, where finishUp chooses between closing the screen
	 * and closing just the dialog. Both calls in saveBook pass false, so after a failed save the
	 * user stays on this screen and can try again.
	 */
	private void simpleDialog(String title, String message, int icon, String buttonText, final boolean finishUp) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title)
				.setMessage(message)
				.setIcon(icon)
				.setCancelable(false)
				.setPositiveButton(buttonText,
						(dialog, which) -> {
							if (finishUp) {
								finish();
							} else {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
}
