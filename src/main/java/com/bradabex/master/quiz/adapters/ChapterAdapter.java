/*
 * Shows a quiz's chapters as numbered rows and opens either the questions or a sub-chapter list
 * when a row is tapped. Each bind reads the "subid" extra of the hosting Activity's intent as the
 * quiz id. It asks DatabaseHandlerofQuiz for the last chapter stored under that quiz id, and the
 * row with that id is the only one that shows the bookmark views. When has_sub_chapter is 0, a tap
 * looks up the chapter's saved page ("0" when there is none) and starts QuestionsActivity. Any
 * other value starts SubChapterActivity with the chapter and quiz ids.
 */
package com.bradabex.master.quiz.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.bradabex.master.models.ChaptersModel;
import com.bradabex.master.quiz.QuestionsActivity;
import com.bradabex.master.quiz.SubChapterActivity;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterAdapterVH> {

    Context context;
    List<ChaptersModel> chaptersModelList;
     /**
      * 0 sends taps straight to QuestionsActivity; any other value sends them to
      * SubChapterActivity.
      */
     int has_sub_chapter;
    /**
     * Holds position + 1 from the latest bind and is shared by all rows; it is only used to build
     * the label text.
     */
    int count;
    /**
     * Replaced with a new handler on every bind; click listeners use whatever instance the field
     * holds when the click happens.
     */
    DatabaseHandlerofQuiz dbQuiz;
    /**
     * Shared by all rows; the click handler overwrites it just before it goes into the intent.
     */
    String saveQuiz;

    /**
     * context must be an Activity, because onBindViewHolder casts it to read the launching intent.
     */
    public ChapterAdapter(Context context, List<ChaptersModel> chaptersModelList, int has_sub_chapter) {
        this.context = context;
        this.chaptersModelList = chaptersModelList;
        this.has_sub_chapter = has_sub_chapter;
    }

    @NonNull
    @Override
    public ChapterAdapterVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.chapter_layout_ebook, null);
        return new ChapterAdapterVH(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ChapterAdapterVH chapterAdapterVH, final int position) {
        // Positions start at 0, so the first row reads "Chapter: 1" and the fourth reads "Chapter:
        // 4".
        count=position+1;
        chapterAdapterVH.num.setText(String.format("Chapter: %d", count));
        // An empty name falls back to getName_hi; getName() itself must not return null, or
        // isEmpty() throws.
        if(!chaptersModelList.get(position).getName().isEmpty())
        {
            chapterAdapterVH.title.setText(chaptersModelList.get(position).getName());
        }
        else
        {
            chapterAdapterVH.title.setText(chaptersModelList.get(position).getName_hi());
        }

        // Fails with a ClassCastException if the adapter was built with a non-Activity context.
        Intent intent = ((Activity)context).getIntent();
        final String quizId = intent.getStringExtra("subid");
        dbQuiz = new DatabaseHandlerofQuiz(context);

        // Both branches set visibility explicitly, so a recycled holder never keeps a bookmark
        // from the row it showed before.
        if(dbQuiz.getLastChapter(quizId) != null)
        {

                if(chaptersModelList.get(position).getId().equals(dbQuiz.getLastChapter(quizId)))
                {
                    chapterAdapterVH.ivBookMark.setVisibility(View.VISIBLE);
                    chapterAdapterVH.rbk.setVisibility(View.VISIBLE);
                }
                else
                {
                    chapterAdapterVH.ivBookMark.setVisibility(View.GONE);
                    chapterAdapterVH.rbk.setVisibility(View.GONE);
                }


        }
        else
        {
            chapterAdapterVH.ivBookMark.setVisibility(View.GONE);
            chapterAdapterVH.rbk.setVisibility(View.GONE);
            saveQuiz = "0";
        }






        // The anonymous listener captures this bind's position and quizId, so a tap acts on the
        // row as it was when bound.
        chapterAdapterVH.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(has_sub_chapter == 0)
                {
                    // The saved page is keyed by chapter id; a null result means nothing is saved,
                    // and "0" is sent instead.
                    if(dbQuiz.getLastPageSave(chaptersModelList.get(position).getId()) != null)
                    {
                        saveQuiz = dbQuiz.getLastPageSave(chaptersModelList.get(position).getId());

                    }
                    else
                    {
                        saveQuiz="0";
                    }
                    Log.d("saveQuizinAdapter", saveQuiz);
                Intent intent = new Intent(context, QuestionsActivity.class);
                intent.putExtra("chid", chaptersModelList.get(position).getId());
                intent.putExtra("quizId", quizId);
                // On this path subid is always "0"; SubChapterAdapter sends a real sub-chapter id
                // under the same key.
                intent.putExtra("subid", "0");
               intent.putExtra("saveQuiz",saveQuiz);
                context.startActivity(intent);
                }
                else
                {
                    // The chapter id goes under "chapter_id" here, not "chid" as in the
                    // QuestionsActivity branch.
                    Intent intent = new Intent(context, SubChapterActivity.class);
                    intent.putExtra("chapter_id", chaptersModelList.get(position).getId());
                    intent.putExtra("quizId", quizId);
                    context.startActivity(intent);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return chaptersModelList.size();
    }


    /**
     * Caches the row's views. num shows the numbered label in R.id.title and title shows the name
     * in R.id.descp.
     */
    public class ChapterAdapterVH extends RecyclerView.ViewHolder {

         TextView title;
        TextView num;
        TextView titlePage;
        LinearLayout linearLayout;
        ImageView ivBookMark;
        RelativeLayout rbk;

        public ChapterAdapterVH(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.descp);
            num = itemView.findViewById(R.id.title);
            titlePage = itemView.findViewById(R.id.titlePage);
            linearLayout = itemView.findViewById(R.id.linearlayout);
            ivBookMark = itemView.findViewById(R.id.ivBookMark);
            rbk = itemView.findViewById(R.id.rbk);
        }
    }
}
