/*
 * Shows a grid of match predictions from the server and keeps each result hidden until the user
 * unlocks it. onCreate reads the VIP flag and the "type" extra, sets up fonts and ads, and, when
 * online, runs getListData, which fills the shared valulations list and attaches CustomAdapter.
 * For each row, the adapter checks the ids stored in ValulationDatabase, plus the VIP flag, to
 * choose between showing the result and showing an unlock button. Unlocking on type "0" may show
 * an interstitial ad. Any other type deducts AppUtils.Credit and reports the spend through
 * setListData. Both paths store the id with VB.addQuiz, so later getView calls show the row as
 * open.
 */
package com.fenleza.iddaatahminleripro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValuationActivity extends AppCompatActivity {

    Typeface BalooBhai, BRLNSR, CALIBRI, quickSand;
    /**
     * Filled once by getListData.parser and read by every CustomAdapter call. It is only ever
     * appended to, so a second parse would duplicate the rows.
     */
    ArrayList<Valulation> valulations = new ArrayList<>();
    String type;
    LinearLayout backPress;
    GridView gridView;
    /**
     * Local store of unlocked prediction ids. getIdList returns maps whose "quiz_id" value is
     * compared against Valulation ids.
     */
    ValulationDatabase VB;
    /**
     * Counts unlock taps on the free list. Only taps that find an even value (the 1st, 3rd, 5th
     * and so on) try to show an interstitial.
     */
    int count = 0;
    TextView appText;
    InterstitialAd mInterstitialAd;
    /**
     * Reloaded from VB on every getView call, so rows reflect unlocks made since the adapter was
     * set.
     */
    ArrayList<HashMap<String, String>> quizIdList;
    SharedPreferences sharedPref;
    /**
     * Read once here; a VIP change during the activity's life is not picked up until it is
     * recreated.
     */
    boolean isVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valuation);

        sharedPref = getSharedPreferences("sharedPref", MODE_PRIVATE);
        isVip = sharedPref.getBoolean("isVip", false);
        gridView = findViewById(R.id.grid);
        backPress = findViewById(R.id.backPress);
        type = getIntent().getStringExtra("type");
        VB = new ValulationDatabase(getApplicationContext());

        BalooBhai = Typeface.createFromAsset(getAssets(), "fonts/BalooBhai-Regular.ttf");
        BRLNSR = Typeface.createFromAsset(getAssets(), "fonts/BRLNSR.TTF");
        CALIBRI = Typeface.createFromAsset(getAssets(), "fonts/CALIBRI.ttf");
        quickSand = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");
        appText = findViewById(R.id.appText);
        appText.setTypeface(quickSand, Typeface.BOLD);


        // Sets the typeface globally for all Toasty toasts shown later, including the error toasts
        // from the requests below.
        Toasty.Config.getInstance().setToastTypeface(quickSand).apply();

        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The completion callback is empty; ad loads below do not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // "0" is the free list and is the only case that creates mInterstitialAd. The click
        // handler uses that ad only on the same "0" branch.
        if (type.equals("0")) {
            appText.setText("Ücretsiz Tahminler");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.gecis_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else if (type.equals("1")) {
            appText.setText("Ücretli Tahminler");
        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Without a connection no data is requested, and the dialog's only button ends the whole
        // process with System.exit(0).
        if (AppUtils.internetErisim(getApplicationContext())) {
            new getListData().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ValuationActivity.this);
            builder.setTitle("Internet Erişimi");
            builder.setMessage("İnternet erişiminde bir problem olabilir...");
            builder.setNegativeButton("Tamam !", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
        }

    }

    /**
     * Reports a paid unlock to creditBreak.php. execute must receive the credit amount first and
     * the prediction id second, matching strings[0] and strings[1] in getParams.
     */
    class setListData extends AsyncTask<String, Void, Void> {
        Dialog progressDialog;
        Database db;

        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(ValuationActivity.this, metrics);
            progressDialog.show();
        }

        /**
         * Only builds and enqueues the request, then returns at once. The response arrives later
         * through the listeners, so onPostExecute runs before it and the progress dialog is closed
         * from the listener paths instead.
         */
        @Override
        protected Void doInBackground(String... strings) {
            db = new Database(getApplicationContext());

            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, AppUtils.BaseUrl + "creditBreak.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parser(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasty.error(ValuationActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    db = new Database(getApplicationContext());
                    Map<String, String> params = new HashMap<>();
                    params.put("UserId", db.getUserId());
                    params.put("Amount", strings[0]);
                    params.put("Id", strings[1]);
                    return params;
                }
            };
            // 40000 ms timeout with zero retries, so Volley sends this POST once and never repeats
            // it.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }

        /**
         * The reply is only checked to be valid JSON, and a failure is just logged. The progress
         * dialog is dismissed either way.
         */
        private void parser(String response) {
            try {
                new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Loads the prediction list for the current type from valulationList.php and, once parsed,
     * binds the grid.
     */
    class getListData extends AsyncTask<Void, Void, Void> {
        Database db;
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(ValuationActivity.this, metrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            db = new Database(getApplicationContext());
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, AppUtils.BaseUrl + "valulationList.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parser(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasty.error(ValuationActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                // Sends Type, UserId and the current device time formatted as "yyyy-MM-dd
                // HH:mm:ss" in the default time zone.
                @Override
                protected Map<String, String> getParams() {
                    db = new Database(getApplicationContext());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = new Date();
                    Map<String, String> params = new HashMap<>();
                    params.put("Type", type);
                    params.put("UserId", db.getUserId());
                    params.put("date1", sdf.format(d));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);

            return null;
        }

        /**
         * Each element of "data" must carry all eight string keys. A missing key throws
         * JSONException, which ends the loop and keeps the rows added so far. The dialog is then
         * dismissed and the adapter attached even on failure, so an empty or partial grid is
         * shown.
         */
        private void parser(String response) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    valulations.add(new Valulation(
                            jo.getString("Id"),
                            jo.getString("date"),
                            jo.getString("type"),
                            jo.getString("matchName"),
                            jo.getString("credit"),
                            jo.getString("result"),
                            jo.getString("ligName"),
                            jo.getString("oran")
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            CustomAdapter customAdapter = new CustomAdapter();
            // Clears the old adapter before setting a new one, so the grid rebuilds from the
            // current valulations list.
            gridView.setAdapter(null);
            gridView.setAdapter(customAdapter);

        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    class CustomAdapter extends BaseAdapter {

        /**
         * Row count follows valulations directly; the other BaseAdapter lookups return fixed
         * placeholder values.
         */
        @Override
        public int getCount() {
            return valulations.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView. Per-row state
         * therefore comes only from valulations, VB and isVip, never from a recycled view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.item_valuation, null);
            TextView tDate = v.findViewById(R.id.tDate);
            TextView tHome = v.findViewById(R.id.tHome);
            TextView tAway = v.findViewById(R.id.tAway);
            TextView tOran = v.findViewById(R.id.tOran);
            TextView tCreditAmount = v.findViewById(R.id.tCreditAmount);
            TextView tLigName = v.findViewById(R.id.tLigName);
            TextView tResult = v.findViewById(R.id.tResult);
            FrameLayout openValuationButton = v.findViewById(R.id.openValuationButton);
            ArrayList<String> list = new ArrayList<>();
            quizIdList = VB.getIdList();
            // When no ids are stored, list stays empty and contains is always false, so only isVip
            // can open the row here.
            if (quizIdList.size() == 0) {
                if (list.contains(valulations.get(position).getId()) || isVip) {
                    tResult.setVisibility(View.VISIBLE);
                    openValuationButton.setVisibility(View.INVISIBLE);
                    tResult.setText(valulations.get(position).getResult());
                } else {
                    tResult.setVisibility(View.INVISIBLE);
                    openValuationButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Copies the stored "quiz_id" values into list so the row's id can be matched. The
                // row shows its result if the id is present or the user is VIP.
                for (int i = 0; i < quizIdList.size(); i++) {
                    list.add(quizIdList.get(i).get("quiz_id"));
                }
                if (list.contains(valulations.get(position).getId()) || isVip) {
                    tResult.setVisibility(View.VISIBLE);
                    openValuationButton.setVisibility(View.INVISIBLE);
                    tResult.setText(valulations.get(position).getResult());
                } else {
                    tResult.setVisibility(View.INVISIBLE);
                    openValuationButton.setVisibility(View.VISIBLE);
                }
            }

            openValuationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The connection is checked again on each tap. With no connection, the same
                    // exit-only dialog as in onCreate appears.
                    if (AppUtils.internetErisim(getApplicationContext())) {
                        if (type.equals("0")) {
                            // count++ tests the old value before incrementing. Count 0 shows an
                            // ad, count 1 skips, count 2 shows, and so on.
                            if (count++ % 2 == 0) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                // A new interstitial is created and loaded after every show
                                // attempt, so the next even tap has a fresh ad. If the ad had not
                                // loaded, it is simply skipped.
                                mInterstitialAd = new InterstitialAd(ValuationActivity.this);
                                mInterstitialAd.setAdUnitId(getResources().getString(R.string.gecis_id));
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                            // On the free list the result is revealed and recorded locally whether
                            // or not an ad was shown.
                            tResult.setVisibility(View.VISIBLE);
                            openValuationButton.setVisibility(View.INVISIBLE);
                            tResult.setText(valulations.get(position).getResult());
                            VB.addQuiz(valulations.get(position).getId());
                        } else if (Integer.parseInt(valulations.get(position).getCredit()) - 1 < AppUtils.Credit) {
                            // The balance is reduced, the row opened and the id stored before the
                            // creditBreak.php request is even sent, independent of its response.
                            AppUtils.Credit -= Integer.parseInt(valulations.get(position).getCredit());
                            tResult.setVisibility(View.VISIBLE);
                            openValuationButton.setVisibility(View.INVISIBLE);
                            tResult.setText(valulations.get(position).getResult());
                            VB.addQuiz(valulations.get(position).getId());
                            new setListData().execute(valulations.get(position).getCredit(), valulations.get(position).getId());
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ValuationActivity.this);
                            builder.setTitle("Yetersiz Kredi");
                            builder.setMessage("Bu tahmini görmek için yeterli krediniz bulunmamaktadır. Kredi Satın alma ekranına gidilsin mi ?");
                            builder.setPositiveButton("Evet !", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the application context to start PurchasesActivity;
                                    // this activity stays in the back stack.
                                    Intent i = new Intent(getApplicationContext(), PurchasesActivity.class);
                                    startActivity(i);
                                }
                            });
                            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ValuationActivity.this);
                        builder.setTitle("Internet Erişimi");
                        builder.setMessage("İnternet erişiminde bir problem olabilir...");
                        builder.setNegativeButton("Tamam !", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        });
                        builder.show();
                    }
                }
            });
            tDate.setText(AppUtils.getDate(valulations.get(position).getDate()));
            tLigName.setText(valulations.get(position).getLigName());
            tOran.setText(valulations.get(position).getOran() + " oran");
            // The text before the first "-" is the home team. For "A-B-C", tHome shows "A".
            tHome.setText(valulations.get(position).getMatchName().split("-")[0]);
            // A limit of 2 keeps everything after the first "-" together, so "A-B-C" gives "B-C".
            // A match name with no "-" has no index 1 and throws.
            tAway.setText(valulations.get(position).getMatchName().split("-", 2)[1]);
            tCreditAmount.setText(valulations.get(position).getCredit() + " Kredi");

            tDate.setTypeface(quickSand);
            tResult.setTypeface(quickSand);
            tOran.setTypeface(quickSand);
            tLigName.setTypeface(quickSand);
            tHome.setTypeface(quickSand);
            tAway.setTypeface(quickSand);
            // Only the credit label uses BalooBhai; every other row text uses quickSand.
            tCreditAmount.setTypeface(BalooBhai);
            return v;
        }
    }
}
