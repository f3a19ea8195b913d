/*
 * Shows quiz entries as RecyclerView cards, each with the quiz name, a fixed "Quiz" label and a
 * fixed image. Tapping a card opens DailyQuizesDetailsActivity with that quiz's id. The list given
 * to the constructor is the live data source, while a copy taken at construction is what the
 * filter searches. Filter results are written back into the live list in place, and getItemCount
 * caps the visible rows at the size passed in.
 */
package com.bradabex.master.dailyquiz.adapter;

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
import com.bradabex.master.dailyquiz.DailyQuizesDetailsActivity;
import com.bradabex.master.models.QuizModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DailyQuizAdapter extends RecyclerView.Adapter<DailyQuizAdapter.QuizAdapterVH> implements Filterable {

    Context context;
    List<QuizModel> quizModelList;
    /**
     * Snapshot of the list as it was passed to the constructor. Searches always run over it, so
     * entries cleared from the live list by an earlier filter can come back.
     */
    private List<QuizModel> exampleListFull;
    /**
     * Upper bound on shown rows: with 10 quizzes and size 4, only the first 4 are bound.
     */
    int size;

    public DailyQuizAdapter(Context context, List<QuizModel> quizModelList, int size) {
        this.context = context;
        this.quizModelList = quizModelList;
        this.size = size;
        exampleListFull = new ArrayList<>(quizModelList);
    }

    @NonNull
    @Override
    public DailyQuizAdapter.QuizAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.test_layout_all, null);
        return new QuizAdapterVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DailyQuizAdapter.QuizAdapterVH holder, int i) {

        holder.textView.setText(quizModelList.get(i).getName());
        holder.type.setText("Quiz");

        Glide.with(context).load(R.drawable.daily_quiz).into(holder.imageView);

        // The listener captures the bind-time index i and reads quizModelList at that index when
        // the click happens.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DailyQuizesDetailsActivity.class);
                intent.putExtra("daily_quiz_id", quizModelList.get(i).getId());
                context.startActivity(intent);
            }
        });



    }

    @Override
    public int getItemCount() {
        return Math.min(quizModelList.size(), size);
    }

    public static class QuizAdapterVH extends RecyclerView.ViewHolder {
        TextView textView;
        TextView type;
        ImageView imageView;
        LinearLayout linearLayout;
        public QuizAdapterVH(@NonNull View itemView) {
            super(itemView);

            linearLayout = itemView.findViewById(R.id.open_content);
            textView = itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.type);
            imageView = itemView.findViewById(R.id.img);

        }
    }

    @Override
    public Filter getFilter() {
        return listFilterQuiz;
    }


    private Filter listFilterQuiz = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<QuizModel> filteredList = new ArrayList<>();

            // A null or empty query restores every quiz from the snapshot. Otherwise the query is
            // lowercased, trimmed and matched as a substring of each lowercased name, so "  Maths"
            // becomes "maths" and matches "Daily maths quiz".
            if (constraint != null && constraint.length() != 0) {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (QuizModel modal : exampleListFull) {
                    if (((modal.getName()).toLowerCase()).contains(filterPattern)) {
                        filteredList.add(modal);
                    }
                }
            } else {
                filteredList.addAll(exampleListFull);
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the contents of the live list rather than its reference, so the list object
            // handed to the constructor changes too. All rows are then redrawn.
            quizModelList.clear();
            quizModelList.addAll((Collection<? extends QuizModel>) results.values);
            notifyDataSetChanged();
        }
    };
}
