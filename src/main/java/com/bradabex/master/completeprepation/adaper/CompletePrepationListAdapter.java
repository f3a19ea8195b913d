/*
 * Shows a capped, searchable list of exam-preparation entries, each with a thumbnail, a name and
 * its counts of ebooks, videos and quizzes. Tapping the thumbnail opens the exam screen, and the
 * share icon opens a share chooser. The constructor keeps the caller's list as the live data and
 * copies it once into a full snapshot. The filter searches that snapshot by name and writes the
 * matches back into the live list, so the caller's list changes as well. The row count is the
 * smaller of the live list size and the cap.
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
import com.bradabex.master.completeprepation.CompletePrepationExamActivity;
import com.bradabex.master.models.CompletePrepationExamModel;

import java.util.ArrayList;
import java.util.List;

public class CompletePrepationListAdapter extends RecyclerView.Adapter<CompletePrepationListAdapter.EbookAdapterVH> implements Filterable {

    Context context;
    ArrayList<CompletePrepationExamModel> ebookModelList;
    int size;
    /**
     * Only the exact string "full" selects the full layout; any other value selects the compact
     * one, and null throws in onCreateViewHolder.
     */
    String full="full";

    /**
     * Snapshot taken at construction; items added to the caller's list afterwards are not searched
     * and come back only if a new adapter is built.
     */
    private List<CompletePrepationExamModel> exampleListFull;

    public CompletePrepationListAdapter(Context context, ArrayList<CompletePrepationExamModel> ebookModelList, int size, String full) {
        this.context = context;
        this.ebookModelList = ebookModelList;
        this.size = size;
        this.full = full;
        exampleListFull = new ArrayList<>(ebookModelList);
    }

    @NonNull
    @Override
    public EbookAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Every row uses the same layout, because the choice depends only on the adapter-wide flag
        // and not on viewType.
        if (full.equals("full")) {
            view = LayoutInflater.from(context).inflate(R.layout.video_exam_item_layout_full, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.video_exam_item_layout, null);
        }
        return new EbookAdapterVH(view);

    }

    @Override
    public void onBindViewHolder(@NonNull EbookAdapterVH holder, final int position) {

        // The thumbnail file name is appended to a fixed upload path; the placeholder drawable is
        // shown while Glide loads it.
        Glide.with(context).load("https://publisher.example/master/uploads/comp_prep_exams/" + ebookModelList.get(position).getThumnail()).placeholder(R.drawable.yct_logo_yellow).into(holder.ebook_img);
        holder.tvView.setText(ebookModelList.get(position).getName());
        // For counts 3, 5 and 2, this line reads "eBook: 3 | video: 5 | Quiz: 2".
        holder.tvViewType.setText("eBook: "+ ebookModelList.get(position).getTotal_ebooks()+" | video: "+ebookModelList.get(position).getTotal_videos()+" | Quiz: "+ebookModelList.get(position).getTotal_quizs());
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
               // The shared text is the app's store page link, built from the running package
               // name, so it is the same for every row.
               share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                share.setType("text/plain");
                // A null title gives the chooser its default heading.
                Intent shareIntent= Intent.createChooser(share, null);
                context.startActivity(shareIntent);

            }
        });
        // The exam screen receives the display name under titleN and the entry id under examId.
        holder.ebook_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, CompletePrepationExamActivity.class);
                intent.putExtra("titleN", ebookModelList.get(position).getName());
                intent.putExtra("examId", ebookModelList.get(position).getId());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // With 12 entries and a cap of 5, only 5 rows show; after a filter that matches 3, 3 rows
        // show.
        return Math.min(ebookModelList.size(), size);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    private Filter listFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CompletePrepationExamModel> filteredList = new ArrayList<>();
            // An empty or null query restores the whole snapshot rather than an empty list.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // The query is lowercased with the default locale and trimmed, so "  Bank "
                // matches a name containing "bank". Every name must be non-null, or toLowerCase
                // throws.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (CompletePrepationExamModel item : exampleListFull) {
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
            // The live list's contents are replaced in place, so any other holder of that list
            // sees the filtered items.
            ebookModelList.clear();
            ebookModelList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Static holder, so it keeps no reference to the adapter; ratingBar is looked up but left
     * unbound.
     */
    public static class EbookAdapterVH extends RecyclerView.ViewHolder {
        ImageView ebook_img, ivShare;
        RatingBar ratingBar;
        TextView tvView, tvViewType;

        public EbookAdapterVH(@NonNull View itemView) {
            super(itemView);

            ebook_img = itemView.findViewById(R.id.ebook_img);
            ivShare = itemView.findViewById(R.id.ivShare);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            tvView = itemView.findViewById(R.id.tvView);
            tvViewType = itemView.findViewById(R.id.tvViewType);


        }
    }
}
