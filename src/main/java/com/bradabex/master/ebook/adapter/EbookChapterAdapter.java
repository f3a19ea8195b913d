/*
 * Lists one book's chapters, numbered from 1, with each chapter's title and page range, and opens
 * a reader for the tapped chapter. The book id and PDF address come from the extras of the Intent
 * that started the hosting Activity, so the context passed in must be that Activity. A
 * DatabaseHandler lookup by book id marks the chapter that holds the saved bookmark and shows its
 * stored page. A tap deletes that bookmark record, then starts ReadingFastActivity when
 * reading_type is "hd" or ReadBookPdfActivity otherwise, passing the chapter's pages and the saved
 * page as extras.
 */
package com.bradabex.master.ebook.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradabex.master.R;
import com.bradabex.master.common.storevalue.BookIdModel;
import com.bradabex.master.common.storevalue.databasebook.DatabaseHandler;
import com.bradabex.master.ebook.ReadBookPdfActivity;
import com.bradabex.master.ebook.ReadingFastActivity;
import com.bradabex.master.models.EBookChapterModalList;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EbookChapterAdapter extends RecyclerView.Adapter<EbookChapterAdapter.ChapterAdapterVH> {
    Context context;
    ArrayList<EBookChapterModalList> chaptersModelList;
    String checkStatusPdf,reading_type;
    /**
     * Overwritten on every bind, so it only ever holds the 1-based number of the row bound last.
     */
    int count;
    /**
     * Replaced with a new DatabaseHandler on every bind. Click listeners use whichever instance
     * the field holds at tap time.
     */
    DatabaseHandler db;
    int has_sub_chapter;
    ArrayList<BookIdModel> bookIdModelArrayList;
    public EbookChapterAdapter(Context context, ArrayList<EBookChapterModalList> chaptersModelList, String checkStatusPdf, String reading_type) {
        this.context = context;
        this.checkStatusPdf = checkStatusPdf;
        this.chaptersModelList = chaptersModelList;
        this.reading_type = reading_type;
    }

    @NonNull
    @Override
    public ChapterAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chapter_layout_ebook, null);
        return new ChapterAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChapterAdapterVH holder, final int position) {
        // Chapters display 1-based, so position 0 reads "Chapter: 1".
        count = position + 1;
        holder.num.setText(String.format("Chapter: %d", count));
        holder.title.setText(chaptersModelList.get(position).getTitle());
        db = new DatabaseHandler(context);
        // The cast throws ClassCastException when the context is not an Activity.
        final String pdf_url = ((Activity)context).getIntent().getStringExtra("pdf_url");
        final String book_id = ((Activity) context).getIntent().getStringExtra("book_id");
        // When this book has a stored bookmark, only the chapter with the matching id shows the
        // bookmark marker and the saved page; a recycled row starts without them.
        holder.rbk.setVisibility(View.GONE);
        holder.tvPagemove.setText("");
        if(db.getBook(book_id) != null){
            // Compares the stored record's chapter id with this chapter's id. Each db.getBook call
            // runs a fresh lookup.
            if (chaptersModelList.get(position).getId().equals(db.getBook(book_id).getChapterId())) {
                holder.ivBookMark.setVisibility(View.VISIBLE);
                holder.rbk.setVisibility(View.VISIBLE);
                holder.tvPagemove.setText(db.getBook(book_id).getBookPageNo());
            }
        }
        loadData();
        holder.titlePage.setVisibility(View.VISIBLE);
        // The end page is shown and sent as one less than stored. A chapter with start_page "5"
        // and end_page "12" reads "5-11" and passes end_page "11". Integer.valueOf throws
        // NumberFormatException when end_page is not a whole number.
        final int latPage =Integer.valueOf(chaptersModelList.get(position).getEnd_page())-1;
        holder.titlePage.setText(chaptersModelList.get(position).getStart_page()+
                "-"+ latPage);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (reading_type.equals("hd")){
                    intent = new Intent(context, ReadingFastActivity.class);
                }else {
                    intent = new Intent(context, ReadBookPdfActivity.class);
                }

                // The stored bookmark for this book is deleted before the reader opens. The saved
                // page carries over only through the savepage extra, taken from this row's
                // tvPagemove.
                db.deleteCourse(book_id);
                intent.putExtra("title", chaptersModelList.get(position).getTitle());
                intent.putExtra("book_key", book_id);
                intent.putExtra("chapter_id", chaptersModelList.get(position).getId());
                intent.putExtra("pdf_url", pdf_url);
                intent.putExtra("start_page", chaptersModelList.get(position).getStart_page());
                intent.putExtra("end_page", String.valueOf(latPage));
                intent.putExtra("demo_pages", chaptersModelList.get(position).getDemo_pages());

                // tvPagemove is cleared on each bind and filled only for the bookmarked chapter.
                // So only that chapter passes a saved page, and every other chapter sends an empty
                // string.
                if (holder.tvPagemove.getText().toString().isEmpty()){
                    intent.putExtra("savepage","");
                }else {
                    intent.putExtra("savepage",holder.tvPagemove.getText().toString());
                }

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chaptersModelList.size();
    }

    public class ChapterAdapterVH extends RecyclerView.ViewHolder {
        TextView num, title, titlePage, tvPagemove;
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
            tvPagemove = itemView.findViewById(R.id.tvPagemove);
            rbk = itemView.findViewById(R.id.rbk);
        }
    }
    /**
     * Reads the "courses" JSON list from the bookIdStore preferences into bookIdModelArrayList
     * with Gson. When the key is absent, json is null and Gson yields null. It runs on every bind.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("bookIdStore", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("courses", null);
        Type type = new TypeToken<ArrayList<BookIdModel>>() {
        }.getType();
        bookIdModelArrayList = gson.fromJson(json, type);
        Log.e("saveLoad", json + type);
    }
}
