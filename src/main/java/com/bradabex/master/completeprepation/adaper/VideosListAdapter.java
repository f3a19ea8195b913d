/*
 * Lists a chapter's videos, each with a YouTube thumbnail, a title and a modified time, plus an
 * icon that shows whether the video can be played. One rule decides both the icon and the tap
 * action. If the item's checkSub is "1", the video plays. Otherwise, pricing "free" plays and any
 * other pricing leads to the unlock screen. As in the sibling adapters, a snapshot copied at
 * construction feeds the filter, and matches by title or pricing overwrite the caller's list in
 * place. The row count is capped by size.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradabex.master.R;
import com.bradabex.master.activities.PlayerViewPlayActivity;
import com.bradabex.master.models.VideosListModel;
import com.bradabex.master.purchase.UnlockActivity;

import java.util.ArrayList;
import java.util.List;

public class VideosListAdapter extends RecyclerView.Adapter<VideosListAdapter.EbookAdapterVH> implements Filterable {

    Context context;
    ArrayList<VideosListModel> ebookModelList;
    int size;

    /**
     * The filter searches this copy, taken at construction, not the live list.
     */
    private List<VideosListModel> exampleListFull;

    public VideosListAdapter(Context context, ArrayList<VideosListModel> ebookModelList, int size) {
        this.context = context;
        this.ebookModelList = ebookModelList;
        this.size = size;
        exampleListFull = new ArrayList<>(ebookModelList);
    }

    @NonNull
    @Override
    public EbookAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_list_item,null);
        return new EbookAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EbookAdapterVH holder, final int position) {

        // The thumbnail is YouTube's medium-quality still for the item's video id.
        Glide.with(context).load("https://i.ytimg.com/vi/" + ebookModelList.get(position).getYoutube_video_id() + "/mqdefault.jpg").placeholder(R.drawable.yct_logo_yellow).into(holder.ebook_img);

        // The same title fills two text views, which the layout presumably places differently.
        holder.tvView.setText(ebookModelList.get(position).getTitle());
        holder.tvView1.setText(ebookModelList.get(position).getTitle());
        // The modified value is shown exactly as the model returns it, without date formatting.
        holder.tvTime.setText(ebookModelList.get(position).getModified());
        // Every branch sets an icon, so a recycled holder never keeps a lock icon from the row it
        // showed before.
        if (ebookModelList.get(position).getCheckSub().equals("1")) {
            holder.ivPlayLock.setImageResource(R.drawable.ic_baseline_play_circle_filled_24);
        }else {
                // Pricing is compared exactly and is case-sensitive: "free" plays, while "Free" or
                // "paid" shows the lock.
                if (!ebookModelList.get(position).getPricing().equals("free")) {
                holder.ivPlayLock.setImageResource(R.drawable.ic_baseline_lock_24);
            } else {
                    holder.ivPlayLock.setImageResource(R.drawable.ic_baseline_play_circle_filled_24);
                }
            }

            holder.ebook_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The access rule is checked again at click time, reading the item at the
                    // position captured during binding.
                    if (ebookModelList.get(position).getCheckSub().equals("1")) {
                        Intent intent = new Intent(context, PlayerViewPlayActivity.class);
                        intent.putExtra("title", ebookModelList.get(position).getTitle());
                        intent.putExtra("play_id", ebookModelList.get(position).getYoutube_video_id());
                        intent.putExtra("tokens", ebookModelList.get(position).getgLink());
                        // id_ joins the item's pId and video id with no separator; pId "7" and
                        // video id "xyz" give "7xyz".
                        intent.putExtra("id_", ebookModelList.get(position).getpId() + ebookModelList.get(position).getYoutube_video_id());
                        context.startActivity(intent);
                    } else {
                        if (!ebookModelList.get(position).getPricing().equals("free")) {
                            // The unlock screen is started without extras, so it is not told which
                            // video was tapped.
                            Intent intent = new Intent(context, UnlockActivity.class);
                            context.startActivity(intent);
                        } else {
                            // Free videos get exactly the same extras as subscribed ones.
                            Intent intent = new Intent(context, PlayerViewPlayActivity.class);
                            intent.putExtra("title", ebookModelList.get(position).getTitle());
                            intent.putExtra("play_id", ebookModelList.get(position).getYoutube_video_id());
                            intent.putExtra("tokens", ebookModelList.get(position).getgLink());
                            intent.putExtra("id_", ebookModelList.get(position).getpId() + ebookModelList.get(position).getYoutube_video_id());
                            context.startActivity(intent);
                        }
                    }

                }
            });
    }

    @Override
    public int getItemCount() {
        // With 40 videos and a size of 10, 10 rows show.
        return Math.min(ebookModelList.size(), size);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    private Filter listFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<VideosListModel> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (VideosListModel item : exampleListFull) {
                    // Typing "free" lists every free video plus any video whose title contains
                    // "free". Pricing is read only when the title does not match.
                    if (item.getTitle().toLowerCase().contains(filterPattern)
                    || item.getPricing().toLowerCase().contains(filterPattern)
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
            // The results replace the contents of the caller's list, so filtering changes that
            // list as well.
            ebookModelList.clear();
            ebookModelList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Static holder; tvViewCount is looked up but not bound.
     */
    public static class EbookAdapterVH extends RecyclerView.ViewHolder{
        ImageView ebook_img,  ivPlayLock;
        TextView tvView,tvView1,tvTime,tvViewCount;
        public EbookAdapterVH(@NonNull View itemView) {
            super(itemView);

            ebook_img = itemView.findViewById(R.id.ebook_img);
            tvView = itemView.findViewById(R.id.tvView);
            tvView1 = itemView.findViewById(R.id.tvView1);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvViewCount = itemView.findViewById(R.id.tvViewCount);
            ivPlayLock = itemView.findViewById(R.id.ivPlayLock);

        }
    }
}
