/*
 * Shows ebook covers in a grid. Each cover is bound with Glide, along with its rating and view
 * count, where the text "null" counts as 0; tapping a cover opens EbookDetailActivity.
 * getItemCount caps the rows at size. Filtering uses a snapshot, exampleListFull, taken at the
 * first getFilter call. performFiltering keeps the names that contain the lowercased, trimmed
 * query. publishResults rewrites ebookModelList in place, and since that is the caller's own
 * ArrayList, the caller's list changes too.
 */
package com.bradabex.master.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradabex.master.R;
import com.bradabex.master.ebook.EbookDetailActivity;
import com.bradabex.master.models.EbookModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Ebook grid, capped at size and filtered by name. Tapping a cover opens the detail screen for
 * that book.
 */
public class EbookAdapter extends RecyclerView.Adapter<EbookAdapter.ViewHolder> implements Filterable {
    Context context;
    ArrayList<EbookModel> ebookModelList;
    /**
     * The most rows shown; for example, 30 books with size 6 shows 6.
     */
    int size;
    /**
     * Null until the first getFilter call; items added to the list afterwards are not in the
     * snapshot and never match a search.
     */
    private List<EbookModel> exampleListFull;

    public EbookAdapter(Context context, ArrayList<EbookModel> ebookModelList, int size) {
        this.context = context;
        this.ebookModelList = ebookModelList;
        this.size = size;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ebook_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The cover URL is the fixed path plus the model's image name; the logo shows while it
        // loads.
        Glide.with(context)
                .load("https://ebook.publisher.example/assets/cover_image/"+ebookModelList.get(position).getImage())
                .placeholder(R.drawable.yct_logo_yellow)
                .into(holder.ebook_img);
        // The text "null" stands for no rating and becomes 0 stars; other values are parsed, so
        // "4.5" gives 4.5 stars.
        if (ebookModelList.get(position).getRating().equals("null")){
            holder.ratingBar.setRating(Float.parseFloat("0"));
        }else {
            holder.ratingBar.setRating(Float.parseFloat(ebookModelList.get(position).getRating()));
        }
        // The view count is shown as text, with "null" shown as 0.
        if (ebookModelList.get(position).getView_count().equals("null")){
            holder.tvView.setText("0");
        }else {
            holder.tvView.setText(ebookModelList.get(position).getView_count());
        }

        holder.ebook_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets "book_name" set to "ebook", plus the book id and its
                // application id.
                Intent intent = new Intent(context, EbookDetailActivity.class);
                intent.putExtra("book_name","ebook");
                intent.putExtra("book_id",ebookModelList.get(position).getId());
                intent.putExtra("application_id",ebookModelList.get(position).getApplication_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Whichever is smaller: 3 books with a cap of 4 shows 3, and 10 books with a cap of 4
        // shows 4.
        return Math.min(ebookModelList.size(), size);
    }

    @Override
    public Filter getFilter() {
        // Copied at the first search, after the caller has put the list in its display order.
        if (exampleListFull == null) {
            // A copy, because publishResults clears the live list and the filter needs the full
            // set to search again.
            exampleListFull = new ArrayList<>(ebookModelList);
        }
        return listFilter;
    }

    private Filter listFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<EbookModel> filteredList = new ArrayList<>();
            // A null or empty query restores the whole snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // Matching is a case-insensitive substring test; for example, "  Math " becomes
                // "math" and matches "Basic Mathematics".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (EbookModel item : exampleListFull) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread. The list is refilled in place and the size cap
            // still applies to the result.
            ebookModelList.clear();
            ebookModelList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ebook_img;
        RatingBar ratingBar;
        TextView tvView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ebook_img = itemView.findViewById(R.id.ebook_img);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            tvView = itemView.findViewById(R.id.tvView);
        }
    }
}
