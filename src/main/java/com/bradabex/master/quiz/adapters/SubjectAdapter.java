/*
 * Lists subjects as numbered rows and starts ChaptersActivity for the tapped one. Each row shows
 * "Subject: n" and the subject name, falling back to getSub_name_hi when the name is empty. The
 * tap passes the subject's sub_id as the "subid" extra. That is the key ChapterAdapter reads from
 * its host intent as its quiz id.
 */
package com.bradabex.master.quiz.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.models.SubjectModel;
import com.bradabex.master.quiz.ChaptersActivity;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectAdapterVH> {

    Context context;
    List<SubjectModel> subjectModelList;
    /**
     * Holds position + 1 from the latest bind and is shared by all rows; it only feeds the label.
     */
    int count;

    public SubjectAdapter(Context context, List<SubjectModel> subjectModelList) {
        this.context = context;
        this.subjectModelList = subjectModelList;
    }

    @NonNull
    @Override
    public SubjectAdapterVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Uses chapter_layout, not the chapter_layout_ebook layout of the chapter adapters; the
        // holder needs its R.id.bottom view.
        View view = LayoutInflater.from(context).inflate(R.layout.chapter_layout, null);
        return new SubjectAdapterVH(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SubjectAdapterVH subjectAdapterVH, final int position) {
        // Positions start at 0, so the first row reads "Subject: 1".
        count=position+1;
        subjectAdapterVH.num.setText(String.format("Subject: %d", count));
        // A null sub_name throws here; only an empty one falls back to getSub_name_hi.
        if(!subjectModelList.get(position).getSub_name().isEmpty())
        {
            subjectAdapterVH.title.setText(subjectModelList.get(position).getSub_name());
        }
        else
        {
            subjectAdapterVH.title.setText(subjectModelList.get(position).getSub_name_hi());
        }
        // R.id.bottom is made visible on every bind, so each row shows it whatever its position.
        subjectAdapterVH.view.setVisibility(View.VISIBLE);
        subjectAdapterVH.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChaptersActivity.class);
                // Only the subject id is sent; the chapters screen is left to load its chapters
                // from it.
                intent.putExtra("subid", subjectModelList.get(position).getSub_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectModelList.size();
    }

    /**
     * Caches the row's views: label in R.id.title, name in R.id.descp, tap target
     * R.id.linearlayout and the R.id.bottom view.
     */
    public class SubjectAdapterVH extends RecyclerView.ViewHolder {

        TextView title;
        TextView num;
        LinearLayout linearLayout;
        View view;
        public SubjectAdapterVH(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.descp);
            num = itemView.findViewById(R.id.title);
            linearLayout = itemView.findViewById(R.id.linearlayout);
            view= itemView.findViewById(R.id.bottom);
        }
    }
}
