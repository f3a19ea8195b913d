/*
 * Binds a list of MasterCategoryModel items into category_type_list_item rows, each showing the
 * category's name. Row taps and card taps take separate paths. A tap anywhere on the row goes to
 * the OnItemClickListener given through setOnItemClickListener, which receives the holder's
 * position at tap time. With the fragment constructor, a tap on the card view instead goes to the
 * fragment's AdapterCallbackEbookBottam, which receives the position the row had when it was
 * bound. The check string, fixed by whichever constructor runs, decides at bind time whether the
 * card listener is attached.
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
import com.bradabex.master.models.MasterCategoryModel;

import java.util.ArrayList;

public class CategoryTypeListAdapter extends RecyclerView.Adapter<CategoryTypeListAdapter.NotificationViewHolder> {
    private Context mContext;
    /**
     * The caller's own list, not a copy. Each bind and item count reads it directly.
     */
    private ArrayList<MasterCategoryModel> mCategoryList;
    private CategoryTypeListAdapter.OnItemClickListener mListener;
    // "2" when a fragment callback handles card clicks, "1" otherwise
    String check;
    private CategoryTypeListAdapter.AdapterCallbackEbookBottam adapterCallbackEbookBottam;

    public CategoryTypeListAdapter(Context context, ArrayList<MasterCategoryModel> categories) {
        mContext = context;
        mCategoryList = categories;
        check = "1";
    }
    public CategoryTypeListAdapter(Context context, ArrayList<MasterCategoryModel> categories, Fragment fragment) {
        mContext = context;
        mCategoryList = categories;
        check ="2";
        try {
            // Casting here makes a fragment that lacks the interface fail when the adapter is
            // built, with the message below, rather than on the first tap.
            adapterCallbackEbookBottam = (CategoryTypeListAdapter.AdapterCallbackEbookBottam) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must implement AdapterCallback.");
        }

    }


    @NonNull
    @Override
    public CategoryTypeListAdapter.NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.category_type_list_item,parent,false);
        return new CategoryTypeListAdapter.NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryTypeListAdapter.NotificationViewHolder holder,final int position) {

        String name = mCategoryList.get(position).getName();
        holder.main_title.setText(name);

        // With the two-argument constructor the card gets no listener here, and
        // adapterCallbackEbookBottam stays null.
        if (check.equals("2")){
            holder.cardNoti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Sends the index captured when the row was bound, so a row moved without
                        // a rebind still reports its earlier index.
                        adapterCallbackEbookBottam.onMethodCallbackEbookBottam(position);
                    }
                    catch (ClassCastException exception) {
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }
    public class NotificationViewHolder extends RecyclerView.ViewHolder{

        public ImageView mImageView;
        public TextView main_title,tvDate;
        public RelativeLayout cardNoti;

        public NotificationViewHolder(@NonNull final View itemView) {
            super(itemView);


            main_title = itemView.findViewById(R.id.main_title_upload_type);
            cardNoti = itemView.findViewById(R.id.cardNoti);


            // Set once per holder, so the position is read when the row is tapped. NO_POSITION,
            // reported while the row has no valid adapter position, is dropped.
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
     * Holders look up mListener on every tap, so a later call replaces the listener for rows that
     * already exist.
     */
    public void setOnItemClickListener(CategoryTypeListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public interface AdapterCallbackEbookBottam {
        void onMethodCallbackEbookBottam(int position);
    }
}
