/*
 * Shows Google Books search results in a RecyclerView. Each row gets the title, authors, price,
 * categories and a cover loaded by Glide, and tapping a row starts GoogleBookActivity with that
 * book's fields as intent extras. The list passed to the constructor is kept, not copied, so its
 * owner's later changes show up once the adapter is notified. Taps are ignored while
 * Variables.isGoogleBookSearching is true. The cover size depends on the coverQuality preference,
 * which is read through cSharedPreferences on every bind.
 */
package com.sydario.librarian.googlebooks.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydario.librarian.R;
import com.sydario.librarian.Variables;
import com.sydario.librarian.cSharedPreferences;
import com.sydario.librarian.googlebooks.activities.GoogleBookActivity;
import com.sydario.librarian.googlebooks.model.GoogleBook;

import java.util.List;

public class GoogleRecyclerViewAdapter extends RecyclerView.Adapter<GoogleRecyclerViewAdapter.MyViewHolder> {

    private final Context mContext;

    private final List<GoogleBook> mData;

    private final RequestOptions options;

    private final cSharedPreferences sharedPreferences = new cSharedPreferences();

    public GoogleRecyclerViewAdapter(Context mContext, List<GoogleBook> mData) {
        this.mContext = mContext;

        this.mData = mData;

        // The same drawable serves as the placeholder while loading and as the image when loading
        // fails.
        this.options = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.googlebooks_activity, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        // The listener is set once per holder and looks up the position only when tapped, so a
        // recycled row opens the book it currently shows.
        viewHolder.container.setOnClickListener(v -> {
            try {
                if (!Variables.isGoogleBookSearching) {
                    Intent intent = new Intent(mContext, GoogleBookActivity.class);
                    // While the row is being removed or not yet laid out this is -1; the get below
                    // then throws, and the catch turns the tap into nothing.
                    int vPos = viewHolder.getAdapterPosition();
                    // Each field goes out under these exact key strings, so the receiving activity
                    // has to read the same names.
                    intent.putExtra("BookTitle", mData.get(vPos).getTitle());
                    intent.putExtra("BookAuthor", mData.get(vPos).getAuthors());
                    intent.putExtra("book_desc", mData.get(vPos).getDescription());
                    intent.putExtra("book_categories", mData.get(vPos).getCategories());
                    intent.putExtra("book_publish_date", mData.get(vPos).getPublishedDate());
                    intent.putExtra("book_info", mData.get(vPos).getUrl());
                    intent.putExtra("BookPrice", mData.get(vPos).getPrice());
                    intent.putExtra("book_amount", mData.get(vPos).getAmount());
                    intent.putExtra("book_page_count", mData.get(vPos).getPageCount());
                    intent.putExtra("book_buy", mData.get(vPos).getBuy());
                    intent.putExtra("book_preview", mData.get(vPos).getPreview());
                    intent.putExtra("book_thumbnail", mData.get(vPos).getThumbnail());
                    intent.putExtra("book_isbn", mData.get(vPos).getISBN());
                    intent.putExtra("BookPublisher", mData.get(vPos).getPublisher());
                    mContext.startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GoogleBook google = mData.get(position);
        holder.tvTitle.setText(google.getTitle());
        holder.tvAuthor.setText(google.getAuthors());
        holder.tvPrice.setText(google.getPrice());
        holder.tvCategory.setText(google.getCategories());
        // A book whose thumbnail is the text "null" gets the loading drawable instead of a
        // download.
        if (!google.getThumbnail().equals("null")) {
            String cover = google.getThumbnail();
            // higher cover quality requests the larger zoom level of the thumbnail
            if (sharedPreferences.readSharedPreferencesInt(mContext, "coverQuality", 0) == 1)
                cover = google.getThumbnail().replace("zoom=1", "zoom=2");
            Glide.with(mContext).load(cover).apply(options).into(holder.ivThumbnail);
        } else
            Glide.with(mContext).load(R.drawable.loading_shape).apply(options).into(holder.ivThumbnail);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle;

        final TextView tvAuthor;

        final TextView tvCategory;

        final TextView tvPrice;

        final ImageView ivThumbnail;

        final LinearLayout container;

        /**
         * Looks each view up once here, so binding only sets text and images.
         */
        MyViewHolder(View itemView) {
            super(itemView);

            this.ivThumbnail = itemView.findViewById(R.id.imgGBooksCover);
            this.tvTitle = itemView.findViewById(R.id.txtGBooksTitle);
            this.tvAuthor = itemView.findViewById(R.id.txtGBooksAuthor);
            this.tvCategory = itemView.findViewById(R.id.txtGBooksCategory);
            this.tvPrice = itemView.findViewById(R.id.txtGBooksPrice);
            this.container = itemView.findViewById(R.id.containerGBooks);
        }

    }
}
