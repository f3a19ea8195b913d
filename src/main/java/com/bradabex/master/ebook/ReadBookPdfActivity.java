/*
 * Shows a book one page at a time as ImageFragment pages in a ViewPager, in one of two modes
 * picked by the "title" extra. With "offline", ViewPagerAdapterStore serves numbered PNG files
 * from <filesDir>/<bookname>, and onBackPressed stores the pager position in LastPageSaveHelper.
 * Otherwise, ViewPagerAdapter serves the chapter's pages from startPage onward, and onBackPressed
 * and onStop store the position per chapter_id in DatabaseHandler. totalC, startPage and endPage
 * are set in onCreate and read by the adapters and by the jump dialog, which turns a typed page
 * number into a pager position. onCreate also reopens at savepage when it is non-empty.
 */
package com.bradabex.master.ebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.storevalue.BookIdModel;
import com.bradabex.master.common.storevalue.databasebook.DatabaseHandler;
import com.bradabex.master.common.storevalue.databasebook.LastPageSaveHelper;
import com.bradabex.master.ebook.fragment.ImageFragment;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.sessions.SessionManagerEBook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadBookPdfActivity extends AppCompatActivity {
    PDFView pdfView;
    ProgressDialog progressDialog;
    ArrayList<BookIdModel> bookIdModelArrayList;
    String mdemo_pages;

    DatabaseHandler db;
    FloatingActionButton add_fab;

    private static int pageNumber, count;
    SessionManagerEBook sessionManagerEBook;

    ViewPager viewPager;

    ViewPagerAdapter viewPagerAdapter;
    ViewPagerAdapterStore viewPagerAdapterStore;

    /**
     * Page count returned by getCount of both adapters. It must be set before the adapter is
     * attached.
     */
    int totalC;
    String pdf_url, savepage;
    String thumnails;

    /**
     * Chapter bounds: position 0 shows startPage, and endPage is one past the last page. In
     * offline mode startPage stays 0 and popJumpPage sets endPage to totalC + 1.
     */
    private int endPage, startPage;
    Intent intent;
    LastPageSaveHelper lastPageDB;
    String mBookNameChapter, bookname, book_key, chapter_id;
    File pdfDir, pdfFile;

    SharedPreferences sharedPref;
    SharedPreferences sharedPrefData;
    String userID;
    UserModel user;
    String totalpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps these pages out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_read_book_pdf);
        add_fab = findViewById(R.id.add_fab);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait...");


        pdfView = findViewById(R.id.pdfView);

        db = new DatabaseHandler(this);

        bookIdModelArrayList = new ArrayList<>();
        sessionManagerEBook = new SessionManagerEBook(this);

        sharedPrefData = this.getSharedPreferences("okmode", Context.MODE_PRIVATE);
        // Empty unless stored earlier. It is passed unchanged to every chapter-mode ImageFragment.
        thumnails = sharedPrefData.getString("thumnails", "");

        sharedPref = this.getApplicationContext().getSharedPreferences(
                this.getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        String json = sharedPref.getString(this.getApplicationContext().getString(R.string.save_user_key), null);

        Gson gson = new Gson();
        // A user must have been saved under save_user_key. With no entry, Gson returns null and
        // getId below throws.
        user = gson.fromJson(json, UserModel.class);

        userID = user.getId();

        viewPager = findViewById(R.id.view_pager);

        intent = getIntent();
        //get intent
        mBookNameChapter = intent.getStringExtra("title");
        // "offline" shows pages from stored PNG images. Any other value shows the range
        // start_page..end_page through ImageFragment.
        if (mBookNameChapter.equals("offline")) {
            File path = getApplicationContext().getFilesDir();

            //Inialized db
            lastPageDB = new LastPageSaveHelper(this);

            bookname = intent.getStringExtra("bookname");
            totalpage = intent.getStringExtra("totalpage");
            savepage = intent.getStringExtra("savepage");
            book_key = intent.getStringExtra("book_key");
            // totalpage must be an integer string, because it sizes the offline pager.
            totalC = Integer.valueOf(totalpage);

            String folderBookImages = path.getAbsolutePath() + File.separator + bookname;

            pdfDir = new File(folderBookImages);


            // The adapter is attached only when the book folder exists, so without the folder the
            // pager has no pages.
            if (pdfDir.exists()) {
                viewPagerAdapterStore = new ViewPagerAdapterStore(getSupportFragmentManager());
                viewPager.setAdapter(viewPagerAdapterStore);
                if (lastPageDB.getBook(book_key) != null) {
                    if (book_key.equals(lastPageDB.getBook(book_key).getBookId())) {
                        // A stored position overrides the intent's savepage. The row is then
                        // deleted, and onBackPressed writes a fresh one.
                        savepage = lastPageDB.getBook(book_key).getBookPageNo();

                        lastPageDB.deleteCourse(book_key);
                    }
                }

            }
        } else {
            mdemo_pages = intent.getStringExtra("demo_pages");
            book_key = intent.getStringExtra("book_key");
            pdf_url = intent.getStringExtra("pdf_url");
            chapter_id = intent.getStringExtra("chapter_id");
            // Both extras must be integer strings, and parseInt throws on null or non-numeric
            // values. end_page is the chapter's last page; endPage is kept one past it.
            endPage = Integer.parseInt(intent.getStringExtra("end_page")) + 1;
            startPage = Integer.parseInt(intent.getStringExtra("start_page"));
            savepage = intent.getStringExtra("savepage");

            // For example, start 10 and end_page 24 give 15 pages, positions 0..14 showing pages
            // 10..24.
            totalC = (Integer.valueOf(endPage) - Integer.valueOf(startPage));
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(viewPagerAdapter);
        }
        // savepage must not be null, and when non-empty it must be an integer. It is a pager
        // position, not a page number: in a chapter starting at 10, "3" opens page 13.
        if (!savepage.equals("")) {
            int save_page = Integer.parseInt(savepage);
            viewPager.setCurrentItem(save_page);
        }
        add_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popJumpPage();
            }
        });


    }

    /**
     * Builds the jump dialog and maps a typed page number to a pager position. The accepted range
     * is startPage..endPage-1 in both modes.
     */
    public void popJumpPage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_jump_topage, null);

        Button close = dialogView.findViewById(R.id.btnReasonClose);
        Button ok = dialogView.findViewById(R.id.btnReasonOk);
        EditText edtPageJump = dialogView.findViewById(R.id.edtPageJump);

        if (mBookNameChapter.equals("offline")) {
            edtPageJump.setHint("page number (1- " + totalC + ")");
            // Setting endPage here lets the shared check below use totalC as its upper bound.
            endPage = totalC + 1;
        } else {
            edtPageJump.setHint("page number (" + startPage + "- " + (endPage - 1) + ")");
        }
        dialogBuilder.setView(dialogView);

        AlertDialog alertDialog = dialogBuilder.create();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPageJump.getText().toString().replaceAll("^0+(?!$)", "");
                if (edtPageJump.getText().toString().isEmpty()) {
                    Toast.makeText(ReadBookPdfActivity.this, "enter page number", Toast.LENGTH_SHORT).show();
                } else {
                    // Inclusive range check. For a chapter with start 10 and end_page 24, input 12
                    // passes and goes to position 2, while 25 is rejected. Offline with totalC
                    // 120, input 5 goes to position 4.
                    if (Integer.valueOf(edtPageJump.getText().toString()) >= startPage && Integer.valueOf(edtPageJump.getText().toString()) <= (Integer.valueOf(endPage - 1))) {
                        hideKeyboard(ReadBookPdfActivity.this);
                        if (mBookNameChapter.equals("offline")) {
                            viewPager.setCurrentItem(Integer.parseInt(edtPageJump.getText().toString()) - 1);
                        } else {
                            viewPager.setCurrentItem(Integer.parseInt(edtPageJump.getText().toString()) - startPage);
                        }
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(ReadBookPdfActivity.this, "Invalid  page", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        alertDialog.show();
    }


    /**
     * Static so ReadBookDemoActivtiy can call it too. Hiding works through whichever window token
     * is found.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Offline mode saves the zero-based pager position under book_key, which onCreate reads
        // back as savepage. Chapter mode saves it per chapter_id.
        if (mBookNameChapter.equals("offline")) {
            lastPageDB.addBook(new BookIdModel(book_key, String.valueOf(viewPager.getCurrentItem())));
            List<BookIdModel> demo = lastPageDB.getAllBooks();
            for (BookIdModel cn : demo) {
                String log = "Id: " + cn.getId() + " ,bookName: " + cn.getBookId() + " ,Pno: " + cn.getBookPageNo();
            }
        } else {
            // findTask looks up the chapter's row. Column 0 of that row is used as the id, so
            // updateContact rewrites that row in place.
            Cursor cursor = db.findTask(chapter_id);
            // If a row already exists for this chapter, its page is updated and the toast
            // appears.
            if (cursor.moveToNext()) {
                db.updateContact(new BookIdModel(cursor.getInt(0), book_key, chapter_id, String.valueOf(viewPager.getCurrentItem())));
                cursor.close();
                Toast.makeText(this, "Name Already Taken", Toast.LENGTH_SHORT).show();
                // Returning here skips the insert branch, so an existing row is only updated.
                return;
            } else {
                cursor.close();
                db.addBook(new BookIdModel(book_key, chapter_id, String.valueOf(viewPager.getCurrentItem())));
                List<BookIdModel> demo = db.getAllBooks();
                for (BookIdModel cn : demo) {
                    String log = "Id: " + cn.getId() + " ,bookName: " + cn.getBookId() + " ,chaptername: " + cn.getChapterId() + " ,Pno: " + cn.getBookPageNo();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Runs after onBackPressed too, so a chapter's position is saved again here as an update.
        // It is also saved whenever the activity leaves the screen.
        super.onStop();
        // Offline pages belong to no chapter; onBackPressed keeps their position in lastPageDB.
        if (mBookNameChapter.equals("offline")) {
            return;
        }
        Cursor cursor = db.findTask(chapter_id);
        if (cursor.moveToNext()) {
            db.updateContact(new BookIdModel(cursor.getInt(0), book_key, chapter_id, String.valueOf(viewPager.getCurrentItem())));
            cursor.close();
            Toast.makeText(this, "Name Already Taken", Toast.LENGTH_SHORT).show();
            return;
        } else {
            cursor.close();
            db.addBook(new BookIdModel(book_key, chapter_id, String.valueOf(viewPager.getCurrentItem())));
            List<BookIdModel> demo = db.getAllBooks();
            for (BookIdModel cn : demo) {
                String log = "Id: " + cn.getId() + " ,bookName: " + cn.getBookId() + " ,chaptername: " + cn.getChapterId() + " ,Pno: " + cn.getBookPageNo();
            }
        }
    }

    /**
     * Chapter pages: position p shows page p + startPage, so with start 10, position 0 shows page
     * 10.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return totalC;
        }

        @Override
        public Fragment getItem(int position) {
            // This is string concatenation: position 2 with startPage 10 logs "210", not 12.
            Log.e("pagesSumit", "" + position + startPage + "\n" + book_key);
            return new ImageFragment(position + startPage, book_key, thumnails, "");

        }
    }

    /**
     * Offline pages: position p loads <bookFolder>/(p+1).png as page p + 1. For example, position
     * 0 shows 1.png.
     */
    private class ViewPagerAdapterStore extends FragmentStatePagerAdapter {

        public ViewPagerAdapterStore(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return totalC;
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("pagesSumit1", "" + position + startPage + "\n" + book_key);
            // Overwrites the shared pdfFile field on each call, so it holds whichever file the
            // pager requested last.
            pdfFile = new File(pdfDir, (position + 1) + ".png");

            return new ImageFragment((position + 1), pdfFile, "offline");

        }
    }
}
