/*
 * Shows home-page banner images that Picasso loads from each HomepageBannerListModel's image URL,
 * falling back to yct_logo_yellow if a load fails. A tap on the image passes the banner's
 * created_at value to LibraryFunctions.onClickCompany. A tap elsewhere on the item goes to the
 * OnItemClickListener, if one is set, with the holder's position at tap time.
 */
package com.bradabex.master.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.HomepageBannerListModel;

import java.util.ArrayList;

public class HomePageBannerAdapter extends RecyclerView.Adapter<HomePageBannerAdapter.StackLibraryListViewHolder> {
    private Context mContext;
    private ArrayList<HomepageBannerListModel> bannerList;
    private HomePageBannerAdapter.OnItemClickListener mListener;
    private int lastPosition = -1;


    public HomePageBannerAdapter(Context context, ArrayList<HomepageBannerListModel> banners) {
        mContext = context;
        this.bannerList = banners;
    }

    @NonNull
    @Override
    public StackLibraryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.home_banner_item,parent,false);
        return new StackLibraryListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@
    NonNull final StackLibraryListViewHolder holder, int position) {

        // Final so the image's click listener keeps the model this row was bound to.
        final HomepageBannerListModel currentItem = bannerList.get(position);
        String imageUrl = currentItem.getImageUrl();

        // the banner's link is carried in created_at
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string and the four-letter text "null" both count as no link, so
                // tapping such a banner does nothing.
                if(!currentItem.getCreated_at().equals("null") && !currentItem.getCreated_at().equals("") && !currentItem.getCreated_at().isEmpty()){
                    LibraryFunctions.onClickCompany(view, currentItem.getCreated_at());
                }
            }
        });

        // Picasso drops any pending load into the same ImageView, so a recycled holder ends up
        // with its new banner, not the old one.
        Picasso.get().load(imageUrl)
                .error(R.drawable.yct_logo_yellow)
                .into(holder.mImageView);

    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }


    public class StackLibraryListViewHolder extends RecyclerView.ViewHolder{

        public ImageView mImageView;

        public StackLibraryListViewHolder(@NonNull final View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.ivBannnerHome);

            // Only the image carries its own listener. This one sees taps on the rest of the item,
            // reads the position at tap time and ignores NO_POSITION.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holders read mListener on every tap, so this may be called before or after rows exist.
     */
    public void setOnItemClickListener(HomePageBannerAdapter.OnItemClickListener listener) {
        mListener = listener;
    }
}
