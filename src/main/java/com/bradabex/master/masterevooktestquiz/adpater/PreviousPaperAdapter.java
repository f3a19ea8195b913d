/*
 * Lists previous papers with their title, description and year, a fixed image, a row cap and a
 * text filter on title or year. Each row offers two actions. Start quiz opens SubjectActivity
 * directly. The PDF action first posts the stored user id to a subscription-status endpoint, and
 * depending on the JSON reply it opens the PDF URL in a viewer, shows a toast, or sends the user
 * to UnlockActivity. Filtering searches exampleListFull, a snapshot taken at construction, and
 * rewrites testSeriesModelList in place. Because that is the caller's own list, filtering changes
 * it, and items the caller adds later are not in the snapshot.
 */
package com.bradabex.master.masterevooktestquiz.adpater;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.common.LibraryFunctions;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.models.PreviousPaperModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.UnlockActivity;
import com.bradabex.master.quiz.SubjectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousPaperAdapter extends RecyclerView.Adapter<PreviousPaperAdapter.TestSeriesAdapterVH> implements Filterable {
    Context context;
    List<PreviousPaperModel> testSeriesModelList;
    /**
     * Row cap applied in getItemCount, after any filtering.
     */
    int size;
    /**
     * Copy made once in the constructor. Every filter pass searches this copy, never the displayed
     * list.
     */
    List<PreviousPaperModel> exampleListFull;


    public PreviousPaperAdapter(Context context, List<PreviousPaperModel> testSeriesModelList, int size) {
        this.context = context;
        this.testSeriesModelList = testSeriesModelList;
        this.size = size;
        // The copy must exist before any filter runs, because publishResults clears the displayed
        // list that it came from.
        exampleListFull = new ArrayList<>(testSeriesModelList);
    }

    @NonNull
    @Override
    public TestSeriesAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.previous_paper_item_layout, null);
        return new TestSeriesAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestSeriesAdapterVH holder, int position) {
        holder.textView.setText(testSeriesModelList.get(position).getTitle());
        //====================  check user subscription API   =======================================
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A saved user is required here. With no stored JSON, Gson returns null and obj.getId()
        // throws, so binding fails. The lookup repeats on every bind.
        String json = sharedPref.getString(context.getString(R.string.save_user_key), null);
        Gson gson = new Gson();
        UserModel obj = gson.fromJson(json, UserModel.class);
        String userID = obj.getId();
        // One dialog per bind is shared by this row's PDF clicks. Because it cannot be cancelled,
        // only the response and error paths below close it.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage("Please wait..");
        holder.tvPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.show();
                RequestQueue requestQueue = LibraryFunctions.requestQueue(context);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/check_subscription_status",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("login", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The value is discarded, but getString throws JSONException
                                    // when "message" is absent. That sends the reply to the catch
                                    // block, which only closes the dialog.
                                    jsonObject.getString("message");
                                    Log.e("status2", "" + jsonObject);
                                    // The reply is handled in three cases. If status is "true" and
                                    // data.status is "active", the PDF is checked. If status is
                                    // "true" and data.status has any other value, UnlockActivity
                                    // opens. Any other top-level status also opens UnlockActivity.
                                    if (jsonObject.getString("status").equals("true")) {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        if (jsonObject1.getString("status").equals("active")) {
                                            // Both the literal text "null" and an empty string
                                            // count as no PDF.
                                            if (testSeriesModelList.get(position).getPdf_file().equals("null") || testSeriesModelList.get(position).getPdf_file().isEmpty()) {
                                                Toast.makeText(context, "PDF is not available", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Any value containing "http" anywhere is opened as
                                                // a URI. A relative value such as "files/a.pdf" gets
                                                // the second "not available" toast instead.
                                                if (testSeriesModelList.get(position).getPdf_file().contains("http")) {
                                                    // Launched through a cast to Activity, so context
                                                    // must be an Activity; a ClassCastException here is
                                                    // not caught by the JSONException handler.
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(testSeriesModelList.get(position).getPdf_file()));
                                                    ((Activity) context).startActivity(intent);
                                                } else {
                                                    Toast.makeText(context, "PDF is not available..", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            Intent intent = new Intent(context, UnlockActivity.class);
                                            context.startActivity(intent);
                                        }
                                        // Closes the dialog after either inner case, including
                                        // after UnlockActivity is started.
                                        pd.dismiss();
                                    } else {
                                        pd.dismiss();
                                        Intent intent = new Intent(context, UnlockActivity.class);
                                        context.startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON or a missing key ends here, and the dialog
                                    // closes with nothing shown to the user.
                                    e.printStackTrace();
                                    pd.dismiss();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts close the dialog without any message.
                        error.printStackTrace();
                        pd.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // For a POST, Volley encodes these entries as form fields in the request
                        // body, so "Content-Type" travels as a field alongside user_id, not as an
                        // HTTP header.
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("user_id", userID);
                        return headers;
                    }
                };
                // A zero timeout is paired with Volley's default retry count and backoff
                // multiplier.
                int socketTimeout = 0;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);

                requestQueue.add(stringRequest);
            }
        });

        holder.tvStartQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the quiz makes no subscription check, unlike the PDF action.
                Intent intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("app_name", testSeriesModelList.get(position).getTitle());
                intent.putExtra("application_id", testSeriesModelList.get(position).getApplication_id());
                context.startActivity(intent);
            }
        });
        holder.type.setText(testSeriesModelList.get(position).getDescription());
        holder.tvYear.setText(testSeriesModelList.get(position).getYear());
        // Every row shows the same bundled drawable, whatever the paper.
        Glide.with(context).load(R.drawable.test_ab).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Filtering can return more matches than the cap. For example, with size 3 and 5 matches,
        // 3 rows show.
        return Math.min(testSeriesModelList.size(), size);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread. The
     * only state the two share is the results object.
     */
    private Filter listFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            List<PreviousPaperModel> filteredList = new ArrayList<>();

            // An empty or null query restores every item in its original order.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // The query is lowercased and trimmed, but item text is only lowercased. For
                // example, " 2019 " becomes "2019" and matches year "2019" or title "Paper 2019".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (PreviousPaperModel item : exampleListFull) {
                    if (item.getTitle().toLowerCase().contains(filterPattern) || item.getYear().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }

                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the contents of the list shared with the caller instead of swapping in a
            // new list, so the caller sees the filtered items too.
            testSeriesModelList.clear();
            testSeriesModelList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    public static class TestSeriesAdapterVH extends RecyclerView.ViewHolder {
        TextView textView, type, tvStartQuiz, tvPdf, tvYear;
        LinearLayout linearLayout;
        ImageView imageView;

        public TestSeriesAdapterVH(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.open_content);
            textView = itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.type);

            imageView = itemView.findViewById(R.id.img);
            tvStartQuiz = itemView.findViewById(R.id.tvStartQuiz);
            tvPdf = itemView.findViewById(R.id.tvPdf);
            tvYear = itemView.findViewById(R.id.tvYear);
        }
    }
}
