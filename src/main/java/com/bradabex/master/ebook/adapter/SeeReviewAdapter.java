/*
 * Fills review rows from SeeReviewModel entries in list order, with no click handling. Each bind
 * copies four fields of one entry straight into the row's views.
 */
package com.bradabex.master.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.models.SeeReviewModel;

import java.util.ArrayList;

/**
 * Shows up to size reviews, each with the reviewer's name, creation time, review text and star rating.
 */
public class SeeReviewAdapter extends RecyclerView.Adapter<SeeReviewAdapter.UpComingExamAdapterVH> {
    Context context;
    ArrayList<SeeReviewModel> reviewModelList;
    String homeSt;
    int size;

    public SeeReviewAdapter(Context context, ArrayList<SeeReviewModel> reviewModelList, int size) {
        this.context = context;
        this.reviewModelList = reviewModelList;
        this.size = size;
    }

    @NonNull
    @Override
    public UpComingExamAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.review_item_layout, null);
        return new UpComingExamAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UpComingExamAdapterVH holder, final int position) {

        holder.tvName.setText(reviewModelList.get(position).getUser_name());
        holder.tvTime.setText(reviewModelList.get(position).getCreated());
        holder.tvComments.setText(reviewModelList.get(position).getReview());
        // The rating string goes through Float.parseFloat, so "3" fills three stars. A non-numeric
        // value such as "null" throws NumberFormatException.
        holder.ratingBarFix.setRating(Float.parseFloat(reviewModelList.get(position).getRating()));

    }

    @Override
    public int getItemCount() {
        // With 20 reviews and size 5, only five rows exist. A size larger than the list shows the
        // whole list.
        return Math.min(reviewModelList.size(), size);
    }

    public static class UpComingExamAdapterVH extends RecyclerView.ViewHolder {
        RatingBar ratingBarFix;
        TextView tvName, tvTime, tvComments;
        public UpComingExamAdapterVH(@NonNull View itemView) {
            super(itemView);
            ratingBarFix = itemView.findViewById(R.id.ratingBarFix);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvComments = itemView.findViewById(R.id.tvComments);
        }
    }
}
