/*
 * Shows the names of MasterCategoryModel items as labels inflated from filter_layout, with no
 * click handling. The size passed in caps the row count, so only the first entries of the list
 * appear.
 */
package com.bradabex.master.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.models.MasterCategoryModel;

import java.util.List;

public class EBookFilterAdapter extends RecyclerView.Adapter<EBookFilterAdapter.EBookFilterAdapterVH> {
    Context context;
    List<MasterCategoryModel> masterCategoryModelList;
    int size;
    public EBookFilterAdapter(Context context,List<MasterCategoryModel> masterCategoryModelList, int size) {
        this.context = context;
        this.masterCategoryModelList = masterCategoryModelList;
        this.size = size;
    }

    @NonNull
    @Override
    public EBookFilterAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout parameters of filter_layout's root are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_layout, null);
        return new EBookFilterAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EBookFilterAdapterVH holder, int position) {
        holder.textView.setText(masterCategoryModelList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // With 10 categories and size 4, only indices 0 to 3 are bound. With size 0 nothing is
        // shown.
        return Math.min(masterCategoryModelList.size(), size);
    }
    public static class EBookFilterAdapterVH extends RecyclerView.ViewHolder {
        TextView textView;
        public EBookFilterAdapterVH(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.filter_text);

        }
    }
}
