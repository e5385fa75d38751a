/*
 * Shows a grid of news texts fetched from the server. onCreate checks connectivity first. With no
 * access, it shows a dialog whose only button ends the process; otherwise it loads a banner ad and
 * starts getData. getData shows a progress dialog, queues a Volley POST and returns at once. The
 * response callback, parser, fills the shared news list and installs a CustomList adapter, which
 * reads that same list to size and fill the grid.
 */
package com.fenleza.iddaatahminleripro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.fenleza.iddaatahminleripro.Database.Database;
import com.fenleza.iddaatahminleripro.Models.News;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {
    GridView gridView;
    LinearLayout backPress;
    TextView appText;
    JSONObject cevap;
    Typeface quickSand;
    PostClass postClass = new PostClass();
    /**
     * Filled only by getData.parser and read by CustomList. Entries are appended, never cleared,
     * so running getData again on this activity would add the server's entries after the existing
     * ones.
     */
    ArrayList<News> news = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        gridView = findViewById(R.id.grid);
        backPress = findViewById(R.id.backPress);
        quickSand = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appText = findViewById(R.id.appText);
        appText.setTypeface(quickSand, Typeface.BOLD);
        // With no connection, neither the ad nor the news request is started, and the dialog's
        // button calls System.exit(0), which ends the whole process rather than just closing this
        // screen.
        if (!AppUtils.internetErisim(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewsActivity.this);
            builder.setTitle("Internet Erişimi");
            builder.setMessage("İnternet erişiminde bir problem olabilir...");
            builder.setNegativeButton("Tamam !", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
        } else {
            // The completion listener is empty, so the banner request below is sent without
            // waiting for initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            new getData().execute();
        }
    }

    /**
     * The network work runs in Volley's queue, not on this task's worker thread. doInBackground
     * only enqueues the request and returns, and the reply is handled in parser, so onPostExecute
     * has nothing to do.
     */
    class getData extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        Database db;
        String ads;
        String Bridge;

        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // This dialog is dismissed only by parser after a reply or by the error listener after
            // a failure, so it stays up until Volley delivers one of the two.
            progressDialog = AppUtils.dialog(NewsActivity.this, displayMetrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String requestUrl = AppUtils.BaseUrl+"newsList.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            parser(s);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toasty.error(NewsActivity.this, error.toString(),Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    })
            {
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("","");
                    return params;
                }
            };
            // A 40000 ms timeout with zero retries gives a slow server a single attempt of up to
            // 40 seconds before the error listener shows the Volley error as a toast.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }
        /**
         * Expects a body like {"data":[{"Id":...,"Text":...}, ...]}. A JSONException stops the
         * loop but keeps the entries already added, and the dialog is still dismissed and the
         * adapter still set. For example, if the third element lacks "Text", the grid shows the
         * first two.
         */
        private void parser(String json) {
            try {
                JSONObject root = new JSONObject(json);
                JSONArray array = root.getJSONArray("data");
                for (int i=0; i<array.length();i++){
                    JSONObject news= array.getJSONObject(i);
                    NewsActivity.this.news.add(new News(news.getString("Id"),
                            news.getString("Text")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            CustomList customList = new CustomList();
            gridView.setAdapter(null);
            gridView.setAdapter(customList);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Reads the outer news list directly, so its count always equals that list's size. getItem and
     * getItemId return fixed placeholders (null and 0) and getView does not call them.
     */
    class CustomList extends BaseAdapter {

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh item_news row and never reuses the convertView passed in.
            convertView = getLayoutInflater().inflate(R.layout.item_news, null);
            TextView textNews = convertView.findViewById(R.id.textNews);
            textNews.setText(news.get(position).getText());
            textNews.setTypeface(quickSand);
            return convertView;
        }
    }
}
