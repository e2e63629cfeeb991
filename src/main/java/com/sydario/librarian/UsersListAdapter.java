/*
 * Supplies the rows of a list-style view, one per Users entry, from a list the caller owns and can
 * change. getView inflates the row layout only when no recycled row is offered and caches its
 * child views in a ViewHolder stored as the row's tag. It then picks one of three render paths by
 * user ID (-999, -1, or any other value). Each path fills the name and ID text and loads frame
 * pieces, landscape and avatar images through Glide. After that, a shared step sets the row
 * background from the column index. The adapter keeps no state of its own beyond the three
 * constructor arguments.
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

import java.util.ArrayList;

/**
 * Adapter whose rows are built entirely in getView; the other overrides just expose the backing
 * list by position.
 */
class UsersListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Layout resource ID inflated for each new row; it must contain every view ID looked up in
     * getView, or the holder fields stay null and the first use throws.
     */
    private int layout;
    /**
     * Backing list held by reference, not copied, so the adapter reads whatever the caller has put
     * in it at the time of each call; a null list makes getCount throw.
     */
    private ArrayList<Users> addressBook;

    UsersListAdapter(Context context, int layout, ArrayList<Users> addressBook) {
        this.context = context;
        this.layout = layout;
        this.addressBook = addressBook;
    }

    @Override
    public int getCount() {
        return addressBook.size();
    }

    @Override
    public Object getItem(int position) {
        return addressBook.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so IDs are not tied to a user and shift whenever
        // entries are inserted or removed ahead of them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        // A holder is created on every call, but on the recycled path it is thrown away and
        // replaced by the one stored in the row's tag.
        ViewHolder holder = new ViewHolder();

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing a null parent means the layout_ attributes on the layout's root element are
            // not applied, and the row is not attached here; the list attaches the returned view
            // itself.
            row = inflater.inflate(layout, null);

            //Initialize variables
            holder.txtName = row.findViewById(R.id.txtUsersTitle);
            holder.imgAvatar = row.findViewById(R.id.imgUsersAvatar);
            holder.imgFrameBottom = row.findViewById(R.id.imgUsersAvatarBottom);
            holder.imgFrameTop = row.findViewById(R.id.imgUsersAvatarTop);
            holder.imgFrameLeft = row.findViewById(R.id.imgUsersAvatarLeft);
            holder.imgFrameRight = row.findViewById(R.id.imgUsersAvatarRight);
            holder.imgBackground = row.findViewById(R.id.imgUsersAvatarBackground);
            holder.imgLandscape = row.findViewById(R.id.imgUsersAvatarLandscape);
            holder.imgForeground = row.findViewById(R.id.imgUsersAvatarForeground);
            holder.constraint = row.findViewById(R.id.users_constraint);
            holder.txtID = row.findViewById(R.id.txtUsersUserID);
            // Storing the holder as the tag lets later calls with this row as convertView skip
            // every findViewById lookup.
            row.setTag(holder);

        } else {
            // The cast assumes every convertView passed in was inflated by this adapter and so
            // carries a ViewHolder tag.
            holder = (ViewHolder) row.getTag();
        }

        Users users = addressBook.get(position);

        // Rows are recycled, so every branch below must reset each view it cares about; anything a
        // branch leaves untouched still shows the previous user's content.
        if (users.getID() == -999) {

            holder.txtName.setText("");
            // The name is blanked and hidden, so the VISIBLE call in the general branch is what
            // brings it back when this row is reused for a normal user.
            holder.txtName.setVisibility(View.INVISIBLE);
            // The ID is written as text in every branch, for example "-999" here.
            holder.txtID.setText(String.valueOf(users.getID()));

            // Frame IDs 1 to 4 each load a matched set of six layers (top, left, right, bottom,
            // background, foreground); any other value loads nothing, so those six ImageViews keep
            // what the recycled row held.
            switch (users.getFrameID()) {
                case 1:
                    //TrueLove
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_top).into(holder.imgFrameTop);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_left).into(holder.imgFrameLeft);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_right).into(holder.imgFrameRight);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_bottom).into(holder.imgFrameBottom);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_background).into(holder.imgBackground);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_foreground).into(holder.imgForeground);
                    break;
                case 2:
                    //Good Morning
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_top).into(holder.imgFrameTop);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_left).into(holder.imgFrameLeft);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_right).into(holder.imgFrameRight);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_bottom).into(holder.imgFrameBottom);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_background).into(holder.imgBackground);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_foreground).into(holder.imgForeground);
                    break;
                case 3:
                    //Happy Day
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_top).into(holder.imgFrameTop);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_left).into(holder.imgFrameLeft);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_right).into(holder.imgFrameRight);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_bottom).into(holder.imgFrameBottom);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_background).into(holder.imgBackground);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_foreground).into(holder.imgForeground);
                    break;
                case 4:
                    //Smiley Face
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_top).into(holder.imgFrameTop);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_left).into(holder.imgFrameLeft);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_right).into(holder.imgFrameRight);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_bottom).into(holder.imgFrameBottom);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_background).into(holder.imgBackground);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_foreground).into(holder.imgForeground);
                    break;
            }

            // Landscape IDs 1 to 4 choose one image; any other value leaves the landscape view
            // unchanged.
            switch (users.getLandscapeID()) {
                case 1:
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.forest).into(holder.imgLandscape);
                    break;
                case 2:
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.lake).into(holder.imgLandscape);
                    break;
                case 3:
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.mountain).into(holder.imgLandscape);
                    break;
                case 4:
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.desert).into(holder.imgLandscape);
                    break;
            }

            // This branch always shows the same fixed avatar and never reads the user's avatar
            // bytes or avatar ID.
            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.invisible_man).into(holder.imgAvatar);

        } else if (users.getID() == -1) {

            holder.txtID.setText(String.valueOf(users.getID()));
            holder.txtName.setText("");
            holder.txtName.setVisibility(View.INVISIBLE);

            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.users_transparent_landscape).into(holder.imgLandscape);
            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.users_transparent_top).into(holder.imgFrameTop);
            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.users_transparent_left).into(holder.imgFrameLeft);
            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.users_transparent_right).into(holder.imgFrameRight);
            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.users_transparent_bottom).into(holder.imgFrameBottom);
            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.users_transparent_background).into(holder.imgBackground);
            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.users_transparent_foreground).into(holder.imgForeground);
            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.users_transparent_avatar).into(holder.imgAvatar);

        } else {

            holder.txtName.setText("");
            // Needed because a recycled row may come from one of the two branches above, which
            // leave the name INVISIBLE.
            holder.txtName.setVisibility(View.VISIBLE);

            // Built-in TextView autosizing exists from API 26 (O), and TextViewCompat covers older
            // versions. Both get the same range: 1 to 50 in steps of 1, in dip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.txtName.setAutoSizeTextTypeUniformWithConfiguration(1, 50, 1, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.txtName, 1, 50, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
            holder.txtID.setText(String.valueOf(users.getID()));

            // Names over 20 characters are cut to their first 20 plus "...", so a 25-character
            // name shows as 23 characters; a name of exactly 20 is kept whole. A null name throws
            // here.
            if (users.getName().length() > 20) {
                String shortName = users.getName().substring(0, 20) + "...";
                holder.txtName.setText(shortName);
            } else {
                holder.txtName.setText(users.getName());
            }

            // Same frame table as the -999 branch: IDs outside 1 to 4 load no frame layers.
            switch (users.getFrameID()) {
                case 1:
                    //TrueLove
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_top).into(holder.imgFrameTop);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_left).into(holder.imgFrameLeft);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_right).into(holder.imgFrameRight);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_bottom).into(holder.imgFrameBottom);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_background).into(holder.imgBackground);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.truelove_foreground).into(holder.imgForeground);
                    break;
                case 2:
                    //Good Morning
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_top).into(holder.imgFrameTop);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_left).into(holder.imgFrameLeft);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_right).into(holder.imgFrameRight);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_bottom).into(holder.imgFrameBottom);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_background).into(holder.imgBackground);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.goodmorning_foreground).into(holder.imgForeground);
                    break;
                case 3:
                    //Happy Day
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_top).into(holder.imgFrameTop);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_left).into(holder.imgFrameLeft);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_right).into(holder.imgFrameRight);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_bottom).into(holder.imgFrameBottom);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_background).into(holder.imgBackground);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.happyday_foreground).into(holder.imgForeground);
                    break;
                case 4:
                    //Smiley Face
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_top).into(holder.imgFrameTop);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_left).into(holder.imgFrameLeft);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_right).into(holder.imgFrameRight);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_bottom).into(holder.imgFrameBottom);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_background).into(holder.imgBackground);
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.smile_foreground).into(holder.imgForeground);
                    break;
            }

            // Same landscape table as above, with the same result for IDs outside 1 to 4.
            switch (users.getLandscapeID()) {
                case 1:
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.forest).into(holder.imgLandscape);
                    break;
                case 2:
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.lake).into(holder.imgLandscape);
                    break;
                case 3:
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.mountain).into(holder.imgLandscape);
                    break;
                case 4:
                    Glide.with(holder.imgAvatar.getContext()).load(R.drawable.desert).into(holder.imgLandscape);
                    break;
            }


            // The avatar is either raw image bytes or a short marker. Arrays shorter than 500
            // bytes are decoded as text with the platform default charset and compared to
            // "Librarian". Arrays of 500 bytes or more skip that check and go straight to Glide. A
            // null array throws on the length check.
            byte[] userAvatar = users.getAvatar();

            if (userAvatar.length < 500) {
                if (new String(userAvatar).equals("Librarian")) {
                    // When the marker matches, the avatar ID picks one of 18 built-in images; any
                    // other ID hits the default case and leaves the avatar view unchanged.
                    switch (users.getAvatarID()) {
                        case 1:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar01).into(holder.imgAvatar);
                            break;
                        case 2:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar02).into(holder.imgAvatar);
                            break;
                        case 3:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar03).into(holder.imgAvatar);
                            break;
                        case 4:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar04).into(holder.imgAvatar);
                            break;
                        case 5:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar05).into(holder.imgAvatar);
                            break;
                        case 6:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar06).into(holder.imgAvatar);
                            break;
                        case 7:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar07).into(holder.imgAvatar);
                            break;
                        case 8:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar08).into(holder.imgAvatar);
                            break;
                        case 9:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar09).into(holder.imgAvatar);
                            break;
                        case 10:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar10).into(holder.imgAvatar);
                            break;
                        case 11:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar11).into(holder.imgAvatar);
                            break;
                        case 12:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar12).into(holder.imgAvatar);
                            break;
                        case 13:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar13).into(holder.imgAvatar);
                            break;
                        case 14:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar14).into(holder.imgAvatar);
                            break;
                        case 15:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar15).into(holder.imgAvatar);
                            break;
                        case 16:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar16).into(holder.imgAvatar);
                            break;
                        case 17:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar17).into(holder.imgAvatar);
                            break;
                        case 18:
                            Glide.with(holder.imgAvatar.getContext()).load(R.drawable.avatar18).into(holder.imgAvatar);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Short arrays that are not the marker are handed to Glide as image data,
                    // exactly as large arrays are in the outer else.
                    Glide.with(holder.imgAvatar.getContext()).load(userAvatar).into(holder.imgAvatar);
                }
            } else {
                // Glide decodes the byte array itself; if the bytes are not a readable image, the
                // load fails inside Glide rather than throwing here.
                Glide.with(holder.imgAvatar.getContext()).load(userAvatar).into(holder.imgAvatar);
            }
        }

        // Runs after all three branches. Column index n from 1 to 9 maps to bookshelf group
        // (n-1)/3+1 and letter a, b, c by (n-1)%3, so index 5 gives bookshelf_2b and index 7 gives
        // bookshelf_3a. Any other index leaves the background the recycled row already had.
        if (users.getColumnIndex() == 1) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_1a);
        } else if (users.getColumnIndex() == 2) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_1b);
        } else if (users.getColumnIndex() == 3) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_1c);
        } else if (users.getColumnIndex() == 4) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_2a);
        } else if (users.getColumnIndex() == 5) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_2b);
        } else if (users.getColumnIndex() == 6) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_2c);
        } else if (users.getColumnIndex() == 7) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_3a);
        } else if (users.getColumnIndex() == 8) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_3b);
        } else if (users.getColumnIndex() == 9) {
            holder.constraint.setBackgroundResource(R.drawable.bookshelf_3c);
        }

        // The same view object is returned whether it was freshly inflated or recycled, now bound
        // to this position's user.
        return row;
    }

    /**
     * Caches the child views of one inflated row so rebinding is only setter and Glide calls; the
     * fields are filled once, when the row is first inflated.
     */
    private class ViewHolder {

        /**
         * txtID receives the user's ID as text in every branch, while txtName is cleared,
         * shortened or filled depending on the branch.
         */
        TextView txtName, txtID;
        /**
         * Eight image layers drawn over each other in the row; the frame pieces, background and
         * foreground are always loaded as a set by the frame switches.
         */
        ImageView imgAvatar, imgFrameTop, imgFrameBottom, imgFrameLeft, imgFrameRight, imgLandscape, imgBackground, imgForeground;
        /**
         * Row container whose background resource is chosen from the user's column index.
         */
        ConstraintLayout constraint;
    }
}
