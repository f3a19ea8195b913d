/*
 * Binds MasterSubCategoryModel entries into the same category_type_list_item rows used for
 * categories, each showing the subcategory text. The constructor decides whether card taps are
 * forwarded. The fragment form casts the fragment to AdapterCallbackEbook when the adapter is
 * built, and binding attaches a card listener only when that callback exists. Row taps go through
 * each holder's own listener, which reads mListener and the current position at tap time, so
 * setOnItemClickListener can be called before or after rows are created.
 */
package com.bradabex.master.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.models.MasterSubCategoryModel;

import java.util.ArrayList;

/**
 * Lists subcategories by name. Taps on the card go to mAdapterCallback when there is one. Other
 * taps on the row go to mListener if one is set.
 */
public class SubCategoryTypeListAdapter extends RecyclerView.Adapter<SubCategoryTypeListAdapter.NotificationViewHolder> {

   private Context mContext;
   /**
    * The caller's list, read on every bind and item count.
    */
   private ArrayList<MasterSubCategoryModel> mSubCategoryList;
   private SubCategoryTypeListAdapter.OnItemClickListener mListener;
   /**
    * Null with the two-argument constructor. Only a constructor assigns it, so it never changes
    * afterwards.
    */
   private SubCategoryTypeListAdapter.AdapterCallbackEbook mAdapterCallback;

   public SubCategoryTypeListAdapter(Context context, ArrayList<MasterSubCategoryModel> subCategories) {
       mContext = context;
       mSubCategoryList = subCategories;
   }
    public SubCategoryTypeListAdapter(Context context, ArrayList<MasterSubCategoryModel> subCategories, Fragment fragment) {
        mContext = context;
        mSubCategoryList = subCategories;
        try {
            // A fragment without the interface fails here, rethrown with the message below, rather
            // than later on a tap.
            mAdapterCallback = (SubCategoryTypeListAdapter.AdapterCallbackEbook) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must implement AdapterCallback.");
        }

    }


    @NonNull
    @Override
    public SubCategoryTypeListAdapter.NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.category_type_list_item,parent,false);
        return new SubCategoryTypeListAdapter.NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final SubCategoryTypeListAdapter.NotificationViewHolder holder,final int position) {

            // The label comes from getSubcategory, where CategoryTypeListAdapter uses getName.
            String subcategory = mSubCategoryList.get(position).getSubcategory();

            holder.main_title.setText(subcategory);

            // Attached only with a callback, as in CategoryTypeListAdapter; without one a tap on
            // the card reaches the row's listener. It passes the index the row had when bound.
            if (mAdapterCallback != null) {
                holder.cardNoti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mAdapterCallback.onMethodCallbackEbook(position);
                        }
                        catch (ClassCastException exception){
                        }
                    }
                });
            }

    }

    @Override
    public int getItemCount() {
        return mSubCategoryList.size();
    }
    public class NotificationViewHolder extends RecyclerView.ViewHolder{

        public ImageView mImageView;
        public TextView main_title,tvDate;
        public RelativeLayout cardNoti;

        public NotificationViewHolder(@NonNull final View itemView) {
            super(itemView);


            main_title = itemView.findViewById(R.id.main_title_upload_type);
            cardNoti = itemView.findViewById(R.id.cardNoti);


            // Reads the position when tapped, not when bound. NO_POSITION, reported while the row
            // has no valid adapter position, is ignored.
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
     * Replaces any earlier listener, and existing rows use the new one from their next tap.
     */
    public void setOnItemClickListener(SubCategoryTypeListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }
    public interface AdapterCallbackEbook {
        void onMethodCallbackEbook(int position);
    }
}
