/*
 * Lists ebooks with a cover and a name, capped to a given size and searchable by name or
 * subcategory. The video string picks the row layout and also what a tap opens. When it is empty,
 * a tap opens an ebook detail screen with the book's fields as extras. Any other value opens the
 * chapter-wise video screen for that book. As in the sibling adapters, a snapshot copied at
 * construction feeds the filter, and the results overwrite the caller's list in place.
 */
package com.bradabex.master.completeprepation.adaper;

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
import com.bradabex.master.completeprepation.ChpterwiseVideosActivity;
import com.bradabex.master.ebook.EbookDetailActivity;
import com.bradabex.master.models.EbookModel;

import java.util.ArrayList;
import java.util.List;

public class EbookCompleteExamAdapter extends RecyclerView.Adapter<EbookCompleteExamAdapter.EbookAdapterVH> implements Filterable {

    Context context;
    ArrayList<EbookModel> ebookModelList;
    int size;

    /**
     * An empty string means ebook mode and any other text means video mode; null throws on the
     * first equals call.
     */
    String video = "";

    private List<EbookModel> exampleListFull;

    public EbookCompleteExamAdapter(Context context, ArrayList<EbookModel> ebookModelList, int size, String video) {
        this.context = context;
        this.ebookModelList = ebookModelList;
        this.size = size;
        this.video = video;
        // The full copy for searching is made once here; later changes to the caller's list are
        // not searched.
        exampleListFull = new ArrayList<>(ebookModelList);
    }

    @NonNull
    @Override
    public EbookAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The same flag is checked again in onBindViewHolder, so the layout and the click action
        // always agree.
        if (video.equals("")) {
            view = LayoutInflater.from(context).inflate(R.layout.ebook_complete_exam_layout, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.video_complete_exam_layout, null);
        }

        return new EbookAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EbookAdapterVH holder, final int position) {

        // The cover file name is appended to a fixed cover-image path; the placeholder shows while
        // it loads.
        Glide.with(context).load("https://ebook.publisher.example/assets/cover_image/" + ebookModelList.get(position).getImage()).placeholder(R.drawable.yct_logo_yellow).into(holder.ebook_img);

        holder.tvView.setText(ebookModelList.get(position).getName());
        if (video.equals("")) {
            // The listener reads the list again at click time, using the position captured when
            // the row was bound.
            holder.ebook_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        Intent intent = new Intent(context, EbookDetailActivity.class);
                        // The detail screen receives the id, the application id, the description,
                        // the category, the PDF location and the view count. The book_name extra
                        // is always the constant "ebook".
                        intent.putExtra("book_id", ebookModelList.get(position).getId());
                        intent.putExtra("book_name", "ebook");
                        intent.putExtra("application_id", ebookModelList.get(position).getApplication_id());
                        intent.putExtra("book_name", "ebook");
                        intent.putExtra("book_details", ebookModelList.get(position).getDescription());
                        intent.putExtra("categoryId", ebookModelList.get(position).getCategoryid());
                        intent.putExtra("pdf_url", ebookModelList.get(position).getPdfUrl());
                        intent.putExtra("view_count", ebookModelList.get(position).getView_count());
                        // The detail screen gets the full cover address, built with the same base
                        // as the thumbnail load, not just the file name.
                        intent.putExtra("book_img", "https://ebook.publisher.example/assets/cover_image/" + ebookModelList.get(position).getImage());
                         context.startActivity(intent);

                }
            });
        } else {
            holder.ebook_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Video mode passes only the id, the title and the PDF location; the
                    // chapter-wise screen works from these.
                    Intent intent1 = new Intent(context, ChpterwiseVideosActivity.class);
                    intent1.putExtra("book_id", ebookModelList.get(position).getId());
                    intent1.putExtra("book_title", ebookModelList.get(position).getName());
                    intent1.putExtra("pdf_url", ebookModelList.get(position).getPdfUrl());
                     context.startActivity(intent1);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, capped at size; a cap of 0 shows nothing.
        return Math.min(ebookModelList.size(), size);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    private Filter listFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<EbookModel> filteredList = new ArrayList<>();
            // An empty or null query brings back every item from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (EbookModel item : exampleListFull) {
                    // The subcategory is read only when the name does not match. Both must be
                    // non-null when they are read, or toLowerCase throws.
                    if (item.getName().toLowerCase().contains(filterPattern)
                        || item.getSubcategoryname().toLowerCase().contains(filterPattern)

                    ) {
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
            // Clears and refills the same list object the caller passed in, then redraws all rows.
            ebookModelList.clear();
            ebookModelList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * The holder binds only the cover and the name; ratingBar is found but not set.
     */
    public static class EbookAdapterVH extends RecyclerView.ViewHolder {
        ImageView ebook_img;
        RatingBar ratingBar;
        TextView tvView;

        public EbookAdapterVH(@NonNull View itemView) {
            super(itemView);

            ebook_img = itemView.findViewById(R.id.ebook_img);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            tvView = itemView.findViewById(R.id.tvView);

        }
    }
}
