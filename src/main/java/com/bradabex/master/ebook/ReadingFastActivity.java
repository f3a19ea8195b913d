/*
 * Shows one chapter of a book as a password-protected PDF, caches it under the app's cache
 * directory, and lets the reader jump to a page and resume later. onCreate reads the chapter's
 * details from the launching Intent. A Firebase listener on "Notifications" then supplies the PDF
 * password and the download URL prefix, and only after that does the code either download the
 * chapter into the cache file or open the file already there. openPdfFile is the one place the
 * viewer is loaded, and its page listener keeps pageNumber current; popJumpPage overwrites
 * pageNumber before reloading. onBackPressed and onStop write pageNumber to the local database
 * keyed by chapter_id, and onDestroy detaches the Firebase listener.
 */
package com.bradabex.master.ebook;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.storevalue.BookIdModel;
import com.bradabex.master.common.storevalue.databasebook.DatabaseHandler;
import com.bradabex.master.models.UserModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ReadingFastActivity extends AppCompatActivity {

    Intent intent;
    /**
     * Chapter details copied from the Intent extras in onCreate. book_key and chapter_id name the
     * cache file and the saved-page row, and book_key must parse as an integer for the password
     * choice in the Firebase callback.
     */
    String chapter_id, pdf_url, book_key, mBookNameChapter, mdemo_pages;
    PDFView pdfView;
    SharedPreferences sharedPref;
    UserModel user;
    FloatingActionButton add_fab;
    DatabaseHandler db;
    SharedPreferences sharedPrefData;

    ProgressDialog progressDialog;
    /**
     * Both are set only by the Firebase callback: applicationLink is the PDF password and
     * yct_contact is the prefix of the download URL, so neither has a value before the first
     * snapshot arrives.
     */
    String yct_contact, applicationLink;
    /**
     * Zero-based index of the page shown in the viewer. It is set from the saved page, from each
     * page change and from a jump, and it is written to the database when the reader leaves.
     */
    private int pageNumber = 0;

    String savepage;
    private int[] pageIndexes;

    /**
     * Printed page numbers that bound this chapter, inclusive; a jump entry must fall between
     * them.
     */
    private int startPage;
    private int endPage;
    ValueEventListener notificationsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window's content out of screenshots and screen recordings and
        // blanks it in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_reading_fast);

        pdfView = findViewById(R.id.pdfView);
        add_fab = findViewById(R.id.add_fab);

        sharedPrefData = getSharedPreferences("okmode", Context.MODE_PRIVATE);
        intent = getIntent();
        mBookNameChapter=intent.getStringExtra("title");
        mdemo_pages = intent.getStringExtra("demo_pages");
        book_key = intent.getStringExtra("book_key");
        pdf_url = intent.getStringExtra("pdf_url");
        chapter_id = intent.getStringExtra("chapter_id");

        // Both extras must hold integer text, because Integer.parseInt throws on null or
        // non-numeric values.
        endPage = Integer.parseInt(intent.getStringExtra("end_page"));
        startPage = Integer.parseInt(intent.getStringExtra("start_page"));
        savepage=intent.getStringExtra("savepage");

        db = new DatabaseHandler(this);

        sharedPref = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The signed-in user is kept in shared preferences as JSON and rebuilt with Gson; its id
        // and token go into the download URL.
        user = new Gson().fromJson(sharedPref.getString(getApplicationContext().getString(R.string.save_user_key), null), UserModel.class);
        pageIndexes=new int[(endPage-startPage)+1];

        for (int i=0;i<(((endPage-startPage)+1));i++){
            if(i==0){
                pageIndexes[0]=startPage-1;
            }else {
                pageIndexes[i]=(startPage+i)-1;
            }
        }

        // savepage holds the index stored by an earlier visit. When it is non-empty it becomes
        // pageNumber, which openPdfFile passes to the viewer as the default page.
        if(!savepage.equals("")){
            pageNumber=Integer.valueOf(savepage);
        }

        // This listener stays attached until onDestroy, so every later change under "Notifications"
        // runs the body again, reopening the PDF and rebinding the button.
        notificationsListener = FirebaseDatabase.getInstance().getReference("Notifications").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                    // The PDF password comes from one of two children depending on book_key: keys
                    // above 1605 read new_application, and all others read application.
                    if (Integer.parseInt(book_key) > 1605) {
                        applicationLink = snapshot.child("new_application").getValue(String.class);
                    }else{
                        applicationLink = snapshot.child("application").getValue(String.class);
                    }

                    yct_contact = snapshot.child("new_yct_contact").getValue(String.class);

                    // Each chapter has its own cache file; for example, book_key 12 and chapter_id
                    // 3 give "12-3.pdf" in the cache directory.
                    File file = new File(getCacheDir(), book_key + "-" + chapter_id + ".pdf");

                    // The empty file is created before the download starts. If the download then
                    // fails, loadCachedPdfFile deletes it, so a later visit downloads again.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                            loadCachedPdfFile(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPdfFile(file);
                    }

                // The jump button is shown and bound only after a snapshot has arrived. It
                // captures this callback's file, so a jump reloads the same cached chapter.
                add_fab.setVisibility(View.VISIBLE);
                add_fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            popJumpPage(file);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });

    }

    /**
     * Loads the given file into the viewer with the password taken from Firebase, opening at
     * pageNumber. After each jump it is called again, which reloads the whole document at the new
     * index.
     */
    private void openPdfFile(File file) {
        pdfView.fromFile(file)
                .password(applicationLink)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .enableDoubletap(true)
                .defaultPage(pageNumber)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Keeping pageNumber in step with the visible page is what lets
                        // onBackPressed and onStop save the reader's position.
                        pageNumber=page;
                    }
                })
                .enableAnnotationRendering(true)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
    }

    /**
     * Shows a dialog that asks for a printed page number between startPage and endPage. A valid
     * entry moves the viewer there; any other entry leaves the page unchanged and shows a toast.
     */
    public void popJumpPage(File file) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.popup_jump_topage, null);
        dialogBuilder.setView(dialogView);
        Button btnReasonOk = dialogView.findViewById(R.id.btnReasonOk);
        Button btnReasonClose = dialogView.findViewById(R.id.btnReasonClose);
        final EditText edtPageJump = dialogView.findViewById(R.id.edtPageJump);

        // The hint shows the allowed range, for example "page number (5- 7)".
        edtPageJump.setHint("page number (" +startPage + "- " +endPage + ")");

        final AlertDialog alertDialog = dialogBuilder.create();
        btnReasonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnReasonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leading zeros are stripped but a lone zero is kept, so "007" becomes "7" and
                // "000" becomes "0".
                String pageNo = edtPageJump.getText().toString().replaceAll("^0+(?!$)", "");
                // The check uses the raw text, which is empty exactly when pageNo is empty,
                // because the regex never removes the last character.
                if (edtPageJump.getText().toString().isEmpty()) {
                    Toast.makeText(ReadingFastActivity.this, "enter page number", Toast.LENGTH_SHORT).show();
                }else{
                    // The entered number is a printed page number; the PDF index starts at startPage
                    if (Integer.valueOf(pageNo)>= startPage && Integer.valueOf(pageNo) <= endPage) {
                        ReadBookPdfActivity.hideKeyboard(ReadingFastActivity.this);
                        // Converts the entry to a zero-based index: with startPage 5, entering 7
                        // gives index 2 and entering 5 gives index 0.
                        pageNumber =  (Integer.valueOf(pageNo)-startPage);
                        openPdfFile(file);
                        alertDialog.dismiss();
                    }else{
                        Toast.makeText(ReadingFastActivity.this, "Invalid  page", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Downloads the chapter on a worker thread into the given file, then opens it on the main
     * thread. A failed download deletes the file and tells the user.
     */
    private void loadCachedPdfFile(final File file) {
        // The dialog cannot be cancelled, so the reader waits until the download finishes or
        // fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ebook, Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The request URL is the yct_contact prefix followed by book_key, then
                    // chapter_id, the user's id and the token as query parameters.
                    String pdfURL = yct_contact + book_key + "&chapter_id=" + chapter_id + "&user_id=" + user.getId() + "&token=" + user.getToken();
                    // The logged URL leaves out the token.
                    Log.d("ReadingFast", yct_contact + book_key + "&chapter_id=" + chapter_id + "&user_id=" + user.getId());


                    URL url = new URL(pdfURL);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    int length = connection.getContentLength();
                    FileOutputStream output = new FileOutputStream(file);
                    InputStream input = connection.getInputStream();
                    byte[] data = new byte[1024];
                    int total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        total += count;
                        // publishing the progress....
                        int progress = (int) (total * 100L / length);
                        progressDialog.setProgress(progress);
                    }
                    progressDialog.dismiss();
                    output.flush();
                    output.close();
                    input.close();
                    // The viewer is a UI widget, so opening is posted to the main thread after the
                    // streams are closed.
                    runOnUiThread(() -> openPdfFile(file));

                } catch (final Exception e) {
                    Log.e("Error", e.toString());
                    file.delete();
                    progressDialog.dismiss();
                    runOnUiThread(() -> Toast.makeText(ReadingFastActivity.this, "PDF is not available ", Toast.LENGTH_SHORT).show());
                }
            }
        }).start();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // When a row for this chapter_id already exists, its page is updated. Chapters without a
        // row get one inserted.
        Cursor cursor = db.findTask(chapter_id);
        if(cursor.moveToNext()){
            // The value in the first column of the matched row is passed along with the current
            // page as a string, so the update targets that row.
            db.updateContact(new BookIdModel(cursor.getInt(0), book_key, chapter_id, String.valueOf(pageNumber)));
            Toast.makeText(this, "Name Already Taken", Toast.LENGTH_SHORT).show();
        }else {
            db.addBook(new BookIdModel(book_key, chapter_id, String.valueOf(pageNumber)));
            Toast.makeText(this, "@" + pageNumber, Toast.LENGTH_SHORT).show();
            List<BookIdModel> books = db.getAllBooks();
            for (BookIdModel cn : books) {
                int id = cn.getId();
                String name = cn.getBookId();
                String ph = cn.getChapterId();
                String bookno = cn.getBookPageNo();
            }
        }
        // The cursor is closed on both paths, whether the row was updated or inserted.
        cursor.close();

    }

    @Override
    protected void onStop()
    {
        // call the superclass method first
        super.onStop();

        // Same save as in onBackPressed. When back is pressed and both run, the second one finds
        // the row the first wrote, updates it and shows the toast.
        Cursor cursor = db.findTask(chapter_id);
        if(cursor.moveToNext()){
            db.updateContact(new BookIdModel(cursor.getInt(0), book_key, chapter_id, String.valueOf(pageNumber)));
            Toast.makeText(this, "Name Already Taken", Toast.LENGTH_SHORT).show();
        }else {
            db.addBook(new BookIdModel(book_key, chapter_id, String.valueOf(pageNumber)));
            List<BookIdModel> books = db.getAllBooks();
            for (BookIdModel cn : books) {
                int id = cn.getId();
                String name = cn.getBookId();
                String ph = cn.getChapterId();
                String bookno = cn.getBookPageNo();
            }
        }
        cursor.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener registered in onCreate stops later snapshots from reopening the
        // PDF after the activity is gone.
        FirebaseDatabase.getInstance().getReference("Notifications").removeEventListener(notificationsListener);
    }
}
