/*
 * Shows up to size related books. Each row has a cover image that Glide fetches from a fixed
 * cover-image base path plus the book's image name, a star rating and a view count. Tapping the
 * cover opens EbookDetailActivity with the book's id, its application id and a book_name of
 * "ebook".
 */
package com.bradabex.master.ebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradabex.master.R;
import com.bradabex.master.ebook.EbookDetailActivity;
import com.bradabex.master.models.EbookModel;

import java.util.List;

public class RelatedEbookAdapter extends RecyclerView.Adapter<RelatedEbookAdapter.EbookAdapterVH> {
    Context context;
    List<EbookModel> ebookModelList;
    int size;
    public RelatedEbookAdapter(Context context, List<EbookModel> ebookModelList, int size) {
        this.context = context;
        this.ebookModelList = ebookModelList;
        this.size = size;
    }

    @NonNull
    @Override
    public EbookAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ebook_layout, null);
        return new EbookAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EbookAdapterVH holder, final int position) {
        // The image name is appended to the base path as given. The yct_logo_yellow placeholder
        // shows while the cover loads.
        Glide.with(context)
                .load("https://ebook.bookstore.example/assets/cover_image/"+ebookModelList.get(position).getImage())
                .placeholder(R.drawable.yct_logo_yellow)
                .into(holder.ebook_img);
        // The text "null" maps to zero stars. Any other value must parse as a float, so "4.5"
        // fills four and a half stars.
        if (ebookModelList.get(position).getRating().equals("null")){
            holder.ratingBar.setRating(Float.parseFloat("0"));
        }else {
            holder.ratingBar.setRating(Float.parseFloat(ebookModelList.get(position).getRating()));
        }
        // Likewise, "null" shows a view count of 0, and any other value appears as given.
        if (ebookModelList.get(position).getView_count().equals("null")){
            holder.tvView.setText("0");
        }else {
            holder.tvView.setText(ebookModelList.get(position).getView_count());
        }


        holder.ebook_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // With 8 books and size 3, only the first three rows are bound, so the tap handler's index
        // always falls within the list.
        return Math.min(ebookModelList.size(), size);
    }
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
