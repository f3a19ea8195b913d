/*
 * Shows a list of chapters, each with its title, a page range and two buttons. The play button
 * opens the chapter's video list. The quiz button opens either the chapter's questions or the
 * unlock screen. The subscription flag passed to the constructor picks the quiz action, and it is
 * the same for every row. Each click listener keeps the position from bind time and reads the
 * chapter from the shared list only when the button is tapped, so that index must still be valid
 * then.
 */
package com.bradabex.master.completeprepation.adaper;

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
import com.bradabex.master.common.storevalue.BookIdModel;
import com.bradabex.master.completeprepation.ChapterwiseQuestionsActivity;
import com.bradabex.master.completeprepation.VideosListActivity;
import com.bradabex.master.models.EBookChapterModalList;
import com.bradabex.master.purchase.UnlockActivity;

import java.util.ArrayList;

/**
 * Adapter for one screen's chapter list; it holds the caller's list by reference, so the caller's
 * later changes show up after a notify call.
 */
public class ChapterVideoAdapter extends RecyclerView.Adapter<ChapterVideoAdapter.ChapterAdapterVH> {

    Context context;
    int count;
    ArrayList<EBookChapterModalList> chaptersModelList;
    ArrayList<BookIdModel> bookIdModelArrayList;
    /**
     * Only the exact value "1" unlocks quizzes; a null passed to the constructor would throw at
     * bind time, when equals is called on it.
     */
    String checkSub="";

    public ChapterVideoAdapter(Context context, ArrayList<EBookChapterModalList> chaptersModelList,String checkSub) {
        this.context = context;
        this.chaptersModelList = chaptersModelList;
        this.checkSub = checkSub;
    }

    @NonNull
    @Override
    public ChapterAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the item's top-level layout_* attributes are not turned into
        // LayoutParams, so RecyclerView applies its own default params to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.chapter_video_layout_item,null);

        return new ChapterAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterAdapterVH holder, final int position) {

        count = position+1;
        // The field named num holds the view with id R.id.title, so the chapter title lands there.
        holder.num.setText(chaptersModelList.get(position).getTitle());

        String s =((Activity) context).getIntent().getStringExtra("book_id");
        holder.titlePage.setVisibility(View.VISIBLE);
        // The end page must be a numeric string, or Integer.valueOf throws NumberFormatException.
        // The end page is shown as exclusive: start "10" and end "25" display as "10-24".
        int endPage = Integer.valueOf(chaptersModelList.get(position).getEnd_page());
        int lastPage =endPage-1;
        holder.titlePage.setText(chaptersModelList.get(position).getStart_page()+"-"+lastPage);

        // Because checkSub is fixed for the whole adapter, every row takes the same branch, and a
        // recycled holder never needs its quiz label reset.
        if (checkSub.equals("1")) {

                holder.tvQuiz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChapterwiseQuestionsActivity.class);
                        // Only chapterId changes per row; chid and subid are always sent as "0".
                        intent.putExtra("chid", "0");
                        intent.putExtra("chapterId", chaptersModelList.get(position).getId());
                        intent.putExtra("subid", "0");
                        context.startActivity(intent);

                    }
                });

            } else {
                // The locked label replaces the layout's text; the unlock screen gets no extras
                // about which chapter was tapped.
                holder.tvQuiz.setText("Lock Quiz");
                holder.tvQuiz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UnlockActivity.class);
                        context.startActivity(intent);
                    }
                });
            }



            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The video list screen gets the chapter title under titleN and the chapter id
                    // under chapterId.
                    Intent intent = new Intent(context, VideosListActivity.class);
                    intent.putExtra("titleN",chaptersModelList.get(position).getTitle());
                    intent.putExtra("chapterId", chaptersModelList.get(position).getId());
                    context.startActivity(intent);

                }
            });


    }

    @Override
    public int getItemCount() {
        // Every chapter gets a row; unlike the other list adapters here, there is no size cap.
        return chaptersModelList.size();
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    public class ChapterAdapterVH extends RecyclerView.ViewHolder{
        TextView title,tvPagemove,titlePage;
        TextView num,tvQuiz;
        ImageView ivBookMark, ivPlay,ivQuiz;
        RelativeLayout rbk;
        LinearLayout linearLayout;
        public ChapterAdapterVH(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.descp);
            // Ids and names are crossed: title holds R.id.descp, while num holds R.id.title, and
            // num is the one bound.
            num = itemView.findViewById(R.id.title);
            titlePage = itemView.findViewById(R.id.titlePage);
            linearLayout = itemView.findViewById(R.id.linearlayout);
            ivBookMark = itemView.findViewById(R.id.ivBookMark);
            tvPagemove = itemView.findViewById(R.id.tvPagemove);
            rbk = itemView.findViewById(R.id.rbk);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            ivQuiz = itemView.findViewById(R.id.ivQuiz);
            tvQuiz = itemView.findViewById(R.id.tvQuiz);
        }
    }
}
