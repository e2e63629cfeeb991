/*
 * Turns a list of Books into rows for a list-style view, one row per book, each drawn as a cover
 * image with a title and a status label over a bookshelf background. getView inflates the row
 * layout only when no recycled view is offered, keeps its child views in a ViewHolder stored as
 * the view's tag, and on every call refills them from the book at that position. Two reserved IDs
 * mark placeholder rows: -999 shows a randomly picked add-a-book picture and -1 a fixed cover,
 * both with blank text. Every other book gets a shortened title, a status text and background, and
 * a cover that Glide loads either from the stored image bytes or from bundled drawables chosen by
 * category. The shelf background of every row, placeholders included, comes from the book's column
 * index.
 */
package com.sydario.librarian;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Random;

/**
 * Rows always reflect whatever booksList holds when getView runs, because the constructor keeps
 * the caller's list by reference and never copies it. A caller that adds or removes books must
 * have the list view redraw before new counts or rows appear.
 */
class BooksListAdapter extends BaseAdapter {

    // ############################################################################# //
    // ---------------------------------------------------------------------- define //

    private final Context context;
    private final ArrayList<Books> booksList;
    /**
     * Resource id of the row layout inflated for each new row. It must contain all five view ids
     * looked up in getView; a missing id leaves that holder field null, and the first call on it
     * then throws.
     */
    private final int layout;

    // ############################################################################# //
    // -------------------------------------------------------------- initialisation //

    BooksListAdapter(Context context, int layout, ArrayList<Books> booksList) {
        // Fields are only assigned here and are final, so the adapter keeps the same context,
        // layout and list object for its whole life.
        this.context = context;
        this.layout = layout;
        this.booksList = booksList;
    }

    // ############################################################################# //
    // -------------------------------------------------------------- fill list view //

    @Override
    public int getCount() {
        // This size decides how many rows the view asks for, so positions passed to getItem and
        // getView run from 0 to size minus 1; an empty list yields no rows and getView is never
        // called.
        return booksList.size(); // the number of books
    }

    @Override
    public Object getItem(int position) {
        // Returns the Books object itself. A position outside 0..size-1 makes ArrayList throw
        // IndexOutOfBoundsException.
        return booksList.get(position); // the item at the position
    }

    @Override
    public long getItemId(int position) {
        // Because the id is only the position, ids are not tied to books: removing the first book
        // shifts every later book's id down by one.
        return position; // the position is the id of the item
    }

