/*
 * Shows one ebook's detail screen and runs every action a reader can take from it. onCreate gets
 * the book either from intent extras or from a Firebase dynamic link. It then queues Volley
 * requests whose main-thread callbacks fill the views and shared fields such as book_id,
 * application_id, pdf_url, newSt and pdfDir. The subscription check decides which buttons appear
 * and installs the download-icon handler. That handler downloads the whole PDF into a per-book
 * internal folder, stores the cover as the offline record and opens the reader. Hidden text views
 * also hold state: the chosen package id and price, and the page count, which checkout and the
 * download code read back.
 */
package com.bradabex.master.ebook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.common.storevalue.databasebook.DatabaseOfflineBookHandler;
import com.bradabex.master.ebook.adapter.RelatedEbookAdapter;
import com.bradabex.master.models.EbookModel;
import com.bradabex.master.models.PackagelanModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.CheckoutActivity;
import com.bradabex.master.userlibrary.model.BookListModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EbookDetailActivity extends AppCompatActivity {
    /**
     * packagePlan and its radio listener write the chosen package's id and price into tvPackageId
     * and tvPackageIdPrice, and checkout reads that text back as its extras, so these two views
     * carry the purchase choice.
     */
    TextView bookname,book_details,tvshowTP,tvSixMonth,tvThreeMonth,tvyear, tvPackageId,tvPackageIdPrice;
    ImageView bookimg,ivLike,ivReview,ivPdfIcon;
    Button btnSeeReview;

    SharedPreferences sharedPref,sharedPrefData;
    GridLayoutManager gridLayoutManager;

    /**
     * downLoadFlag starts empty and CheckStatus sets it to "1" for an active subscription or "0"
     * otherwise. newSt holds the book's "new" field from the details response and must be "1"
     * before a download can start. yct_contact is the download URL prefix read from the "okmode"
     * preferences.
     */
    String downLoadFlag="",book_name,book_id,book_img,book_detailsSt,pdf_url,categoryId,view_count,book_key,yct_contact,newSt;
    /**
     * Byte length the server reports for the PDF. It is written on the download thread and used as
     * the divisor for the percentage.
     */
    int lenghtOfFile;
    ProgressDialog progressDialog,pd;
    private ProgressDialog mProgressDialog;
    /**
     * Dialog id passed to showDialog when a PDF download begins.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    File pdfFile;
    DatabaseOfflineBookHandler db;
    Uri uri;
    /**
     * imagerl is the cover file name from the details response. It is appended to the cover-image
     * base path both for Glide and for the offline cover record.
     */
    String no_of_pages,imagerl;
    TextView tvAddLibrary,tvReadBook,tvRadioBTNid,tvRating,tvTotalPage,tvReadBookSuccess,tvView,tvPay,tvShowDownload;
    UserModel user;
    RelativeLayout rBtn;
    CardView lPrice;
    RadioButton radioButton6,radioButton8,radioButton7;
    private DatabaseReference mDatabase;
    /**
     * applicationLink is loaded from encrypted preferences in singelBooksDetails. It is passed to
     * the offline reader under the "yctb" extra and stored with the cover record. application_id
     * identifies the book to the like, review, view-count and library endpoints.
     */
    String datefmt,applicationLink,application_id;
    RatingBar ratingBar1;
    ImageView ivDownLoad;
    String isSession;
    /**
     * Request code for the checkout screen; a RESULT_OK answer for it closes this screen.
     */
    private static final int TXN_REQUEST = 1;
    /**
     * Related books build up here across calls to realtedBooks, and each adapter receives the
     * whole list.
     */
    List<EbookModel> ebookModelList;
    List<PackagelanModel> packagelanModels;
    RecyclerView ebook_related_list;
    Intent intent;
    /**
     * Per-book folder for the downloaded PDF. CheckStatus, the download handler and both Cancel
     * buttons read its current value when they run, so reassigning it changes where they look.
     */
    File pdfDir;
    Toolbar toolbar;
    /**
     * Kept so the download dialog's Cancel button can cancel the running PDF task.
     */
    AsyncTask<String, String, File> downloadPDFFileTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_detail);
        ivPdfIcon = findViewById(R.id.ivPdfIcon);
        toolbar = findViewById(R.id.toolbar);
        tvView =  findViewById(R.id.tvView);
        ivDownLoad =  findViewById(R.id.ivDownLoad);
        btnSeeReview =  findViewById(R.id.btnSeeReview);
        tvTotalPage =  findViewById(R.id.tvTotalPage);
        tvShowDownload =  findViewById(R.id.tvShowDownload);
        tvshowTP =  findViewById(R.id.tvshowTP);
        // Offline-book database. A record for book_id here is what makes CheckStatus treat the
        // book as downloaded, and both Cancel buttons remove it with deleteCourse.
        db = new DatabaseOfflineBookHandler(EbookDetailActivity.this);
        toolbar.setTitle("Ebooks");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Non-null only when the activity was opened from a link. That decides below between
        // reading intent extras and resolving a dynamic link.
        uri = getIntent().getData();


        ratingBar1 = findViewById(R.id.ratingBar1);
        tvRating = findViewById(R.id.tvRating);
        ivReview = findViewById(R.id.ivReview);
        tvAddLibrary = findViewById(R.id.tvAddLibrary);
        rBtn = findViewById(R.id.rBtn);
        lPrice = findViewById(R.id.lPrice);
        bookimg = findViewById(R.id.book_img);
        bookname = findViewById(R.id.book_name);
        book_details = findViewById(R.id.book_details);
        tvPay = findViewById(R.id.tvPay);
        tvReadBookSuccess = findViewById(R.id.tvReadBookSuccess);
        tvReadBook = findViewById(R.id.tvReadBook);
        tvPackageId = findViewById(R.id.tvPackageId);
        tvPackageIdPrice = findViewById(R.id.tvPackageIdPrice);
        ivLike = findViewById(R.id.ivLike);
        tvThreeMonth = findViewById(R.id.tvThreeMonth);
        tvSixMonth = findViewById(R.id.tvSixMonth);
        tvyear = findViewById(R.id.tvyear);
        radioButton6 = findViewById(R.id.radioButton6);
        radioButton7 = findViewById(R.id.radioButton7);
        radioButton8 = findViewById(R.id.radioButton8);
        tvRadioBTNid = findViewById(R.id.tvRadioBTNid);
        ebookModelList = new ArrayList<>();
        packagelanModels = new ArrayList<>();
        ebook_related_list = findViewById(R.id.ebook_related_list);
        // Related books are laid out in three columns.
        gridLayoutManager = new GridLayoutManager(EbookDetailActivity.this,3);
        ebook_related_list.setLayoutManager(gridLayoutManager);
        // This dialog's progress counts pages and is driven by DownloadFileTask. Its Cancel button
        // empties the book folder, but only when that folder sits directly in internal storage. It
        // also deletes the book's offline record, so the book no longer counts as downloaded.
        progressDialog = new ProgressDialog(EbookDetailActivity.this);
        progressDialog.setMessage("Downloading book, please wait...");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                        if (pdfDir.exists() && isDirectChild(getApplicationContext().getFilesDir(), pdfDir)){
                            deleteRecursive(pdfDir+"");
                        }
                        db.deleteCourse(book_id);

                    }
                });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        // String.valueOf turns a null Uri into the text "null", so this branch is the plain launch
        // with extras, not a link launch.
        if (String.valueOf(uri).equals("null")){
            intent = getIntent();
            book_name = intent.getStringExtra("book_name");
            book_id = intent.getStringExtra("book_id");
            application_id = intent.getStringExtra("application_id");

            // A book_name of "ebook" means the caller passed only an id. The details then come
            // from the server with the saved user's id, behind a non-cancellable wait dialog that
            // singelBooksDetails dismisses. Any other value means the extras already carry the
            // details.
            if (book_name.equals("ebook")){
                pd = new ProgressDialog(EbookDetailActivity.this);
                pd.setMessage("Please wait...");
                pd.setCancelable(false);
                pd.show();

                sharedPref = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                Gson gson = new Gson();
                // The logged-in user is stored as Gson JSON under save_user_key. It is parsed here
                // because the user field is only set further down in onCreate.
                UserModel userModelby = gson.fromJson(sharedPref.getString(getApplicationContext().getString(R.string.save_user_key), null), UserModel.class);
                singelBooksDetails(book_id,userModelby.getId());
            }else {

                // On the extras path the cover, text, demo PDF URL and category all come from the
                // caller, so only the related books need a request.
                book_img = intent.getStringExtra("book_img");
                book_detailsSt = intent.getStringExtra("book_details");
                book_key = intent.getStringExtra("book_key");
                pdf_url = intent.getStringExtra("pdf_url");
                categoryId = intent.getStringExtra("categoryId");
                view_count = intent.getStringExtra("view_count");


                realtedBooks(categoryId);

                Glide.with(EbookDetailActivity.this).load(book_img).placeholder(R.drawable.ebook_icon).into(bookimg);

                bookname.setText(book_name);
                book_details.setText(book_detailsSt);
            }
        }else {


            uri.toString();
            pd = new ProgressDialog(EbookDetailActivity.this);
            pd.setMessage("please wait...");
            pd.show();
            // Resolves the dynamic link asynchronously. Passing the activity ties both listeners
            // to this screen's lifecycle.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(EbookDetailActivity.this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                                // The book id arrives as the link's id query parameter; for
                                // example ?id=42 gives book_id "42" and folder "yctb42". From here
                                // the flow matches the id-only launch, plus the subscription check
                                // that the plain path runs later in onCreate.
                                book_id = deepLink.getQueryParameter("id");
                                pdfDir = new File(getApplicationContext().getFilesDir(), "yctb" + book_id);
                                sharedPref = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                UserModel userModel = gson.fromJson(sharedPref.getString(getApplicationContext().getString(R.string.save_user_key), null), UserModel.class);
                                singelBooksDetails(book_id,userModel.getId());
                                CheckStatus(userModel.getId());
                            }

                        }
                    })
                    .addOnFailureListener(EbookDetailActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("Splash", "getDynamicLink:onFailure", e);
                        }
                    });
        }

        // On the book-link path application_id comes with the book details, which count the view.
        if (application_id != null) {
            viewCount();
        }

        // Reviews are keyed by application_id. On id-only and link launches it stays null until
        // the details response arrives.
        btnSeeReview.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(),SeeReviewActivity.class);
            intent.putExtra("application_id",application_id);
            intent.putExtra("book_name",bookname.getText().toString());
            startActivity(intent);
        });

        sharedPref = getApplicationContext().getSharedPreferences(
                getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // user is read once here and reused by every later request. Its id and token also become
        // part of the download URL.
        user = gson.fromJson(sharedPref.getString(getApplicationContext().getString(R.string.save_user_key), null), UserModel.class);

        ivReview.setOnClickListener(view -> {
            shareReviewPopUp(book_id,user.getId());
        });

        // CheckStatus runs before pdfDir is assigned below. That order works because Volley
        // delivers the response on the main thread only after onCreate has returned. The click
        // handlers it installs read pdfDir at that point. On the book-link path it runs once the
        // link has given book_id.
        if (String.valueOf(uri).equals("null")) {
            CheckStatus(user.getId());
        }

        // This button is shown only for an active subscription. The reading-mode dialog opens the
        // chapter screen with the same intent either way; only reading_type differs, "hd" or
        // "std". The book_key extra carries newSt, not the book_key extra from the caller.
        tvReadBookSuccess.setOnClickListener(view -> {


                Intent intent = new Intent(EbookDetailActivity.this, EbookChapterActivity.class);
                intent.putExtra("book_title", bookname.getText().toString());
                intent.putExtra("book_id", book_id);
                intent.putExtra("book_key", newSt);
                intent.putExtra("pdf_url", pdf_url);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EbookDetailActivity.this);
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View readingModeView = li.inflate(R.layout.reading_mode_layout, null);
                TextView tv1 = readingModeView.findViewById(R.id.tv1);
                TextView tv2 = readingModeView.findViewById(R.id.tv2);
                alertDialogBuilder.setView(readingModeView);

                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                tv1.setOnClickListener(view12 -> {
                    alertDialog.dismiss();
                    intent.putExtra("reading_type", "hd");
                    startActivity(intent);
                });


                tv2.setOnClickListener(view1 -> {
                    alertDialog.dismiss();
                    intent.putExtra("reading_type", "std");
                    startActivity(intent);
                });

        });


        // Visible only for an active subscription; adds the book to the user's library as type
        // "ebook".
        tvAddLibrary.setOnClickListener(view -> {
            addLibraryFuntion(user.getId(),application_id,"ebook");

        });
        // Per-book folder "yctb" + book_id inside internal storage (set again on the book-link path
        // once the link gives book_id). The reader receives the same name as its "bookname" extra
        // when opening the offline copy.
        String pdfPathTemp = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "yctb" + book_id + "";
        pdfDir = new File(pdfPathTemp);

        // Likes toggle on the server, and the response message sets the tint. A message containing
        // "Unlike" turns the icon gray; any other message uses the primary dark colour. The icon
        // therefore follows the server's state rather than a local flag.
        ivLike.setOnClickListener(view -> {
                RequestQueue requestQueue2 = LibraryFunctions.requestQueue(getApplicationContext());
                StringRequest sr = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/like_ebook?application_id="+application_id+"&user_id="+user.getId(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject=null;
                        try {
                            jsonObject = new JSONObject(response);
                            String status=jsonObject.getString("message");
                            if (status.contains("Unlike")){
                                int colorFrom = getResources().getColor(R.color.gray);
                                ivLike.setColorFilter(colorFrom);
                                Toast.makeText(getApplicationContext(),""+status,Toast.LENGTH_SHORT).show();
                            }else {
                                int colorFrom = getResources().getColor(R.color.colorPrimaryDark);
                                ivLike.setColorFilter(colorFrom);
                                Toast.makeText(getApplicationContext(),""+status,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                });
                sr.setRetryPolicy(new DefaultRetryPolicy( 0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES ,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue2.add(sr);

        });

        // Shown when the subscription is not active. It opens the demo reader on pdf_url, which
        // holds the demo PDF path from the extras or from the details response.
        tvReadBook.setOnClickListener(view -> {

            Intent intent = new Intent(EbookDetailActivity.this, ReadBookDemoActivtiy.class);
            intent.putExtra("title", "");
            intent.putExtra("pdf_url", pdf_url);
            startActivity(intent);
        });
        // Starts checkout with whichever package the hidden id and price views hold at the moment
        // of the click.
        tvPay.setOnClickListener(view -> {
            if (LibraryFunctions.isNetworkConnected(getApplicationContext())) {
                checkout();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        });

        // Runs on every launch path because the price list does not depend on the book.
        packagePlan();

    }

    /**
     * Asks the server to count one view of application_id. The response is only logged. A parse
     * failure or network error is printed and otherwise ignored, so a failed count is not retried.
     */
    private void viewCount(){
        RequestQueue requestQueue = LibraryFunctions.requestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/increase_view_count?application_id="+application_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject=null;
                try {
                    jsonObject = new JSONObject(response);
                    String roleStatus = jsonObject.getString("message");

                    Log.e("status2",""+jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        sr.setRetryPolicy(new DefaultRetryPolicy( 0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES ,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sr);
    }


    /**
     * Posts the user, application id and type as form parameters. A status of exactly "true" shows
     * a fixed confirmation; any other status shows the server's own message. When offline, nothing
     * is sent and a toast says so.
     */
    private void addLibraryFuntion(String id,String application_id, String ebook){
        if (LibraryFunctions.isNetworkConnected(getApplicationContext())) {
            RequestQueue requestQueue2 = LibraryFunctions.requestQueue(getApplicationContext());

            StringRequest sr = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/add_library", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("true")) {
                            Toast.makeText(getApplicationContext(), "Added in eBook Library..", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getApplicationContext(),""+jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.e("status21",""+error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Content-Type goes into the form body as an ordinary parameter next to the
                    // others, not into the HTTP headers.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("application_id",application_id);
                    params.put("type",ebook);
                    params.put("user_id",id);
                    return params;
                }

            };
            sr.setRetryPolicy(new DefaultRetryPolicy( 0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES ,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue2.add(sr);

        }else {
            Toast.makeText(getApplicationContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server for the user's subscription state and turns it into downLoadFlag and the
     * visible buttons. An active subscription shows the read and library actions and hides the
     * price card and pay button. An inactive one shows demo read, the price card and pay. The
     * method then wires the download icon from the flag and the offline database. When offline it
     * only shows a toast and installs no icon handler.
     */
    private void CheckStatus(String id_user) {
        if (LibraryFunctions.isNetworkConnected(getApplicationContext())) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/check_subscription_status", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("message");
                        // Both levels must agree: the outer status must be "true" and data.status
                        // must be "active". For example, status "true" with data.status "expired"
                        // falls into the inactive branch.
                        if (jsonObject.getString("status").equals("true")) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            String subscriptionstatus = jsonObject2.getString("status");
                            if (subscriptionstatus.equals("active")) {
                                downLoadFlag = "1";
                                tvPay.setVisibility(View.GONE);
                                tvReadBook.setText("Read Book");
                                rBtn.setVisibility(View.VISIBLE);
                                lPrice.setVisibility(View.GONE);
                                tvReadBookSuccess.setVisibility(View.VISIBLE);
                                tvReadBook.setVisibility(View.GONE);
                                tvAddLibrary.setVisibility(View.VISIBLE);
                            } else {
                                rBtn.setVisibility(View.VISIBLE);
                                downLoadFlag = "0";
                                tvReadBook.setVisibility(View.VISIBLE);
                                tvPay.setVisibility(View.VISIBLE);
                                lPrice.setVisibility(View.VISIBLE);
                                tvReadBookSuccess.setVisibility(View.GONE);
                                tvAddLibrary.setVisibility(View.GONE);
                            }
                        }else {
                            rBtn.setVisibility(View.VISIBLE);
                            downLoadFlag = "0";
                            tvReadBook.setVisibility(View.VISIBLE);
                            tvPay.setVisibility(View.VISIBLE);
                            lPrice.setVisibility(View.VISIBLE);
                            tvReadBookSuccess.setVisibility(View.GONE);
                            tvAddLibrary.setVisibility(View.GONE);
                        }
                        // pdfFile is built from whatever pdfDir holds when the response arrives.
                        // On the plain path that is the folder set at the end of onCreate.
                        pdfFile = new File(pdfDir, book_id + ".pdf");
                        if (downLoadFlag.equals("1")) {
                            // The offline record, not the PDF on disk, decides whether the icon
                            // opens the saved copy or offers a download.
                            if (db.getBook(book_id) != null) {
                                // Already stored offline: open the saved copy
                                ivDownLoad.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_cloud_done_24));
                                 ivDownLoad.setOnClickListener(view -> {
                                     Intent intent = new Intent(getApplicationContext(), ReadBookDemoActivtiy.class);
                                     // These extras match the reader launch after a finished
                                     // download, so both paths open the offline copy the same way.
                                     intent.putExtra("bookname", "yctb" +  book_id);
                                     intent.putExtra("totalpage", tvTotalPage.getText().toString());
                                     intent.putExtra("title", "offline");
                                     intent.putExtra("savepage", "");
                                     intent.putExtra("book_key", book_id);
                                     intent.putExtra("yctb", applicationLink);
                                     startActivity(intent);
                                 });

                            } else {
                                ivDownLoad.setOnClickListener(view -> {
                                    // A download needs both a book flagged new ("1") and a known
                                    // page count. With an empty count the click does nothing and
                                    // shows no message.
                                    if ("1".equals(newSt)){
                                        if (!tvTotalPage.getText().toString().isEmpty()) {
                                            // Both checks compare canonical paths, so a book_id
                                            // containing parts such as "../" that would move the
                                            // folder or file elsewhere is refused before anything
                                            // is created. Example: book_id "7" gives files/yctb7
                                            // and files/yctb7/7.pdf, both direct children, so the
                                            // download goes ahead.
                                            if (!isDirectChild(getApplicationContext().getFilesDir(), pdfDir)
                                                    || !isDirectChild(pdfDir, new File(pdfDir, book_id + ".pdf"))) {
                                                Toast.makeText(EbookDetailActivity.this, "Download file is not available for this book.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            if (!pdfDir.exists()) {
                                                // Creates the book folder inside internal storage;
                                                // the task writes the PDF straight into it.
                                                pdfDir.mkdirs();
                                            }
                                            mProgressDialog = new ProgressDialog(EbookDetailActivity.this);
                                            mProgressDialog.setMessage("Downloading file..");
                                            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            mProgressDialog.dismiss();
                                                            // A cancelled task stops reading and
                                                            // never reaches onPostExecute.
                                                            downloadPDFFileTask.cancel(true);
                                                            if (pdfDir.exists() && isDirectChild(getApplicationContext().getFilesDir(), pdfDir)){
                                                                deleteRecursive(pdfDir+"");
                                                            }
                                                            db.deleteCourse(book_id);
                                                        }
                                                    });
                                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            mProgressDialog.setCancelable(false);
                                            mProgressDialog.show();
                                            // The URL is yct_contact followed directly by the book
                                            // id, then user_id and token query parameters from the
                                            // saved user.
                                            downloadPDFFileTask = new DownloadPDFFileTask().execute(yct_contact + book_id + "&user_id=" +user.getId()+"&token=" +user.getToken());
                                        }
                                    }else {
                                        Toast.makeText(EbookDetailActivity.this, "Download file is not available for this book.", Toast.LENGTH_SHORT).show();
                                    }

                                });
                            }
                        } else {
                            // Without an active subscription, the icon only shows the sub_msg
                            // string.
                            ivDownLoad.setOnClickListener(view -> {
                                Toast.makeText(EbookDetailActivity.this, getResources().getString(R.string.sub_msg), Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // The error toast shows the user id, the endpoint and the Volley error text.
                    Toast.makeText(EbookDetailActivity.this, "@@" + id_user + "\nhttps://publisher.example/master/api/MasterController/check_subscription_status\n" + error, Toast.LENGTH_SHORT).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", id_user);
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };
            RequestQueue requestQueue = LibraryFunctions.requestQueue(getApplicationContext());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy( 0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES ,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }else {
            Toast.makeText(getApplicationContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the demo PDF path for book_id. When the message is exactly "successfull" it opens
     * the demo reader on that path; any other message shows a "No PDF" toast.
     */
    private void demoPdfFetch(){

        if (LibraryFunctions.isNetworkConnected(EbookDetailActivity.this)) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/demopdf?book_id="+book_id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String msg = jsonObject.getString("message");
                        if (msg.equals("successfull")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            String demo_pdf_path = data.getString("demo_pdf_path");

                            Intent intent = new Intent(EbookDetailActivity.this, ReadBookDemoActivtiy.class);
                            intent.putExtra("title", "");
                            intent.putExtra("pdf_url", demo_pdf_path);
                            startActivity(intent);

                        }else {

                            Toast.makeText(EbookDetailActivity.this, "No PDF ", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                    Toast.makeText(getApplicationContext(),""+error,Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = LibraryFunctions.requestQueue(EbookDetailActivity.this);
            requestQueue.add(stringRequest);
        }else {
            Toast.makeText(EbookDetailActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the pass prices and wires the radio group that chooses one. Rows map to buttons by
     * position: row 0 is the 12-month pass, row 1 the 6-month and row 2 the 3-month. Rows past the
     * third are ignored, and a shorter list leaves the later buttons with their layout text.
     */
    private void packagePlan(){
        if (LibraryFunctions.isNetworkConnected(EbookDetailActivity.this)) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/packagelist", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String msg = jsonObject.getString("message");
                        if (msg.equals("successfull")){

                            JSONArray packagelanModels = jsonObject.getJSONArray("data");

                            for (int i = 0; i < packagelanModels.length(); i++) {
                                JSONObject jsonObjectData = packagelanModels.getJSONObject(i);



                                // Row 0 is also the default choice: its server id and price fill
                                // the hidden views and the pay label before the user touches the
                                // radio group. With prices 900, 500 and 300, the button reads "Pay
                                // ₹900" and checkout would send 900 with row 0's id.
                                if (i==0){
                                    radioButton6.setText("12 Month Pass");
                                    tvyear.setText(jsonObjectData.getString("price"));
                                    tvPay.setText("Pay  ₹"+jsonObjectData.getString("price"));
                                    tvPackageId.setText(""+jsonObjectData.getString("id"));
                                    tvPackageIdPrice.setText(""+jsonObjectData.getString("price"));
                                }

                                if (i==1){

                                    radioButton7.setText("6 Month Pass");
                                    tvSixMonth.setText(jsonObjectData.getString("price"));
                                }

                                if (i==2){
                                    radioButton8.setText("3 Month Pass");
                                    tvThreeMonth.setText(jsonObjectData.getString("price"));
                                }

                            }

                        }else {

                            Toast.makeText(EbookDetailActivity.this, "Error", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                    Toast.makeText(getApplicationContext(),""+error,Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = LibraryFunctions.requestQueue(EbookDetailActivity.this);
            requestQueue.add(stringRequest);

            // The listener is attached right after the request is queued, before the prices
            // arrive. A choice made that early copies whatever text the price views hold at that
            // moment.
            RadioGroup mRadioGroup = findViewById(R.id.radioGroup);
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = findViewById(checkedId);
                    tvRadioBTNid.setText("" + rb.getText());

                    // The choice is matched on the button's label, which packagePlan set from the
                    // row index. Package ids here are the fixed values 1, 2 and 3, and any label
                    // other than the two named ones falls through to the 3-month branch.
                    // Continuing the example, picking 6 Month Pass sets the label to "Pay  ₹500",
                    // the price to 500 and the id to 2.
                    if (rb.getText().equals("12 Month Pass")){
                        tvPay.setText("Pay  ₹"+tvyear.getText().toString());
                        tvPackageIdPrice.setText(""+tvyear.getText().toString());
                        tvPackageId.setText("1");
                    }else if (rb.getText().equals("6 Month Pass")){

                        tvPay.setText("Pay  ₹"+tvSixMonth.getText().toString());
                        tvPackageId.setText("2");
                        tvPackageIdPrice.setText(""+tvSixMonth.getText().toString());
                    }else {
                        tvPay.setText("Pay  ₹"+tvThreeMonth.getText().toString());
                        tvPackageId.setText("3");
                        tvPackageIdPrice.setText(""+tvThreeMonth.getText().toString());
                    }
                }
            });
        }else {
            Toast.makeText(EbookDetailActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a non-cancellable review dialog and posts the review for application_id with the given
     * user id. The review needs both non-empty text and a non-zero rating. The dialog closes once
     * the request is queued, not when the server answers. When offline it stays open, so the typed
     * text is kept.
     */
    private void shareReviewPopUp(String id, String user_id) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EbookDetailActivity.this);
       alertDialogBuilder.setCancelable(false);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View reviewPopupView = li.inflate(R.layout.popup_fill_share_review_details, null);

        Button btnClose = reviewPopupView.findViewById(R.id.btnReasonClose);
        Button btnOk= reviewPopupView.findViewById(R.id.btnReasonOk);
        RatingBar ratingBar = reviewPopupView.findViewById(R.id.ratingBar);
        EditText etReasonBox= reviewPopupView.findViewById(R.id.etReasonBox);
        TextView textV= reviewPopupView.findViewById(R.id.textV);
        textV.setText("Rating ");
        alertDialogBuilder.setView(reviewPopupView);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        btnClose.setOnClickListener(view1 -> {
            alertDialog.dismiss();
        });
        btnOk.setOnClickListener(view22 -> {
            if (etReasonBox.getText().toString().equals("")) {
                Toast.makeText(EbookDetailActivity.this, "Please write a review!!", Toast.LENGTH_SHORT).show();
            }  else if (String.valueOf(ratingBar.getRating()).equals("0.0")) {
                Toast.makeText(EbookDetailActivity.this, "Please select a rating!!", Toast.LENGTH_SHORT).show();
            } else {
                String rate = String.valueOf(ratingBar.getRating());
                // Refreshes datefmt with today's date before the request is built.
                CurrentTime();

                if (LibraryFunctions.isNetworkConnected(getApplicationContext())) {
                    RequestQueue requestQueue2 = LibraryFunctions.requestQueue(getApplicationContext());
                    StringRequest sr = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/add_review", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if (status.equals("true")) {
                                    Toast.makeText(getApplicationContext(),""+jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getApplicationContext(),""+jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();

                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("application_id", application_id);
                            params.put("user_id", user_id);
                            params.put("Content-Type", "application/json");
                            params.put("review", etReasonBox.getText().toString());
                            params.put("rating", rate);
                            return params;
                        }

                    };
                    sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue2.add(sr);

                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Formats the current time as a two-digit day, a short month name and a four-digit year in the
     * default locale, and stores the result in datefmt.
     */
    private void CurrentTime() {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time =&gt; " + c.getTime());
        datefmt = new SimpleDateFormat("dd MMM yyyy").format(c.getTime());
    }

    /**
     * Opens the checkout screen for a result, passing the price and package id copied from the
     * hidden views. onActivityResult closes this screen when checkout returns RESULT_OK.
     */
    private void checkout(){
        Intent intent = new Intent(EbookDetailActivity.this, CheckoutActivity.class);
        intent.putExtra("price",tvPackageIdPrice.getText().toString());
        intent.putExtra("package_id",tvPackageId.getText().toString());
        startActivityForResult(intent,TXN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,   Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for TXN_REQUEST finishes the screen; a cancelled checkout
        // returns here unchanged.
        if (requestCode == TXN_REQUEST && resultCode == Activity.RESULT_OK){
            finish();
        }

    }

    /**
     * Loads books of the same category into the grid. Each call appends to ebookModelList and sets
     * a new adapter over the whole list, so a second call shows both batches. A message other than
     * "successfull" shows "Error", and a parse failure leaves the grid as it was.
     */
    private void realtedBooks(String catid) {
        if (LibraryFunctions.isNetworkConnected(EbookDetailActivity.this)) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/relatedbook?catid="+catid, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String msg = jsonObject.getString("message");
                        if (msg.equals("successfull")){
                            JSONArray relatedbook_array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < relatedbook_array.length(); i++) {
                                JSONObject jsonObjectData = relatedbook_array.getJSONObject(i);
                                // Fields this response does not provide are passed as empty
                                // strings in their model positions.
                                EbookModel ebookModel = new EbookModel(jsonObjectData.getString("id"),
                                        jsonObjectData.getString("book_name"),
                                        jsonObjectData.getString("cover_img"),
                                        jsonObjectData.getString("description"),
                                        jsonObjectData.getString("application_id"),
                                        jsonObjectData.getString("demo_pdf_path"),"","","","",
                                        jsonObjectData.getString("categoryid"),"",jsonObjectData.getString("view_count"),
                                        jsonObjectData.getString("likes"),
                                        jsonObjectData.getString("reviews"),
                                        jsonObjectData.getString("rating"));
                                ebookModelList.add(ebookModel);

                            }

                            RelatedEbookAdapter relatedEbookAdapter = new RelatedEbookAdapter(EbookDetailActivity.this,ebookModelList,ebookModelList.size());
                            ebook_related_list.setAdapter(relatedEbookAdapter);




                        }else {

                            Toast.makeText(EbookDetailActivity.this, "Error", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                    Toast.makeText(getApplicationContext(),""+error,Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = LibraryFunctions.requestQueue(EbookDetailActivity.this);
            requestQueue.add(stringRequest);
        }else {
            Toast.makeText(EbookDetailActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one book's details for the user and copies them into the views and into the fields
     * the rest of the screen relies on: pdf_url, newSt, the page count, application_id and
     * imagerl. Before the request it loads applicationLink from encrypted preferences, and the
     * session flag and download prefix from the "okmode" preferences. Every response path,
     * including a parse failure or a network error, dismisses pd.
     */
    private void singelBooksDetails(String bookid,String user_id) {
        if (LibraryFunctions.isNetworkConnected(EbookDetailActivity.this)) {

            try {
                // The master key uses AES-256 GCM, and the "secret_shared_prefs" file encrypts
                // keys with AES-256 SIV and values with AES-256 GCM. A missing entry yields "",
                // and a key-store or IO failure leaves applicationLink as it was.
                MasterKey masterKey = new MasterKey.Builder(EbookDetailActivity.this)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
                SharedPreferences decrypetedata = EncryptedSharedPreferences.create(
                        EbookDetailActivity.this,
                        "secret_shared_prefs",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

                applicationLink = decrypetedata.getString("applicationLink", "");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sharedPrefData = getSharedPreferences("okmode", Context.MODE_PRIVATE);
            isSession = sharedPrefData.getString("isSession", "");
             yct_contact  = sharedPrefData.getString("yct_contact", "");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/bookdetails?bookid="+bookid+"&user_id="+user_id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String msg = jsonObject.getString("message");
                        if (msg.equals("successfull")){
                            pd.dismiss();
                            JSONObject jsonObjectBook = jsonObject.getJSONObject("data");
                             imagerl = jsonObjectBook.getString("cover_img");
                            // The cover URL is the cover-image base path plus imagerl. After a
                            // finished download, the offline record stores the image from this
                            // same URL.
                            Glide.with(getApplicationContext()).load("https://ebook.publisher.example/assets/cover_image/"+imagerl).placeholder(R.drawable.ebook_icon).into(bookimg);
                            bookname.setText(jsonObjectBook.getString("book_name"));
                            book_details.setText(jsonObjectBook.getString("description"));
                            realtedBooks(jsonObjectBook.getString("categoryid"));
                            pdf_url=jsonObjectBook.getString("demo_pdf_path");
                            no_of_pages = jsonObjectBook.getString("no_of_pages");
                             // newSt stays text. "1" shows the PDF icon and allows the download;
                             // any other value hides the icon, and the download click then shows a
                             // not-available toast.
                             newSt = jsonObjectBook.getString("new");

                            if (newSt.equals("1")){
                                ivPdfIcon.setVisibility(View.VISIBLE);
                            }else {
                                ivPdfIcon.setVisibility(View.GONE);
                            }
                            // tvTotalPage holds the bare count that the download check, the reader
                            // extras and Integer.valueOf in onPostExecute read back. tvshowTP is
                            // only the label.
                            tvTotalPage.setText(no_of_pages);
                            tvshowTP.setText("Pages: "+no_of_pages);
                            // The server may send the text "null" when there are no views; that is
                            // shown as 0.
                            if (!jsonObjectBook.getString("view_count").equals("null")) {
                                tvView.setText(jsonObjectBook.getString("view_count"));
                            }else {
                                tvView.setText("0");
                            }
                            // Float.valueOf parses the rating text; for example, "4.5" fills four
                            // and a half stars.
                            ratingBar1.setRating(Float.valueOf(jsonObjectBook.getString("rating")));
                            // Captured before application_id is overwritten. It is true only when
                            // onCreate had no application_id extra and so did not count the view,
                            // which keeps the count at one per opening of the screen.
                            boolean viewUncounted = application_id == null;
                            application_id = jsonObjectBook.getString("application_id");
                            if (viewUncounted) {
                                viewCount();
                            }
                            // liked is compared with the string "true"; anything else, including
                            // "false", gives the gray icon.
                            String liked = jsonObjectBook.getString("liked");
                            tvRating.setText(jsonObjectBook.getString("rating"));

                            if (liked.equals("true")){
                                int colorFrom = getResources().getColor(R.color.colorPrimaryDark);
                                ivLike.setColorFilter(colorFrom);
                            }else {
                                int colorFrom = getResources().getColor(R.color.gray);
                                ivLike.setColorFilter(colorFrom);
                            }

                        }else {
                            pd.dismiss();
                            Toast.makeText(EbookDetailActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(),""+error,Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = LibraryFunctions.requestQueue(EbookDetailActivity.this);
            requestQueue.add(stringRequest);
        }else {
            Toast.makeText(EbookDetailActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option_menu, menu);
        // Only the share item is shown on this screen.
        menu.findItem(R.id.menu_notifications).setVisible( false);
        menu.findItem(R.id.menu_share).setVisible( true);
        menu.findItem(R.id.menu_see_reviewe).setVisible( false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share first requests storage or media permissions. The link is built only in
        // onRequestPermissionsResult, once the first permission is granted.
        if (item.getItemId() == R.id.menu_share) {
            isStoragePermissionGranted();
            return true;
        }
        if (item.getItemId() == R.id.menu_see_reviewe) {
            Intent intent = new Intent(getApplicationContext(),SeeReviewActivity.class);
            intent.putExtra("application_id",application_id);
            intent.putExtra("book_name",bookname.getText().toString());
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a dynamic link for the book and shares it with the cover image. The long link carries
     * the book id as the id query parameter, which onCreate reads back, and this package name as
     * apn. Firebase shortens it; on success the current cover bitmap is inserted into the media
     * store and sent with the link text through the system chooser. A failed shortening or a
     * missing cover shares nothing.
     */
    public void createLink(String source_id) {
        String shortUrl = "https://books.publisher.example/";
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(shortUrl))
                .setDynamicLinkDomain("links.publisher.example")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink()
                .getUri();

        // For source_id "42" the embedded link ends in ebook?id=42, followed by &apn= and this
        // app's package name.
        String longlink = "https://links.publisher.example/?" +
                "link=https://books.publisher.example/ebook?id="+source_id+"&" +
                "apn="+ getPackageName();

        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(longlink)).buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {

                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            if (bookimg.getDrawable() != null) {
                                Bitmap bm = ((BitmapDrawable) (bookimg.getDrawable())).getBitmap();
                                // insertImage returns a content URI string for the new image,
                                // which is parsed and attached as the share stream.
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "IMG_" + System.currentTimeMillis(), null);
                                Uri uri = Uri.parse(path);
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("*/*");
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.putExtra(Intent.EXTRA_TEXT, "You can read upto 1000+ eBooks by getting Publisher pass. Click on link to get the pass. \n"+shortLink.toString()
                                );
                                startActivity(Intent.createChooser(share, "Share Wallpaper using"));
                            }
                        }
                    }
                });

    }

    /**
     * Every branch calls requestPermissions with permissions(), whether or not the check passes,
     * so sharing always continues through onRequestPermissionsResult. The returned boolean
     * reflects only the write-storage check on API 23 and later, and the menu handler ignores it.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ApiHelper.permissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, permissions(), 1);
                return false;
            }
            Log.v("TAG", "Permission is granted");
            ActivityCompat.requestPermissions(this, permissions(), 1);
            return true;
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            ActivityCompat.requestPermissions(this, permissions(), 1);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked: WRITE_EXTERNAL_STORAGE below API 33, READ_MEDIA_IMAGES
        // from API 33 on. An empty result array shares nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission: " + permissions[0] + "was " + grantResults[0]);
            createLink(book_id);

        }
    }



    /**
     * Copies in 1 KB chunks until read returns -1. It closes neither stream, so each caller closes
     * both in its finally block.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Stores the offline record for book_id with the current title, the image bytes and pageNumber
     * as text, with savePageNo in the page slot. The database is closed on both paths, and any
     * exception becomes false, which GetImage does not check.
     */
    Boolean saveImageInDB(byte[] image1,String savePageNo,int pageNumber) {
        try {
            db.addBook(new BookListModel(book_id, bookname.getText().toString(),savePageNo,image1, String.valueOf(pageNumber)));
            db.close();
            return true;
        }catch (Exception e){
            db.close();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Log.d("chk23", "back");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("chk23", "resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("chk23", "puse");
    }

    /**
     * Downloads one page image to pdfDir/<pageNumber>.png and advances the page-count dialog. When
     * pageNumber equals the total in tvTotalPage, it closes the dialog, stores a record from
     * applicationLink and restarts this activity without animation.
     */
    private class DownloadFileTask extends AsyncTask<String, Void, File> {

        public String urlPdf ;
        int pageNumber;

        public DownloadFileTask(String urlPdf,int pageNumber) {
            this.urlPdf = urlPdf;
            this.pageNumber = pageNumber;
        }

        @Override
        protected File doInBackground(String... strings) {
            InputStream in = null;
            OutputStream out = null;

            try {
                URL url = new URL(urlPdf);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();

                in = c.getInputStream();

                // Page images go into the same book folder as the PDF, named by page number, for
                // example 3.png.
                File file = new File(pdfDir, pageNumber+".png");
                out = new FileOutputStream(file);

                copyFile(in, out);


                progressDialog.setProgress(pageNumber);
                // For a 120-page book, the task for page 120 is the one that finishes the whole
                // download.
                if (pageNumber == Integer.parseInt(tvTotalPage.getText().toString())){

                    progressDialog.dismiss();
                    ivDownLoad.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_cloud_done_24));
                    // This path builds the record from applicationLink itself with an empty page
                    // slot; the PDF path instead uses the cover URL with applicationLink in that
                    // slot.
                    GetImage getImage= new EbookDetailActivity.GetImage(applicationLink,Integer.valueOf(tvTotalPage.getText().toString()),"");
                    getImage.execute();
                           finish();
                            // Restart this activity without animation
                            overridePendingTransition(0, 0);
                            // Restarting with the original intent runs onCreate again, and with it
                            // the subscription check that decides what the download icon does.
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);

                }

                return file;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }

                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

    }

    /**
     * Downloads the whole book PDF to pdfDir/<book_id>.pdf, reporting 0 to 100 percent. Unless the
     * dialog's Cancel cancelled it, it then records the cover offline and opens the reader on the
     * saved copy.
     */
    private class DownloadPDFFileTask extends AsyncTask<String, String, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }
        @Override
        protected File doInBackground(String... strings) {
            InputStream in = null;
            OutputStream out = null;

            try {
                URL url = new URL(strings[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // Identity encoding stops the server from compressing the body, so
                // getContentLength matches the bytes actually read and the percentage can reach
                // 100.
                c.setRequestProperty("Accept-Encoding", "identity");
                c.connect();
                lenghtOfFile = c.getContentLength();
                in = c.getInputStream();
                File file = new File(pdfDir, book_id + ".pdf");
                out = new FileOutputStream(file);
                byte data[] = new byte[1024];
                // total is a long so that total*100 cannot overflow; in int arithmetic it would
                // pass the int maximum after about 21 MB. Example: 512,000 bytes read of 2,048,000
                // gives 25.
                long total = 0;
                int count;
                // The isCancelled test runs before each read, so after Cancel at most the chunk in
                // progress is written; for a 2 MB file that is 1 KB out of about 2,000 reads.
                while (!isCancelled() && (count = in.read(data)) != -1) {
                    total+=count;
                    publishProgress(""+(int)(total*100/lenghtOfFile));

                    out.write(data, 0, count);
                }
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }

                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // null means an IOException occurred; onPostExecute treats it as a failed download.
            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            Log.d("ANDRO_ASYNC",progress[0]);
            // Progress arrives as text and is parsed back to an int for the 0 to 100 bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            mProgressDialog.cancel();
            // A failed download stores no offline record, so the book does not count as downloaded.
            if (file == null) {
                Toast.makeText(EbookDetailActivity.this, "Download failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The done icon is set at once, but the click handler still points at the download
            // path until CheckStatus runs again.
            ivDownLoad.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_cloud_done_24));
            // The offline record holds the cover image, the page count as its number and
            // applicationLink in the page slot.
            GetImage getImage= new EbookDetailActivity.GetImage("https://ebook.publisher.example/assets/cover_image/"+imagerl,Integer.valueOf(tvTotalPage.getText().toString()),applicationLink);
            getImage.execute();

            Intent intent = new Intent(getApplicationContext(),ReadBookDemoActivtiy.class);
            intent.putExtra("bookname", "yctb"+book_id);
            intent.putExtra("totalpage", tvTotalPage.getText().toString());
            intent.putExtra("title", "offline");
            intent.putExtra("savepage", "");
            intent.putExtra("book_key", book_id);
            intent.putExtra("yctb",applicationLink);

            startActivity(intent);
        }
    }

    /**
     * Downloads an image, re-encodes it as PNG and saves it through saveImageInDB with thum and
     * pageNo. Any failure, including a null bitmap from a stream that cannot be decoded, is
     * swallowed, so no record is written and nothing is reported.
     */
    private class GetImage extends AsyncTask<Object, Object, Object> {
        private String requestUrl, thum ;
        int pageNo;
        private Bitmap bitmap;
        private GetImage(String requestUrl,int pageNo,String thum) {
            this.requestUrl = requestUrl;
            this.pageNo = pageNo;
            this.thum= thum;
        }
        @Override
        protected Object doInBackground(Object... objects) {
            try {
                URL url = new URL(requestUrl);
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] image = baos.toByteArray();
                saveImageInDB(image,thum,pageNo);

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }

    /**
     * True when child's canonical parent is exactly base's canonical path; symlinks and ".." parts
     * are resolved first. Example: files/yctb7 against files is true, but files/yctb7/7.pdf
     * against files is false because its parent is the book folder. A failure resolving either
     * path counts as false.
     */
    private boolean isDirectChild(File base, File child) {
        try {
            File parent = child.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(base.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Clears a single level: each direct child is deleted, and File.delete returns false without
     * throwing for a non-empty subfolder. The folder itself is kept. It returns true when fewer
     * than two entries remain, and false for a path that is not a directory. Example: a book
     * folder holding only 7.pdf ends up empty and returns true.
     */
    public boolean deleteRecursive(String fileOrDirectory) {
        File fileOrDirectory2= new File(fileOrDirectory);
        boolean status = false;
        if (fileOrDirectory2.isDirectory()) {
            for (File child : fileOrDirectory2.listFiles()) {
                child.delete();
            }
            if (fileOrDirectory2.listFiles().length < 2) {
                status= true;
            }

        }

        return status;
    }

    public  static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Picks the media-permission array from API 33 (TIRAMISU) on and the external-storage pair
     * below that, returning the static array as it is.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storge_permissions_33;
        } else {
            p = storge_permissions;
        }
        return p;
    }

}
