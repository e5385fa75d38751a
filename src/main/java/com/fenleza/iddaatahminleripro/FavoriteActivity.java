/*
 * Lists the predictions whose ids are stored in ValulationDatabase, fetched from the server in one
 * request. onCreate loads fonts; when online it initializes Mobile Ads, loads a banner and starts
 * getData, and offline it shows a dialog whose button exits the process. getData posts the
 * comma-joined ids to favoriteList.php, and its parser fills valulations and attaches a
 * CustomAdapter. Every row is drawn as unlocked, with the result visible and the open button
 * hidden.
 */
package com.fenleza.iddaatahminleripro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.fenleza.iddaatahminleripro.Database.ValulationDatabase;
import com.fenleza.iddaatahminleripro.Models.Valulation;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends AppCompatActivity {

    GridView gridView;
    LinearLayout backPress;
    /**
     * Filled only by getData's parser and read by CustomAdapter by position; it is appended to and
     * never cleared.
     */
    ArrayList<Valulation> valulations = new ArrayList<>();
    PostClass postClass = new PostClass();
    Typeface quickSand, quickSandMedium, BRLNSR, BalooBhai, CALIBRI;
    TextView appText, titleText;
    LinearLayout buttonHome, buttonInformation;
    ValulationDatabase vDatabase;
    /**
     * The comma-joined id list last sent; each getParams call rebuilds it from scratch.
     */
    String list;
    JSONObject cevap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        gridView = findViewById(R.id.grid);
        backPress = findViewById(R.id.backPress);
        quickSandMedium = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");


        appText = findViewById(R.id.appText);
        appText.setTypeface(quickSandMedium, Typeface.BOLD);

        vDatabase = new ValulationDatabase(getApplicationContext());

        BalooBhai = Typeface.createFromAsset(getAssets(), "fonts/BalooBhai-Regular.ttf");
        BRLNSR = Typeface.createFromAsset(getAssets(), "fonts/BRLNSR.TTF");
        CALIBRI = Typeface.createFromAsset(getAssets(), "fonts/CALIBRI.ttf");
        quickSand = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");

        // Ads and data are requested only when online. The banner load is started right after
        // initialize, without waiting for its empty callback.
        if (AppUtils.internetErisim(getApplicationContext())) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            new getData().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteActivity.this);
            builder.setTitle("İnternet Erişimi");
            builder.setMessage("Sanırım internet erişiminizde bir problem var...");
            builder.setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface Dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
        }

        // The back listener follows the if, so it is attached whether or not the device is online.
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a progress dialog and queues a POST; parsing and dismissing the dialog happen in the
     * Volley callbacks.
     */
    class getData extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(FavoriteActivity.this, metrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, AppUtils.BaseUrl + "favoriteList.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            parser(s);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toasty.error(FavoriteActivity.this, error.toString(), Toasty.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<>();
                    list = "";
                    for (HashMap<String, String> item : vDatabase.getIdList()) {
                        list += (list.isEmpty() ? "" : ",") + item.get("quiz_id");
                    }
                    param.put("IdList", list);
                    return param;
                }
            };

            // One attempt with a 40000 ms timeout; a failure toasts the error and closes the
            // dialog.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            postRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postRequest);

            return null;
        }

        /**
         * Expects a data array whose items carry the eight string keys read below. On a
         * JSONException, items read before the bad one are kept. The dialog is closed and the grid
         * rebound in every case.
         */
        private void parser(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJO = dataArray.getJSONObject(i);
                    valulations.add(new Valulation(
                            itemJO.getString("Id"),
                            itemJO.getString("date"),
                            itemJO.getString("type"),
                            itemJO.getString("matchName"),
                            itemJO.getString("credit"),
                            itemJO.getString("result"),
                            itemJO.getString("ligName"),
                            itemJO.getString("oran")
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            CustomAdapter adapter = new CustomAdapter();
            gridView.setAdapter(null);
            gridView.setAdapter(adapter);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            CustomAdapter adapter = new CustomAdapter();
            gridView.setAdapter(null);
            gridView.setAdapter(adapter);
        }
    }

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

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = getLayoutInflater();
            view = inflater.inflate(R.layout.item_valuation, null);
            TextView tDate = view.findViewById(R.id.tDate);
            TextView tHome = view.findViewById(R.id.tHome);
            TextView tAway = view.findViewById(R.id.tAway);
            TextView tCreditAmount = view.findViewById(R.id.tCreditAmount);
            TextView tLigName = view.findViewById(R.id.tLigName);
            TextView tOran = view.findViewById(R.id.tOran);
            TextView tResult = view.findViewById(R.id.tResult);

            FrameLayout openValuationButton = view.findViewById(R.id.openValuationButton);
            openValuationButton.setVisibility(View.INVISIBLE);
            tResult.setVisibility(View.VISIBLE);
            tDate.setText(AppUtils.getDate(valulations.get(i).getDate()));
            tLigName.setText(valulations.get(i).getLigName());
            tOran.setText(valulations.get(i).getOran() + " oran");
            // matchName is split on hyphens: "A-B-C" gives home "A" and, with limit 2, away "B-C".
            // The away part needs at least one hyphen in the name.
            tHome.setText(valulations.get(i).getMatchName().split("-")[0]);
            tAway.setText(valulations.get(i).getMatchName().split("-", 2)[1]);
            tCreditAmount.setText(valulations.get(i).getCredit() + " Kredi");
            tResult.setText(valulations.get(i).getResult());

            tDate.setTypeface(quickSand);
            tResult.setTypeface(quickSand);
            tOran.setTypeface(quickSand);
            tLigName.setTypeface(quickSand);
            tHome.setTypeface(quickSand);
            tAway.setTypeface(quickSand);
            // Only the credit amount uses BalooBhai; every other text on the row uses Quicksand.
            tCreditAmount.setTypeface(BalooBhai);
            return view;
        }
    }
}
