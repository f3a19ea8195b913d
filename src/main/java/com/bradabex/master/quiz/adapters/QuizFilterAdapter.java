/*
 * Lists the names of MasterCategoryModel items as plain text rows. The row count is capped by the
 * size given to the constructor, so callers can show only the first few categories of a longer
 * list.
 */
package com.bradabex.master.quiz.adapters;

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

public class QuizFilterAdapter extends RecyclerView.Adapter<QuizFilterAdapter.QuizFilterAdapterVH> {
    Context context;
    List<MasterCategoryModel> masterCategoryModelList;
    /**
     * Upper limit on the rows shown; the list itself is not trimmed.
     */
    int size;

    public QuizFilterAdapter(Context context, List<MasterCategoryModel> masterCategoryModelList, int size) {
        this.context = context;
        this.masterCategoryModelList = masterCategoryModelList;
        this.size = size;
    }

    @NonNull
    @Override
    public QuizFilterAdapterVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_layout, null);
        return new QuizFilterAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuizFilterAdapterVH quizFilterAdapterVH, final int i) {
        // i is always below getItemCount, so it stays within both the list and the cap.
        quizFilterAdapterVH.textView.setText(masterCategoryModelList.get(i).getName());

    }

    @Override
    public int getItemCount() {
        // The row count is the smaller of list length and cap, e.g. 10 categories with size 4 give
        // 4 rows, and 3 categories with size 4 give 3.
        return Math.min(masterCategoryModelList.size(),size);
    }

    public static class QuizFilterAdapterVH extends RecyclerView.ViewHolder {

        TextView textView;
        public QuizFilterAdapterVH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.filter_text);
        }
    }
}
