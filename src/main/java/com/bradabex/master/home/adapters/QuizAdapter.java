/*
 * Shows quiz rows in a RecyclerView and narrows them with a Filter. The constructor copies the
 * incoming list into exampleListFull, so every filter pass starts from the full set.
 * publishResults clears and refills quizModelList, which is the same list object the caller passed
 * in. getItemCount caps the rows at size, and tapping a row starts SubjectActivity with that
 * quiz's name and application id.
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
import com.bradabex.master.models.QuizModel;
import com.bradabex.master.quiz.SubjectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists quizzes, filterable by sub-category name; each row opens the quiz's subjects.
 */
public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.QuizAdapterVH> implements Filterable {

    Context context;
    List<QuizModel> quizModelList;
    /**
     * Upper bound on rows shown, whatever the list holds; for example, 25 quizzes with size 10
     * show 10 rows.
     */
    int size;
    /**
     * Copy taken once in the constructor. Filtering reads only this copy, never the live list it
     * shrinks, so an empty constraint can bring back every quiz.
     */
    private List<QuizModel> exampleListFull;

    public QuizAdapter(Context context, List<QuizModel> quizModelList, int size) {
        this.context = context;
        this.quizModelList = quizModelList;
        this.size = size;
        exampleListFull = new ArrayList<>(quizModelList);
    }

    @NonNull
    @Override
    public QuizAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.test_layout_all, null);
        return new QuizAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuizAdapterVH holder, int position) {
        // Only the name varies per row; the type label and icon are the same for every quiz.
        holder.textView.setText(quizModelList.get(position).getName());
        holder.type.setText("Quiz");
        Glide.with(context).load(R.drawable.daily_quiz).into(holder.imageView);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and id are read from the list when the row is tapped, so they come from
                // the list as it is at that moment.
                Intent intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("app_name", quizModelList.get(position).getName());
                intent.putExtra("application_id", quizModelList.get(position).getApplication_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: after a filter leaves 3 items and size is 10, min gives 3 rows.
        return Math.min(quizModelList.size(), size);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    private Filter listFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Builds a new list and leaves quizModelList untouched; Filter runs this step off the
            // main thread, and the live list changes only in publishResults.
            List<QuizModel> filteredList = new ArrayList<>();
            // A null or empty constraint, such as the "" sent to show all, restores the whole
            // snapshot in its original order.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // Needs the sub-category name, which only the four-argument QuizModel carries.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (QuizModel item : exampleListFull) {
                    // Case-insensitive substring match: "  MATHS " becomes "maths" and matches
                    // "Class 10 Maths". Kept items stay in snapshot order.
                    if (item.getSubcategoryname().toLowerCase().contains(filterPattern)) {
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
            // Clearing and refilling the same object means any other holder of this list reference
            // sees the filtered contents too.
            quizModelList.clear();
            quizModelList.addAll((List) results.values);
            // Rows can disappear or return anywhere in the list, so the whole list is redrawn.
            notifyDataSetChanged();
        }
    };

    /**
     * Holds the four views of test_layout_all, looked up once per inflated row so binding does no
     * lookups.
     */
    public static class QuizAdapterVH extends RecyclerView.ViewHolder {
        TextView textView, type;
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
}