    /**
     * The list view may hand back a row built for a different book, so each branch below resets
     * what any other branch may have changed. The placeholder branches hide the title and clear
     * the status background, while the regular branch makes the title visible again and sets a new
     * status background. The bookcase background at the end is set for all three kinds of row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This fresh holder is used only when a new row is inflated; on reuse it is replaced at
        // once by the holder already stored in the view's tag.
        ViewHolder holder = new ViewHolder();

        // view integrate
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing null as the root inflates the row without attaching it; the list view
            // attaches the returned view itself after getView returns.
            convertView = inflater.inflate(layout, null); // layout is defined
            holder.txtID = convertView.findViewById(R.id.txtBooksUserID);
            holder.txtTitle = convertView.findViewById(R.id.txtBooksTitle);
            holder.imgBook = convertView.findViewById(R.id.imgBooksBook);
            holder.txtStatus = convertView.findViewById(R.id.txtBooksStatus);
            holder.constraint = convertView.findViewById(R.id.users_constraint);

            // Storing the holder in the tag means later calls for this same view skip the five
            // findViewById lookups and read the cached references instead.
            convertView.setTag(holder);
        } else {
            // The cast holds only because every view this adapter inflates gets a ViewHolder tag
            // just above; a convertView from anywhere else would fail here.
            holder = (ViewHolder) convertView.getTag();
        }

        // The book is fetched after the view is ready, so all three branches below write into the
        // same holder for this position.
        Books items = booksList.get(position); // select the correct item to the position

        // ID -999 is the add-a-book placeholder row. It keeps its ID in txtID like any other row,
        // while the title and status are blanked so only the picture shows.
        if (items.getID() == -999) {
            // placeholder to add a book
            holder.txtID.setText(String.valueOf(items.getID()));
            holder.txtTitle.setText(""); // text
            // INVISIBLE, not GONE, so the title keeps its space in the layout; the regular-book
            // branch sets it back to VISIBLE when this view is reused.
            holder.txtTitle.setVisibility(View.INVISIBLE);
            holder.txtStatus.setText(""); // text
            // Resource id 0 removes the background, clearing any status colour left over from a
            // regular book that used this view earlier.
            holder.txtStatus.setBackgroundResource(0);
            Random random = new Random();
            // nextInt(22) returns 0 to 21, so adding 1 gives 1 to 22 and every value has a case
            // below: a draw of 0 loads picture 01 and a draw of 21 loads picture 22. A new Random
            // is made on every call, so the same placeholder can show a different picture each
            // time it scrolls back into view.
            int rnd = random.nextInt(22) + 1;
            // select the right random book
            switch (rnd) {
                case 1:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_01).into(holder.imgBook);
                    break;
                case 2:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_02).into(holder.imgBook);
                    break;
                case 3:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_03).into(holder.imgBook);
                    break;
                case 4:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_04).into(holder.imgBook);
                    break;
                case 5:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_05).into(holder.imgBook);
                    break;
                case 6:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_06).into(holder.imgBook);
                    break;
                case 7:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_07).into(holder.imgBook);
                    break;
                case 8:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_08).into(holder.imgBook);
                    break;
                case 9:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_09).into(holder.imgBook);
                    break;
                case 10:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_10).into(holder.imgBook);
                    break;
                case 11:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_11).into(holder.imgBook);
                    break;
                case 12:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_12).into(holder.imgBook);
                    break;
                case 13:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_13).into(holder.imgBook);
                    break;
                case 14:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_14).into(holder.imgBook);
                    break;
                case 15:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_15).into(holder.imgBook);
                    break;
                case 16:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_16).into(holder.imgBook);
                    break;
                case 17:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_17).into(holder.imgBook);
                    break;
                case 18:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_18).into(holder.imgBook);
                    break;
                case 19:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_19).into(holder.imgBook);
                    break;
                case 20:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_20).into(holder.imgBook);
                    break;
                case 21:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_21).into(holder.imgBook);
                    break;
                case 22:
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(R.drawable.tape_here_to_add_a_book_22).into(holder.imgBook);
                    break;
            }
        } else if (items.getID() == -1) {
            // placeholder cover
            holder.txtID.setText(String.valueOf(items.getID()));
            // ID -1 is the placeholder-cover row: it is cleared the same way as the add-a-book row
            // but always shows the one fixed cover drawable instead of a random one.
            holder.txtTitle.setText(""); // text
            holder.txtTitle.setVisibility(View.INVISIBLE);
            holder.txtStatus.setText(""); // text
            holder.txtStatus.setBackgroundResource(0);
            // picture
            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_t).into(holder.imgBook);
        } else {
            // regular book
            holder.txtTitle.setText(""); // text
            // Needed because a placeholder row may have hidden the title on this recycled view.
            holder.txtTitle.setVisibility(View.VISIBLE);
            holder.txtStatus.setText(""); // text

            // Auto-sizing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uniform auto-sizing lets the text shrink or grow in 1 dip steps between 1 and 50
                // dip to fit the view. The platform method exists from API 26 (O); older devices
                // take the TextViewCompat route below, which gives the same settings.
                holder.txtTitle.setAutoSizeTextTypeUniformWithConfiguration(1, 50, 1, TypedValue.COMPLEX_UNIT_DIP);
                holder.txtStatus.setAutoSizeTextTypeUniformWithConfiguration(1, 50, 1, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                // Same configuration as above through the AndroidX compatibility helper, for
                // devices below API 26.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.txtTitle, 1, 50, 1, TypedValue.COMPLEX_UNIT_DIP);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.txtStatus, 1, 50, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
            // ID
            holder.txtID.setText(String.valueOf(items.getID()));
            // title and their truncation
            if (items.getTitle().length() > 20) {
                // Titles longer than 20 characters are cut to their first 20 characters plus three
                // dots: a 25-character title becomes 23 characters on screen, while a title of
                // exactly 20 characters is shown whole. getTitle must not return null, since its
                // length is read straight away.
                String shortTitle = items.getTitle().substring(0, 20) + "...";
                holder.txtTitle.setText(shortTitle);
            } else {
                holder.txtTitle.setText(items.getTitle());
            }
            // status
            if (items.getStatus() == 0) {
                // Only status values 0, 1, 2, 3, 4, 10 and 11 have their own text and background;
                // any other value, for example 5 or 12, falls to the last branch and is shown like
                // status 0.
                holder.txtStatus.setText(context.getString(R.string.BooksStatus00));
                holder.txtStatus.setBackgroundResource(R.drawable.status0);
            } else if (items.getStatus() == 1) {
                holder.txtStatus.setText(context.getString(R.string.BooksStatus01));
                holder.txtStatus.setBackgroundResource(R.drawable.status1);
            } else if (items.getStatus() == 2) {
                holder.txtStatus.setText(context.getString(R.string.BooksStatus02));
                holder.txtStatus.setBackgroundResource(R.drawable.status2);
            } else if (items.getStatus() == 3) {
                holder.txtStatus.setText(context.getString(R.string.BooksStatus03));
                holder.txtStatus.setBackgroundResource(R.drawable.status3);
            } else if (items.getStatus() == 4) {
                holder.txtStatus.setText(context.getString(R.string.BooksStatus04));
                holder.txtStatus.setBackgroundResource(R.drawable.status4);
            } else if (items.getStatus() == 10) {
                holder.txtStatus.setText(context.getString(R.string.BooksStatus10));
                holder.txtStatus.setBackgroundResource(R.drawable.status10);
            } else if (items.getStatus() == 11) {
                holder.txtStatus.setText(context.getString(R.string.BooksStatus11));
                holder.txtStatus.setBackgroundResource(R.drawable.status11);
            } else {
                holder.txtStatus.setText(context.getString(R.string.BooksStatus00)); // default status
                holder.txtStatus.setBackgroundResource(R.drawable.status0);
            }

            // ------------------------------------------------------------- book picture //

            // book picture data
            byte[] picture = items.getImage();

            // manage the book gallery
            if (picture.length < 500) {

                // check if the picture is from the gallery
                String string = new String(picture);

                // picture is from the gallery
                if (string.equals("Librarian")) {

                    // Reached only when the image data is shorter than 500 bytes and, read as text
                    // in the platform's default charset, equals the word Librarian; such a marker
                    // means the cover comes from bundled drawables picked by the book's category.
                    // Any other short array and every array of 500 bytes or more is passed to
                    // Glide as raw image data. getImage must not return null, because its length
                    // is read before any check.
                    int category = items.getCategory();
                    // Categories 0 to 30 each map to the fixed cover drawable with the same
                    // number, for example category 7 loads cover 07, and only category 31 asks for
                    // a random cover.
                    switch (category) {
                        case 0:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_00).into(holder.imgBook);
                            break;
                        case 1:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_01).into(holder.imgBook);
                            break;
                        case 2:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_02).into(holder.imgBook);
                            break;
                        case 3:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_03).into(holder.imgBook);
                            break;
                        case 4:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_04).into(holder.imgBook);
                            break;
                        case 5:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_05).into(holder.imgBook);
                            break;
                        case 6:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_06).into(holder.imgBook);
                            break;
                        case 7:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_07).into(holder.imgBook);
                            break;
                        case 8:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_08).into(holder.imgBook);
                            break;
                        case 9:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_09).into(holder.imgBook);
                            break;
                        case 10:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_10).into(holder.imgBook);
                            break;
                        case 11:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_11).into(holder.imgBook);
                            break;
                        case 12:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_12).into(holder.imgBook);
                            break;
                        case 13:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_13).into(holder.imgBook);
                            break;
                        case 14:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_14).into(holder.imgBook);
                            break;
                        case 15:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_15).into(holder.imgBook);
                            break;
                        case 16:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_16).into(holder.imgBook);
                            break;
                        case 17:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_17).into(holder.imgBook);
                            break;
                        case 18:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_18).into(holder.imgBook);
                            break;
                        case 19:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_19).into(holder.imgBook);
                            break;
                        case 20:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_20).into(holder.imgBook);
                            break;
                        case 21:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_21).into(holder.imgBook);
                            break;
                        case 22:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_22).into(holder.imgBook);
                            break;
                        case 23:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_23).into(holder.imgBook);
                            break;
                        case 24:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_24).into(holder.imgBook);
                            break;
                        case 25:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_25).into(holder.imgBook);
                            break;
                        case 26:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_26).into(holder.imgBook);
                            break;
                        case 27:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_27).into(holder.imgBook);
                            break;
                        case 28:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_28).into(holder.imgBook);
                            break;
                        case 29:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_29).into(holder.imgBook);
                            break;
                        case 30:
                            // picture
                            Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_30).into(holder.imgBook);
                            break;
                        // Category 31 takes its cover from the random range 31 to 63 instead of
                        // one fixed picture, so the chosen cover can change each time this row is
                        // drawn.
                        case 31:
                            // random picture
                            setBookImageRandomly(holder);
                            break;
                    }
                    // picture is NOT from the Gallery
                } else {
                    // picture
                    Glide.with(holder.imgBook.getContext()).load(picture).into(holder.imgBook);
                }

                // picture is stored as image data
            } else {
                // picture
                Glide.with(holder.imgBook.getContext()).load(picture).into(holder.imgBook);
            }
        }

        // --------------------------------------------------------------------- bookcase //

        // choose the appropriate bookcase background from the column index
        if (items.getColumnIndex() == 1) {
            // Column indexes 1 to 12 map to three groups of four drawables: group (index minus 1)
            // / 4 plus 1, letter a to d from (index minus 1) modulo 4. For index 6 that gives 5 /
            // 4 + 1 = 2 and 5 % 4 = 1, so the 2b drawable. This runs for placeholder rows too, not
            // only regular books.
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_1a);
        } else if (items.getColumnIndex() == 2) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_1b);
        } else if (items.getColumnIndex() == 3) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_1c);
        } else if (items.getColumnIndex() == 4) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_1d);
        } else if (items.getColumnIndex() == 5) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_2a);
        } else if (items.getColumnIndex() == 6) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_2b);
        } else if (items.getColumnIndex() == 7) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_2c);
        } else if (items.getColumnIndex() == 8) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_2d);
        } else if (items.getColumnIndex() == 9) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_3a);
        } else if (items.getColumnIndex() == 10) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_3b);
        } else if (items.getColumnIndex() == 11) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_3c);
        } else if (items.getColumnIndex() == 12) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_4x_3d);
        }

        // The returned view is either the recycled one or the one just inflated, now filled for
        // this position; Glide loads started above finish later and replace any earlier pending
        // load on the same ImageView.
        return convertView;
    }

    // set book image random from gallery
    private void setBookImageRandomly(ViewHolder holder) {

        // Like the placeholder pictures, a new Random is made per call, so the cover is drawn
        // again on every redraw of the row.
        Random random = new Random();
        // nextInt(33) returns 0 to 32, so adding 31 gives 31 to 63, and each of those 33 values
        // has its own case. A draw of 0 loads cover 31 and a draw of 32 loads cover 63. These
        // loads cross-fade over 500 milliseconds, unlike the other cover loads in this adapter.
        int rnd = random.nextInt(33) + 31;
        switch (rnd) {
            case 31:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_31).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 32:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_32).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 33:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_33).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 34:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_34).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 35:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_35).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 36:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_36).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 37:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_37).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 38:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_38).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 39:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_39).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 40:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_40).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 41:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_41).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 42:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_42).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 43:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_43).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 44:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_44).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 45:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_45).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 46:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_46).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 47:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_47).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 48:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_48).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 49:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_49).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 50:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_50).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 51:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_51).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 52:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_52).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 53:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_53).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 54:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_54).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 55:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_55).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 56:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_56).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 57:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_57).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 58:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_58).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 59:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_59).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 60:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_60).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 61:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_61).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 62:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_62).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
            case 63:
                // picture
                Glide.with(holder.imgBook.getContext()).load(R.drawable.cover_landscape_63).transition(DrawableTransitionOptions.withCrossFade(500)).into(holder.imgBook);
                break;
        }
    }

    // ############################################################################# //
    // ---------------------------------------------------------------- declarations //

    private class ViewHolder {
        /**
         * Holds the row's child views after the first lookup. txtID always gets the book's ID,
         * placeholders included, even though only regular books get a title and status.
         */
        TextView txtID;
        TextView txtTitle;
        ImageView imgBook;
        TextView txtStatus;
        ConstraintLayout constraint;
    }
}
