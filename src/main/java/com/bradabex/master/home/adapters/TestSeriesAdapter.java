/*
 * Shows test series rows in a RecyclerView and narrows them by name with a Filter. The constructor
 * keeps a copy of the incoming list as the source for every filter pass, while publishResults
 * rewrites testSeriesModelList in place, which is the caller's own list object. getItemCount
 * limits the rows to size. Tapping a row opens TestListActivity with the series id and name.
 */
package com.bradabex.master.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradabex.master.R;
import com.bradabex.master.home.TestListActivity;
import com.bradabex.master.models.TestSeriesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists test series by name, filterable by name; each row opens the tests of its series.
 */
public class TestSeriesAdapter extends RecyclerView.Adapter<TestSeriesAdapter.TestSeriesAdapterVH> implements Filterable {

    Context context;
    List<TestSeriesModel> testSeriesModelList;
    /**
     * Cap on rows shown; for example, 8 series with size 5 give 5 rows.
     */
    int size;
    /**
     * Snapshot taken at construction, so clearing the filter restores series the previous filter
     * removed.
     */
    private List<TestSeriesModel> exampleListFull;

    public TestSeriesAdapter(Context context, List<TestSeriesModel> testSeriesModelList, int size) {
        this.context = context;
        this.testSeriesModelList = testSeriesModelList;
        this.size = size;
        exampleListFull = new ArrayList<>(testSeriesModelList);
    }

    @NonNull
    @Override
    public TestSeriesAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.test_layout_all, null);
        return new TestSeriesAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestSeriesAdapterVH holder, int position) {
        // Only the name comes from the model; the type label and icon are fixed for every series
        // row.
        holder.textView.setText(testSeriesModelList.get(position).getName());
        holder.type.setText("Test Series");
        Glide.with(context).load(R.drawable.test_ab).into(holder.imageView);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and name are looked up by position at tap time, from the list as it
                // stands after any filtering.
                Intent intent = new Intent(context, TestListActivity.class);
                intent.putExtra("id", testSeriesModelList.get(position).getId());
                intent.putExtra("name", testSeriesModelList.get(position).getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With size equal to the starting count, a filtered list shorter than that decides the
        // count instead.
        return Math.min(testSeriesModelList.size(), size);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    private Filter listFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A fresh result list is built on Filter's worker thread; the adapter's list is
            // changed only once results are published.
            List<TestSeriesModel> filteredList = new ArrayList<>();
            // An empty or null constraint returns the full snapshot unchanged.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // The series carries no sub-category, so a sub-category name is matched against
                // the series name.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (TestSeriesModel item : exampleListFull) {
                    // Lower-cased contains test: "jee" matches "JEE Main Mock". The pattern is
                    // trimmed first, so surrounding spaces never block a match.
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
            // Refilling in place keeps the caller's reference valid and equal to what is shown.
            testSeriesModelList.clear();
            testSeriesModelList.addAll((List) results.values);
            // Any rows may have changed, so the full data set is invalidated.
            notifyDataSetChanged();
        }
    };

    /**
     * Caches the row's views so onBindViewHolder only sets values.
     */
    public static class TestSeriesAdapterVH extends RecyclerView.ViewHolder {
        TextView textView, type;
        ImageView imageView;
        LinearLayout linearLayout;

        public TestSeriesAdapterVH(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.open_content);
            textView = itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.type);
            imageView = itemView.findViewById(R.id.img);
        }
    }
}
