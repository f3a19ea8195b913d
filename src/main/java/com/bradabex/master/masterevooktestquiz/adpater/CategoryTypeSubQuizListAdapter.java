/*
 * Lists subcategory names and reports the tapped row's subcategory string to the hosting fragment
 * through AdapterCallbackQuiz. The constructor casts the fragment to that interface. A host that
 * does not implement it fails when the adapter is built rather than on the first tap. A second,
 * optional path, OnItemClickListener, receives the adapter position for taps on the row view and
 * is read at click time, so it can be set after construction.
 */
package com.bradabex.master.masterevooktestquiz.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.models.MasterSubCategoryModel;

import java.util.ArrayList;

public class CategoryTypeSubQuizListAdapter extends RecyclerView.Adapter<CategoryTypeSubQuizListAdapter.NotificationViewQuizHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private ArrayList<MasterSubCategoryModel> mSubCategoryList;
    private AdapterCallbackQuiz mAdapterCallbackQuiz;

    public CategoryTypeSubQuizListAdapter(Context context, ArrayList<MasterSubCategoryModel> subCategoryList, Fragment fragment) {

        mContext = context;
        mSubCategoryList = subCategoryList;
        // A null fragment passes this cast without an exception, leaving the callback null until a
        // tap uses it.
        try {
            mAdapterCallbackQuiz = ((AdapterCallbackQuiz) fragment);
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must implement AdapterCallback.");
        }
    }

    @Override
    public NotificationViewQuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the item's layout parameters against
        // the RecyclerView while leaving the RecyclerView to add the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.category_type_list_item, parent, false);
        return new NotificationViewQuizHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewQuizHolder holder, int poss) {
        // poss is captured by the click listener below. If items move without a rebind, a tap
        // reports the subcategory now stored at that index.
        String subcategory=mSubCategoryList.get(poss).getSubcategory();

        holder.main_title.setText(subcategory);

        holder.cardNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a ClassCastException raised inside the callback is caught, and it is shown
                // as a short toast; other exceptions propagate.
                try {
                    mAdapterCallbackQuiz.onMethodCallbackQuiz(mSubCategoryList.get(poss).getSubcategory());
                } catch (ClassCastException exception) {
                    Toast.makeText(view.getContext(), ""+exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSubCategoryList.size();
    }


    /**
     * Declared as a non-static inner class so its row listener can read mListener from the
     * enclosing adapter.
     */
    public class NotificationViewQuizHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView tvDate,main_title;

        public RelativeLayout cardNoti;

        public NotificationViewQuizHolder(View itemView) {
            super(itemView);

            main_title = itemView.findViewById(R.id.main_title_upload_type);

            cardNoti = itemView.findViewById(R.id.cardNoti);

            // Taps that land on cardNoti go to the listener set in onBindViewHolder; this listener
            // handles taps on the rest of the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION is returned while the holder is being removed or before a
                        // pending data change has been laid out. Such taps are ignored.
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

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the subcategory text itself, not its index.
     */
    public interface AdapterCallbackQuiz {
        void onMethodCallbackQuiz(String subcategory);
    }
}
