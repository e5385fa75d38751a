/*
 * Fetches the entries of one coupon from the server and shows each as a row with its result, date,
 * home and away sides, league name and oran value. onCreate reads the coupon id from the intent
 * and loads the fonts. If AppUtils reports network access, it starts getListData and loads a
 * banner ad. If not, it shows a dialog whose button exits the process. getListData shows a
 * progress dialog and queues a POST through AppController. Its response listener parses the reply
 * into the shared valulations list, closes the dialog and attaches a new CustomAdapter, which
 * reads that list by position.
 */
package com.fenleza.iddaatahminleripro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.fenleza.iddaatahminleripro.Database.Database;
import com.fenleza.iddaatahminleripro.Database.ValulationDatabase;
import com.fenleza.iddaatahminleripro.Models.Valulation;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InCouponActivity extends AppCompatActivity {
    LinearLayout backPress;
    GridView gridView;
    String couponId;
    /**
     * These typefaces are loaded in onCreate before any request starts, so they are set by the
     * time getView applies BalooBhai and quickSand to each row.
     */
    Typeface BRLNSR,BalooBhai,CALIBRI,quickSand;
    ArrayList<HashMap<String, String>> quizIdList;
    /**
     * parser appends to this list and CustomAdapter reads it by position. Nothing in this class
     * clears it, so it holds whatever the single getListData run parsed.
     */
    ArrayList<Valulation> valulations = new ArrayList<>();
    ValulationDatabase VB;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valuation);

        gridView = findViewById(R.id.grid);
        backPress = findViewById(R.id.backPress);

        Intent intent = getIntent();
        couponId = intent.getStringExtra("type");

        VB = new ValulationDatabase(getApplicationContext());
        BalooBhai = Typeface.createFromAsset(getAssets(), "fonts/BalooBhai-Regular.ttf");
        BRLNSR = Typeface.createFromAsset(getAssets(), "fonts/BRLNSR.TTF");
        CALIBRI = Typeface.createFromAsset(getAssets(), "fonts/CALIBRI.ttf");
        quickSand = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");

        // Toasty's shared config is changed here, so later Toasty toasts use quickSand, including
        // the error toast shown when the request fails.
        Toasty.Config.getInstance()
                .setToastTypeface(quickSand)
                .apply();


        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Without access the list is never requested. The dialog's only button ends the whole
        // process through System.exit rather than finishing this activity.
        if(!AppUtils.internetErisim(getApplicationContext())){
            AlertDialog.Builder builder = new AlertDialog.Builder(InCouponActivity.this);
            builder.setTitle("Internet Erişimi");
            builder.setMessage("İnternet erişiminde bir problem olabilir...");
            builder.setNegativeButton("Tamam !", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0);
                }
            });
            builder.show();



        }
        else {



            // This returns at once, because doInBackground only queues the request, so the ad
            // setup below runs without waiting for the list to arrive.
            new getListData().execute();


            // The listener is empty, so loading the banner below does not wait for initialization
            // to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

    }


    /**
     * doInBackground only enqueues a Volley request and returns. All parsing and view work happens
     * in the Volley callbacks, so onPostExecute runs before any data arrives and has nothing to
     * do.
     */
    class getListData extends AsyncTask<Void, Void, Void> {

        Database db;

        /**
         * This dialog is shown in onPreExecute and is dismissed by whichever Volley callback
         * fires, success or error.
         */
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The metrics of the default display are filled here and passed with the activity to
            // AppUtils.dialog, which builds the progress dialog.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            progressDialog = AppUtils.dialog(InCouponActivity.this,displayMetrics);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {


            db = new Database(getApplicationContext());

            // The URL is AppUtils.BaseUrl followed by valulationListCoupon.php. The POST body
            // comes from getParams below, and the reply text is handed to parser.
            StringRequest postRequest = new StringRequest(Request.Method.POST,AppUtils.BaseUrl+"valulationListCoupon.php",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            parser(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            Toasty.error(InCouponActivity.this,error.toString(),Toast.LENGTH_LONG).show();
                            // Dismissing here keeps the dialog from staying up on failure. No
                            // adapter is attached on this path, so the grid stays empty.
                            progressDialog.dismiss();

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams()
                {
                    db = new Database(getApplicationContext());
                    Map<String, String>  params = new HashMap<String, String>();
                    // Volley calls this when it builds the body, so it sends the coupon id, read
                    // from the "type" intent extra in onCreate, under the key "Type".
                    params.put("Type", couponId);

                    return params;
                }
            };
            // The timeout is 40000 ms and the retry count is 0, so there is a single attempt
            // lasting up to 40 seconds. The backoff multiplier never comes into play.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // With caching off, Volley does not answer from a stored response, so each opening of
            // the screen asks the server again.
            postRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postRequest);

            // This returns before any reply arrives, because the request runs on Volley's queue.
            return null;
        }

        /**
         * Each element of the "data" array becomes one Valulation, built from eight string fields
         * passed in the order Id, date, type, matchName, credit, result, ligName, oran. A
         * JSONException, such as a key missing in the third element, stops the loop there. The
         * first two entries stay in the list and are still shown.
         */
        private void parser(String response){

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i=0;i<jsonArray.length();i++){

                    JSONObject object = jsonArray.getJSONObject(i);
                    valulations.add(new Valulation(object.getString("Id")
                            ,
                            object.getString("date"),
                            object.getString("type"),
                            object.getString("matchName"),
                            object.getString("credit"),
                            object.getString("result"),
                            object.getString("ligName"),
                            object.getString("oran")
                    ));

                }

            }catch (JSONException e){
                e.printStackTrace();
            }
            // This runs after the try whether parsing succeeded or failed, so the dialog closes
            // once any response arrives.
            progressDialog.dismiss();


            CustomAdapter customAdapter = new CustomAdapter();
            gridView.setAdapter(null);
            // The grid asks the new adapter for valulations.size() rows, so only entries parsed
            // before this point appear.
            gridView.setAdapter(customAdapter);

        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }


    }
    /**
     * getItem returns null and getItemId returns 0 for every position, so row content comes only
     * from valulations.get(i) inside getView.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return valulations.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view is ignored, so nothing
            // set on one row carries over to another.
            View v = getLayoutInflater().inflate(R.layout.item_valuation,null);
            TextView tDate = v.findViewById(R.id.tDate);
            TextView tOran = v.findViewById(R.id.tOran);
            TextView tHome = v.findViewById(R.id.tHome);
            TextView tAway = v.findViewById(R.id.tAway);
            TextView tLigName = v.findViewById(R.id.tLigName);
            TextView tResult = v.findViewById(R.id.tResult);

            FrameLayout openLayout  = v.findViewById(R.id.openValuationButton);

            // Every row shows the result text and hides the openValuationButton frame, whatever
            // the entry contains.
            tResult.setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.INVISIBLE);

            tResult.setText(valulations.get(i).getResult());
            // The raw date string goes through AppUtils.getDate before it is displayed.
            tDate.setText(AppUtils.getDate(valulations.get(i).getDate()));
            // The match name is read as "home-away": the text before the first '-' is home and the
            // text after it is away. For example "Alpha-Beta-Gamma" gives "Alpha" and "Beta-Gamma".
            tHome.setText(valulations.get(i).getMatchName().split("-")[0]);
            tAway.setText(valulations.get(i).getMatchName().split("-", 2)[1]);
            tLigName.setText(valulations.get(i).getLigName());
            // The oran string gets " oran" appended, so "2.35" is displayed as "2.35 oran".
            tOran.setText(valulations.get(i).getOran()+" oran");

            // The date, result, oran and league use BalooBhai, and the two side names use
            // quickSand.
            tDate.setTypeface(BalooBhai);
            tResult.setTypeface(BalooBhai);
            tOran.setTypeface(BalooBhai);
            tLigName.setTypeface(BalooBhai);
            tHome.setTypeface(quickSand);
            tAway.setTypeface(quickSand);



            return v;
        }
    }


}
