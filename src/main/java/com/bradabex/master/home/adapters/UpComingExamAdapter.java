/*
 * Lists daily news items, each with an image, a title and a short description, capped at a count
 * the caller supplies. One of two item layouts is chosen by whether homeSt equals "home". Tapping
 * an item's image opens DailyNewsDetailsActivity with that item's id and short description. The
 * cap is applied in getItemCount, so binding only sees indexes below both the list length and
 * size.
 */
package com.bradabex.master.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradabex.master.R;
import com.bradabex.master.dailynews.DailyNewsDetailsActivity;
import com.bradabex.master.models.DailyNewsModel;

import java.util.ArrayList;

public class UpComingExamAdapter extends RecyclerView.Adapter<UpComingExamAdapter.UpComingExamAdapterVH> {
    Context context;
    ArrayList<DailyNewsModel> dailyNewsModelArrayList;
    /**
     * Compared with "home" exactly, so any other value, including a different letter case, selects
     * the non-home layout. A null value makes onCreateViewHolder throw.
     */
    String homeSt;
    int size;

    public UpComingExamAdapter(Context context, ArrayList<DailyNewsModel> dailyNewsModelArrayList, String homeSt, int size) {
        this.context = context;
        this.dailyNewsModelArrayList = dailyNewsModelArrayList;
        this.homeSt = homeSt;
        this.size = size;
    }

    @NonNull
    @Override
    public UpComingExamAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // homeSt is fixed at construction, so every row created by one adapter instance uses the
        // same layout.
        if (homeSt.equals("home")){
            view= LayoutInflater.from(context).inflate(R.layout.upcoming_exam_layout,null);
        }else {
            view= LayoutInflater.from(context).inflate(R.layout.nohomeupcoming_exam_layout,null);

        }
        return new UpComingExamAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UpComingExamAdapterVH holder, int position) {
        // Glide shows the yellow logo placeholder until the image at the item's path finishes
        // loading.
        Glide.with(context).load(dailyNewsModelArrayList.get(position).getImagePath()).placeholder(R.drawable.yct_logo_yellow).into(holder.ivDailyNews);
        holder.tvMaintitle.setText(dailyNewsModelArrayList.get(position).getTitle());
        holder.tvShortDes.setText(dailyNewsModelArrayList.get(position).getShortDescription());

        // Only the image reacts to taps; the title and description have no click handling here.
        holder.ivDailyNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, DailyNewsDetailsActivity.class);
                intent.putExtra("id",dailyNewsModelArrayList.get(position).getId());
                intent.putExtra("short",dailyNewsModelArrayList.get(position).getShortDescription());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 10 news items and size 4, only the first 4 are shown.
        return Math.min(dailyNewsModelArrayList.size(),size);
    }

    public static class UpComingExamAdapterVH extends RecyclerView.ViewHolder
    {
        ImageView ivDailyNews;
        TextView tvMaintitle,tvShortDes;

        public UpComingExamAdapterVH(@NonNull View itemView) {
            super(itemView);
            ivDailyNews=itemView.findViewById(R.id.ivDailyNews);

            tvMaintitle=itemView.findViewById(R.id.tvMaintitle);
            tvShortDes=itemView.findViewById(R.id.tvShortDes);
        }
    }
}
