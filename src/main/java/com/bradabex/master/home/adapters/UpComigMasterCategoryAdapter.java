/*
 * Shows upcoming exam categories as name cards in a RecyclerView, capped at a count the caller
 * supplies, and opens MasterEbookTestQuizwithSubCatActivity for the tapped card. The list and the
 * cap are fixed in the constructor. getItemCount takes the smaller of the two, so onBindViewHolder
 * is only asked for positions that exist in both. The click handler reads the model at the bound
 * position when the tap happens, so the extras reflect whatever item sits at that index then.
 */
package com.bradabex.master.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.masterevooktestquiz.MasterEbookTestQuizwithSubCatActivity;
import com.bradabex.master.models.UpComingExamModel;

import java.util.List;

public class UpComigMasterCategoryAdapter extends RecyclerView.Adapter<UpComigMasterCategoryAdapter.MasterCategoryAdapterVH> {
    Context context;
    List<UpComingExamModel> upComingExamModelList;
    /**
     * Upper bound on rows shown. A value of 0 shows nothing, and a value above the list length is
     * clamped by getItemCount.
     */
    int size;

    public UpComigMasterCategoryAdapter(Context context, List<UpComingExamModel> upComingExamModelList, int size) {
        this.context = context;
        this.upComingExamModelList = upComingExamModelList;
        this.size = size;
    }

    @NonNull
    @Override
    public MasterCategoryAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout parameters on the item's root are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.upcoming_exam_category_layout,null);
        return new MasterCategoryAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MasterCategoryAdapterVH holder, int position) {
        holder.textView.setText(upComingExamModelList.get(position).getName());

        holder.cardCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MasterEbookTestQuizwithSubCatActivity.class);
                // The category id, name and subcategory id all come from the same model. The
                // "paper" extra is always "yes" from this adapter, whatever the item.
                intent.putExtra("catId",upComingExamModelList.get(position).getCat_id());
                intent.putExtra("catName",upComingExamModelList.get(position).getName());
                intent.putExtra("subcat_id",upComingExamModelList.get(position).getSubcat_id());
                intent.putExtra("paper","yes");

                intent.putExtra("showFragment",upComingExamModelList.get(position).getShowFragment());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 12 items and size 5 this gives 5 rows; with 3 items and size 5 it gives 3.
        return Math.min(upComingExamModelList.size(),size);
    }

    public static class MasterCategoryAdapterVH extends RecyclerView.ViewHolder
    {
        TextView textView,tvCountBooks,textView1,tvCountBooks1;
        CardView cardCategory;

        public MasterCategoryAdapterVH(@NonNull View itemView) {
            super(itemView);
            cardCategory=itemView.findViewById(R.id.cardCategory);
            textView=itemView.findViewById(R.id.cat_name);
            tvCountBooks=itemView.findViewById(R.id.tvCountBooks);

            textView1=itemView.findViewById(R.id.cat_name1);
            tvCountBooks1=itemView.findViewById(R.id.tvCountBooks1);

        }
    }
}
