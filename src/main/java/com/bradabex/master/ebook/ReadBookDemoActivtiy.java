/*
 * Shows a PDF in one of two modes picked by the "title" extra. With "offline", the book at
 * <filesDir>/<bookname>/<book_key>.pdf is opened with a password read from the Firebase
 * "Notifications" node, starting at a page saved in LastPageSaveHelper, and the floating button
 * opens a jump-to-page dialog. With any other value, the "pdf_url" extra is fetched through
 * FileLoader once a network check passes, and reaching a set page starts UnlockActivity. In
 * offline mode pageNumber is the shared state: onCreate seeds it from the saved row, the page
 * callback and the jump dialog change it, each reload opens at it, and onBackPressed stores it
 * again.
 */
package com.bradabex.master.ebook;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.common.storevalue.BookIdModel;
import com.bradabex.master.common.storevalue.databasebook.LastPageSaveHelper;
import com.bradabex.master.purchase.UnlockActivity;

import java.io.File;
import java.util.List;

public class ReadBookDemoActivtiy extends AppCompatActivity implements OnPageChangeListener {
    PDFView pdfView;
    ProgressDialog progressDialog;
    /**
     * Zero-based page index handed to defaultPage on every load. Offline mode keeps it equal to
     * the visible page, so a reload or onBackPressed keeps the reader's place.
     */
    private int pageNumber = 0;
    FloatingActionButton add_fab;
    LastPageSaveHelper lastPageDB;
    /**
     * Intent strings. totalpage must parse as an integer once the jump dialog validates input, and
     * savepage is replaced by the stored value when a saved row matches.
     */
    String totalpage, savepage;
    Intent intent;
    String bookname, book_key;
    String title;
    File pdfDir, pdfFile;
    /**
     * The single listener attached to the "Notifications" node. It is kept so offlinePdfFile can
     * remove it before adding a new one and onDestroy can detach it. It is null until the first
     * offline load.
     */
    ValueEventListener notificationsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides it in the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_read_book_demo_activtiy);
        pdfView = findViewById(R.id.pdfViewDemo);

        add_fab = findViewById(R.id.add_fab);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait...");
        // Shown before any load starts. Each path dismisses it, whether the file opens, loading
        // fails, or demo mode finds no network.
        progressDialog.show();

        //Inialized db
        lastPageDB = new LastPageSaveHelper(this);

        intent = getIntent();
        //get intent
        title = intent.getStringExtra("title");
        // A missing "title" extra makes this equals call throw, so every caller must set it.
        if (title.equals("offline")) {
            File path = getApplicationContext().getFilesDir();

            bookname = intent.getStringExtra("bookname");
            totalpage = intent.getStringExtra("totalpage");
            savepage = intent.getStringExtra("savepage");
            book_key = intent.getStringExtra("book_key");

            // For bookname "Algebra" and book_key "12", the file is <filesDir>/Algebra/12.pdf.
            String folderBookImages = path.getAbsolutePath() + File.separator + bookname;

            pdfDir = new File(folderBookImages);

            pdfFile = new File(pdfDir, book_key + ".pdf");

            // Resume only when the book folder exists and a row is stored for this key. The row is
            // read and then deleted, and onBackPressed writes a new one when the reader leaves.
            if (pdfDir.exists() && lastPageDB.getBook(book_key) != null) {
                if (book_key.equals(lastPageDB.getBook(book_key).getBookId())) {
                    savepage = lastPageDB.getBook(book_key).getBookPageNo();
                    // The saved value must be a decimal string, the zero-based page index that
                    // onBackPressed stored.
                    pageNumber = Integer.valueOf(savepage);

                    lastPageDB.deleteCourse(book_key);
                }
            }
            // With no matching row, pageNumber stays 0 and the book opens on its first page.
            offlinePdfFile(pdfFile);
            // The jump button is offered only offline, because popJumpPage reloads through
            // offlinePdfFile and validates against totalpage.
            add_fab.setVisibility(View.VISIBLE);
            add_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popJumpPage();
                }
            });
        } else {

            // Demo mode reuses the bookname field for the remote URL.
            bookname = intent.getStringExtra("pdf_url");
            openPdfDemo(bookname);
        }


    }

    /**
     * Loads only when LibraryFunctions reports a connection. Otherwise the progress dialog is
     * closed, an alert explains why, and nothing is shown.
     */
    private void openPdfDemo(String bookname) {
        if (LibraryFunctions.isNetworkConnected(this)) {
            loadPdfFile(bookname);
        } else {
            progressDialog.dismiss();
            new AlertDialog.Builder(this)
                    .setTitle("Check Internet ?")
                    .setMessage("please check your internet...")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void loadPdfFile(String sourcePdfUrl) {
        // FileLoader hands the resulting File to onLoad when the URL is loaded, or calls onError
        // when it fails.
        FileLoader.with(this)
                .load(sourcePdfUrl, false)
                .fromDirectory("test4", 1)
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        File pdfFile = response.getBody();

                        progressDialog.dismiss();
                        pdfView.fromFile(pdfFile)
                                .enableSwipe(true)
                                .swipeHorizontal(true)
                                .enableDoubletap(true)
                                .defaultPage(pageNumber)
                                .onPageChange(new OnPageChangeListener() {
                                    @Override
                                    public void onPageChanged(int page, int pageCount) {
                                        // Pages are zero-based, so 8 is the ninth page. Every
                                        // change onto it starts UnlockActivity again, and this
                                        // listener does not record pageNumber.
                                        if (page == 8) {
                                            Intent i = new Intent(ReadBookDemoActivtiy.this, UnlockActivity.class);
                                            startActivity(i);
                                        }
                                    }
                                }) // called when scrolling through pdf
                                .enableAnnotationRendering(true)
                                .enableAntialiasing(true)
                                .spacing(0) // in dp
                                .load();
                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        Toast.makeText(ReadBookDemoActivtiy.this, "PDF is not available ", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * The PDF password is read from the "Notifications" node before the file is opened. The
     * listener stays attached until the next call replaces it or the activity is destroyed, so
     * every change under that node in between reloads the document at the current pageNumber.
     */
    private void offlinePdfFile(File pdfFile) {
        if (notificationsListener != null) {
            // Dropping the previous listener first keeps exactly one attached. Without it, each
            // jump would add another, and every database change would reload the document once per
            // listener.
            FirebaseDatabase.getInstance().getReference("Notifications").removeEventListener(notificationsListener);
        }
        notificationsListener = FirebaseDatabase.getInstance()
                .getReference("Notifications")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String application;
                        // book_key must be an integer string or parseInt throws. Keys above 1605
                        // read the password from "new_application" and all others from
                        // "application": "1606" takes the first and "1605" the second.
                        if (Integer.parseInt(book_key) > 1605) {
                            application = dataSnapshot.child("new_application").getValue(String.class);
                        } else {
                            application = dataSnapshot.child("application").getValue(String.class);
                        }
                        progressDialog.dismiss();
                        pdfView.fromFile(pdfFile)
                                .password(application)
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
                                        // Keeps pageNumber current so the next reload, whether
                                        // from a jump or a later database change, reopens on the
                                        // visible page, and so onBackPressed saves it.
                                        pageNumber = page;
                                    }
                                }) // called when scrolling through pdf
                                .enableAnnotationRendering(true)
                                .enableAntialiasing(true)
                                .spacing(0) // in dp
                                .load();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(ReadBookDemoActivtiy.this, "PDF is not available ", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Builds the jump dialog from popup_jump_topage. OK accepts a 1-based page within
     * 1..totalpage, stores it zero-based in pageNumber and reopens the document there.
     */
    public void popJumpPage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_jump_topage, null);

        Button close = dialogView.findViewById(R.id.btnReasonClose);
        Button ok = dialogView.findViewById(R.id.btnReasonOk);
        EditText edtPageJump = dialogView.findViewById(R.id.edtPageJump);

        edtPageJump.setHint("page number (1- " + totalpage + ")");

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
                    Toast.makeText(ReadBookDemoActivtiy.this, "enter page number", Toast.LENGTH_SHORT).show();
                } else {
                    // Both bounds are inclusive, and totalpage must be numeric. With totalpage
                    // "120", input 5 passes and sets pageNumber to 4, while 0 or 121 shows
                    // "Invalid page".
                    if (Integer.valueOf(edtPageJump.getText().toString()) >= 1 && Integer.valueOf(edtPageJump.getText().toString()) <= Integer.valueOf(totalpage)) {

                        // Uses ReadBookPdfActivity's static helper to close the keyboard before
                        // the document reloads.
                        ReadBookPdfActivity.hideKeyboard(ReadBookDemoActivtiy.this);
                        pageNumber = Integer.valueOf(edtPageJump.getText().toString()) - 1;
                            // The jump is done by a full reload with the new defaultPage, which
                            // also swaps the database listener.
                            offlinePdfFile(pdfFile);

                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(ReadBookDemoActivtiy.this, "Invalid  page", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        alertDialog.show();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Records the zero-based page. The title joins the view's string form, the 1-based page
        // and the page count.
        pageNumber = page;
        setTitle(String.format("%s %s %s", pdfView, page + 1, pageCount));
        Toast.makeText(this, page + "\n" + pageCount, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (notificationsListener != null) {
            // Detaching stops database changes from reloading the view after the activity is gone.
            FirebaseDatabase.getInstance().getReference("Notifications").removeEventListener(notificationsListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only offline reading is saved. super.onBackPressed runs first, yet the save below still
        // completes in this call, and the page is stored as a decimal string that onCreate parses
        // back with Integer.valueOf.
        if (title.equals("offline")) {
            // Inserting Books/Rows
            lastPageDB.addBook(new BookIdModel(book_key, String.valueOf(pageNumber)));
            List<BookIdModel> demo = lastPageDB.getAllBooks();
            for (BookIdModel cn : demo) {
                String log = "Id: " + cn.getId() + " ,bookName: " + cn.getBookId() + " ,Pno: " + cn.getBookPageNo();
            }
        }
    }

}
