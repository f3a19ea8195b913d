/*
 * Shows one numbered page of a book as an image in a zoomable view. Each constructor stores the
 * page number, the read status and either a book id with a URL prefix or a local file in the
 * fragment arguments. onCreate reads those arguments back, so a fragment the system recreates
 * through the empty constructor gets the same values. onViewCreated loads the saved user and picks
 * the image source from the read status: an empty status builds a server URL with the user's id
 * and token, and any other status loads the local file.
 */
package com.bradabex.master.ebook.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.TouchImageView;
import com.bradabex.master.models.UserModel;

import java.io.File;

public class ImageFragment extends Fragment  {
    int pageNo;
    String book_id,statusRead;
    String thumnails;
    UserModel user;
    private DatabaseReference mDatabase;
    SharedPreferences sharedPref;
    File pdfFile;
    String offlineRead = "";

    /**
     * For the system, which recreates the fragment with the arguments the constructors below set.
     */
    public ImageFragment() {
    }

    public ImageFragment(int pageNo, String book_id, String thumnails,String statusRead) {
        this.pageNo = pageNo;
        this.book_id = book_id;
        this.statusRead = statusRead;
        this.thumnails = thumnails;
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);
        args.putString("book_id", book_id);
        args.putString("thumnails", thumnails);
        args.putString("statusRead", statusRead);
        setArguments(args);
    }
    public ImageFragment(int pageNo, File pdfFile,String statusRead) {
        this.pageNo = pageNo;
        this.pdfFile = pdfFile;
        this.statusRead = statusRead;
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);
        args.putSerializable("pdfFile", pdfFile);
        args.putString("statusRead", statusRead);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructors also set these fields, but only the arguments survive recreation, so
        // the fragment relies on these reads. With the book-id constructor no file is stored and
        // pdfFile is null; with the file constructor, book_id and thumnails are null.
        pageNo = getArguments().getInt("pageNo");
        book_id = getArguments().getString("book_id");
        thumnails = getArguments().getString("thumnails");
        statusRead = getArguments().getString("statusRead");
        pdfFile = (File) getArguments().getSerializable("pdfFile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is kept as JSON under save_user_key. Gson turns it back into a UserModel, whose
        // id and token go into the page URL.
        sharedPref = getContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String strObject = sharedPref.getString(getString(R.string.save_user_key), null);
        Gson gson = new Gson();
        user = gson.fromJson(strObject, UserModel.class);

        TouchImageView imageView = view.findViewById(R.id.image_view);
        TextView page_no = view.findViewById(R.id.page_no);

        // For page 3 the label reads -3-.
        page_no.setText("-"+pageNo+"-");

        // Empty status: fetch the page image from the server; otherwise show the local file
        if (statusRead.equals("")){
            // thumnails is the prefix, and book_id is appended with nothing in between, so the
            // prefix must end where the id belongs. With prefix P, book 42 and page 3, the URL is
            // P42&page_no=3&user_id=<id>&token=<token>.
            String url = thumnails+book_id+"&page_no="+pageNo+"&user_id="+user.getId()+"&token="+user.getToken();
            // The image is loaded as a Bitmap into a custom target rather than straight into the
            // view, so setZoom(1) can follow each new image. Glide.with(this) ties the request to
            // this fragment's lifecycle.
            Glide.with(this).asBitmap().load(url)
                    .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                    imageView.setZoom(1);
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });

        } else {


            // Rebuilds the path as a file URI for Glide. The ebook icon shows until the file is
            // decoded.
            Uri uri = Uri.fromFile(new File(pdfFile.toString()));
            Glide.with(this)
                    .load(uri)
                    .placeholder(R.drawable.ebook_icon)
                    .into(imageView);
        }

    }
}
