/*
 * Lists subcategory names and reports the index of the tapped row to the hosting fragment through
 * AdapterCallback. The constructor requires the fragment to implement that interface and throws
 * ClassCastException otherwise. Every item in the list is shown, with no row cap applied in
 * getItemCount.
 */
package com.bradabex.master.masterevooktestquiz.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.models.MasterSubCategoryModel;

import java.util.List;

public class TestSeriesSubCategoryAdapter extends RecyclerView.Adapter<TestSeriesSubCategoryAdapter.TestSeriesAdapterVH> {
    Context context;
    List<MasterSubCategoryModel> MasterSubCategoryModelList;
    int size;
    private AdapterCallback mAdapterCallback;

    public TestSeriesSubCategoryAdapter(Context context, List<MasterSubCategoryModel> MasterSubCategoryModelList, Fragment fragment) {
        this.context = context;
        this.MasterSubCategoryModelList = MasterSubCategoryModelList;
        try {
            // A null fragment passes this cast, leaving the callback null until a tap uses it.
            mAdapterCallback = ((AdapterCallback) fragment);
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must implement AdapterCallback.");
        }
    }

    @Override
    public TestSeriesAdapterVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout parameters are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.category_type_list_item, null);
        return new TestSeriesAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(TestSeriesAdapterVH holder, int position) {
        holder.main_title.setText(MasterSubCategoryModelList.get(position).getSubcategory());
        holder.cardNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a ClassCastException raised inside the callback is caught, and it is
                // dropped silently; other exceptions propagate.
                try {
                    // Reports the position captured at bind time. If items shift without a rebind,
                    // the index refers to the row's old place in the list.
                    mAdapterCallback.onMethodCallback(position);
                } catch (ClassCastException e) {

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return MasterSubCategoryModelList.size();
    }

    /**
     * Receives an index into the list passed to the constructor.
     */
    public interface AdapterCallback {
        void onMethodCallback(int position);
    }

    public static class TestSeriesAdapterVH extends RecyclerView.ViewHolder {
        public TextView tvDate, main_title;
        public RelativeLayout cardNoti;

        public TestSeriesAdapterVH(View itemView) {
            super(itemView);
            main_title = itemView.findViewById(R.id.main_title_upload_type);
            cardNoti = itemView.findViewById(R.id.cardNoti);

        }
    }

}
