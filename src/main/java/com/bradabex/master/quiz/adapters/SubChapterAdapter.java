/*
 * Shows the sub-chapters of one chapter as numbered rows and opens QuestionsActivity for the
 * tapped one. The quiz id comes from the "quizId" extra of the hosting Activity's intent, which
 * ChapterAdapter sets when it starts SubChapterActivity. DatabaseHandlerofQuiz supplies the last
 * sub-chapter stored for that quiz, and only the matching row shows the bookmark views. A tap
 * looks up the page saved for that sub-chapter, using "0" when there is none, and passes it with
 * the parent chapter id, sub-chapter id and quiz id.
 */
package com.bradabex.master.quiz.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.common.storevalue.databasebook.DatabaseHandlerofQuiz;
import com.bradabex.master.models.SubChapterModel;
import com.bradabex.master.quiz.QuestionsActivity;

import java.util.List;

public class SubChapterAdapter extends RecyclerView.Adapter<SubChapterAdapter.SubChapterAdapterVH> {

    Context context;
    List<SubChapterModel> subChapterModelList;
    /**
     * Holds position + 1 from the latest bind and is shared by all rows; it only feeds the label.
     */
    int count;
    /**
     * Recreated on every bind; listeners use whichever instance the field holds at click time.
     */
    DatabaseHandlerofQuiz dbQuiz;
    String saveQuiz;
    /**
     * Parent chapter id; every row sends this same value as "chid".
     */
    String chapter_id;

    /**
     * context must be an Activity, since onBindViewHolder casts it to read the launching intent.
     */
    public SubChapterAdapter(Context context, List<SubChapterModel> subChapterModelList, String chapter_id) {
        this.context = context;
        this.subChapterModelList = subChapterModelList;
        this.chapter_id = chapter_id;
    }


    @NonNull
    @Override
    public SubChapterAdapterVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.chapter_layout_ebook, null);
        return new SubChapterAdapterVH(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SubChapterAdapterVH subChapterAdapterVH, final int position) {
        count = position + 1;
        // The label text is "Chapter", not "Sub-chapter", so the first row reads "Chapter: 1".
        subChapterAdapterVH.num.setText(String.format("Chapter: %d", count));
        // An empty title falls back to getTitle_hi; a null title throws on isEmpty().
        if (!subChapterModelList.get(position).getTitle().isEmpty()) {
            subChapterAdapterVH.title.setText(subChapterModelList.get(position).getTitle());
        } else {
            subChapterAdapterVH.title.setText(subChapterModelList.get(position).getTitle_hi());
        }

        Intent intent = ((Activity) context).getIntent();
        // Read under "quizId", whereas ChapterAdapter reads its quiz id from "subid".
        final String quizId = intent.getStringExtra("quizId");
        dbQuiz = new DatabaseHandlerofQuiz(context);

        // Both branches set visibility explicitly so recycled holders drop a bookmark from an
        // earlier row.
        if (dbQuiz.getLastSubChapter(quizId) != null) {
            if (subChapterModelList.get(position).getId().equals(dbQuiz.getLastSubChapter(quizId))) {
                subChapterAdapterVH.ivBookMark.setVisibility(View.VISIBLE);
                subChapterAdapterVH.rbk.setVisibility(View.VISIBLE);
            } else {
                subChapterAdapterVH.ivBookMark.setVisibility(View.GONE);
                subChapterAdapterVH.rbk.setVisibility(View.GONE);
            }
        } else {
            subChapterAdapterVH.ivBookMark.setVisibility(View.GONE);
            subChapterAdapterVH.rbk.setVisibility(View.GONE);
            saveQuiz = "0";
        }


        subChapterAdapterVH.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved page is keyed by sub-chapter id, not chapter id; null becomes "0".
                if (dbQuiz.getLastPageSaveSubChapter(subChapterModelList.get(position).getId()) != null) {
                    saveQuiz = dbQuiz.getLastPageSaveSubChapter(subChapterModelList.get(position).getId());
                } else {
                    saveQuiz = "0";
                }
                Intent intent = new Intent(context, QuestionsActivity.class);
                intent.putExtra("chid", chapter_id);
                // Unlike ChapterAdapter, which sends "0", this sends the tapped sub-chapter's own
                // id as subid.
                intent.putExtra("subid", subChapterModelList.get(position).getId());
                intent.putExtra("saveQuiz", saveQuiz);
                intent.putExtra("quizId", quizId);
                context.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return subChapterModelList.size();
    }

    /**
     * Caches the row's views from the same layout ChapterAdapter uses: label in R.id.title, name
     * in R.id.descp.
     */
    public class SubChapterAdapterVH extends RecyclerView.ViewHolder {

        TextView title;
        TextView num;
        TextView titlePage;
        LinearLayout linearLayout;
        ImageView ivBookMark;
        RelativeLayout rbk;

        public SubChapterAdapterVH(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.descp);
            num = itemView.findViewById(R.id.title);
            linearLayout = itemView.findViewById(R.id.linearlayout);
            titlePage = itemView.findViewById(R.id.titlePage);
            ivBookMark = itemView.findViewById(R.id.ivBookMark);
            rbk = itemView.findViewById(R.id.rbk);
        }
    }
}
