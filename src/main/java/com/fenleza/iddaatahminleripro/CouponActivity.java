/*
 * Shows a grid of coupons fetched from the server and lets the user unlock one with credits kept
 * in SharedPreferences. onCreate checks connectivity, then getListData posts to couponList.php,
 * and its parser fills the shared coupons list and attaches a CustomAdapter. Each row counts as
 * unlocked when its coupon id is stored in CouponDatabase or when the isVip extra equals "1".
 * Buying deducts credit locally, records the id in CouponDatabase and stores it in sendData.
 * setListData then posts to creditBreak1.php and opens InCouponActivity with that id.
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
import android.view.LayoutInflater;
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
import com.fenleza.iddaatahminleripro.Database.CouponDatabase;
import com.fenleza.iddaatahminleripro.Database.Database;
import com.fenleza.iddaatahminleripro.Models.Coupon;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends AppCompatActivity {

    GridView gridView;
    LinearLayout backPress;
    /**
     * Filled by both tasks' parsers and read by CustomAdapter by position; nothing clears it, so
     * each parse appends to what is already there.
     */
    ArrayList<Coupon> coupons = new ArrayList<>();
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    /**
     * Local copy of the "credit" preference; a purchase decrements it and writes it back, then
     * refreshCredit reloads it.
     */
    int Credit = 0;
    Typeface quickSand, BRLNSR, BalooBhai, CALIBRI;
    TextView appText;
    /**
     * Reloaded from CouponDatabase on every getView call.
     */
    ArrayList<HashMap<String, String>> quizIdList;
    /**
     * Both come from the launching Intent; getView compares isVip with "1" to unlock every row.
     */
    String type,isVip;
    /**
     * Holds the id of the coupon just bought, for setListData.onPostExecute to pass on to
     * InCouponActivity.
     */
    String sendData = "";
    CouponDatabase couponDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        isVip = getIntent().getStringExtra("isVip");
        gridView = findViewById(R.id.grid);
        backPress = findViewById(R.id.backPress);
        sharedPref = getSharedPreferences("sharedPref", MODE_PRIVATE);
        Credit = sharedPref.getInt("credit", 0);
        // One editor is created here and reused for every purchase write.
        editor = sharedPref.edit();

        type = getIntent().getStringExtra("type");

        couponDatabase = new CouponDatabase(getApplicationContext());

        BalooBhai = Typeface.createFromAsset(getAssets(), "fonts/BalooBhai-Regular.ttf");
        BRLNSR = Typeface.createFromAsset(getAssets(), "fonts/BRLNSR.TTF");
        CALIBRI = Typeface.createFromAsset(getAssets(), "fonts/CALIBRI.ttf");
        quickSand = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");

        // Applies the Quicksand typeface to all Toasty toasts, including the error toasts the
        // network callbacks show.
        Toasty.Config.getInstance().setToastTypeface(quickSand).apply();

        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        quickSand = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");
        appText = findViewById(R.id.appText);
        appText.setTypeface(quickSand, Typeface.BOLD);
        // With no connection the list is never requested, and the dialog's only button ends the
        // process with System.exit(0).
        if (!AppUtils.internetErisim(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Internet Erişimi");
            builder.setMessage("İnternet erişiminde bir problem olabilir...");
            builder.setNegativeButton("Tamam !", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface Dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
        } else {
            new getListData().execute();
        }
    }

    /**
     * Shows a progress dialog and queues a POST for the coupon list; the Volley listener, not
     * onPostExecute, parses the reply and dismisses the dialog.
     */
    class getListData extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        Database db;

        public getListData() {

        }

        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(CouponActivity.this, metrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            db = new Database(getApplicationContext());
            StringRequest postRequest = new StringRequest(Request.Method.POST, AppUtils.BaseUrl + "couponList.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            parser(s);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toasty.error(CouponActivity.this, error.toString(), Toasty.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
            );

            // A 40000 ms timeout with 0 retries means a single attempt; a failure reaches the
            // error listener, which toasts the error and closes the dialog.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Caching is off, so each visit asks the server again.
            postRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postRequest);

            return null;
        }

        /**
         * Expects {"data":[...]} whose items carry the five string keys read below. On a
         * JSONException, coupons parsed before the bad item stay in the list and the rest are
         * dropped. The dialog is dismissed and the adapter replaced in either case.
         */
        private void parser(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJO = dataArray.getJSONObject(i);
                    coupons.add(new  Coupon(
                            itemJO.getString("CouponId"),
                            itemJO.getString("CouponName"),
                            itemJO.getString("CouponDate"),
                            itemJO.getString("CouponRate"),
                            itemJO.getString("CouponCredit")
                    ));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            CustomAdapter adapter = new CustomAdapter();
            // Clearing the adapter before attaching a new one makes the grid rebuild from the
            // current coupons list.
            gridView.setAdapter(null);
            gridView.setAdapter(adapter);
        }

        /**
         * Runs once doInBackground has queued the request, before any reply; the reply is handled
         * in parser.
         */
        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Reloads Credit from the preference, so the field matches the value just committed.
     */
    void refreshCredit() {
        Credit = sharedPref.getInt("credit", 0);
    }

    /**
     * Reports a purchase to the server. params[0] is the coupon's credit cost and params[1] its
     * id, in the order the buy button passes them.
     */
    class setListData extends AsyncTask<String, Void, Void> {
        Dialog progressDialog;
        Database db;

        public setListData() {

        }

        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(CouponActivity.this, metrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(final String... params) {
            db = new Database(getApplicationContext());
            StringRequest postRequest = new StringRequest(Request.Method.POST, AppUtils.BaseUrl + "creditBreak1.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            parser(s);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toasty.error(CouponActivity.this, error.toString(), Toasty.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    db = new Database(getApplicationContext());
                    Map<String, String> param = new HashMap<>();
                    param.put("UserId", db.getUserId());
                    param.put("Id", params[1]);
                    param.put("Amount", params[0]);
                    return param;
                }
            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            postRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postRequest);

            return null;
        }

        /**
         * Reads the reply in the same shape as the coupon list and appends any entries to coupons
         * without clearing it. It then closes the dialog and rebinds the grid.
         */
        private void parser(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJO = dataArray.getJSONObject(i);
                    coupons.add(new  Coupon(
                            itemJO.getString("CouponId"),
                            itemJO.getString("CouponName"),
                            itemJO.getString("CouponDate"),
                            itemJO.getString("CouponRate"),
                            itemJO.getString("CouponCredit")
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

        /**
         * Opens InCouponActivity with the bought coupon id taken from sendData. Because
         * doInBackground only queues the request, this runs without waiting for the server's
         * reply.
         */
        @Override
        protected void onPostExecute(Void result) {
            Intent intent = new Intent(getApplicationContext(), InCouponActivity.class);
            intent.putExtra("type", sendData);
            startActivity(intent);
        }
    }

    /**
     * Binds coupons by position. getItem and getItemId return placeholders, so the code indexes
     * coupons directly.
     */
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return coupons.size();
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
            view = inflater.inflate(R.layout.item_coupon, null);
            LinearLayout itemClick = view.findViewById(R.id.itemClick);
            final TextView tDate = view.findViewById(R.id.tDate);
            TextView tMatchName = view.findViewById(R.id.tMatchName);
            TextView tOran = view.findViewById(R.id.tOran);
            TextView tCreditAmount = view.findViewById(R.id.tCreditAmount);
            FrameLayout openValuationButton = view.findViewById(R.id.openValuationButton);
            final TextView tResult = view.findViewById(R.id.tResult);

            // Gets filled with the quiz_id values from CouponDatabase; a row counts as bought when
            // its coupon id is in this list.
            ArrayList<String> idler = new ArrayList<>();

            quizIdList = couponDatabase.getIdList();
            // With an empty table, idler stays empty, so only isVip equal to "1" can show a row as
            // unlocked; both branches apply the same test.
            if (quizIdList.size() == 0) {
                if (idler.contains(coupons.get(i).getId()) || isVip.equals("1")) {
                    tResult.setVisibility(View.VISIBLE);
                    tResult.setText("Göster");
                    openValuationButton.setVisibility(View.INVISIBLE);
                } else {
                    tResult.setVisibility(View.INVISIBLE);
                    openValuationButton.setVisibility(View.VISIBLE);
                }
            } else {
                for (int a = 0; a < quizIdList.size(); a++) {
                    HashMap<String, String> item = quizIdList.get(a);
                    idler.add(item.get("quiz_id"));
                }
                if (idler.contains(coupons.get(i).getId()) || isVip.equals("1")) {
                    tResult.setVisibility(View.VISIBLE);
                    tResult.setText("Göster");
                    openValuationButton.setVisibility(View.INVISIBLE);
                } else {
                    tResult.setVisibility(View.INVISIBLE);
                    openValuationButton.setVisibility(View.VISIBLE);
                }
            }

            // tResult's visibility doubles as the unlocked flag. A visible result opens
            // InCouponActivity with this coupon's id; otherwise a short toast says it is not
            // bought yet.
            itemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tResult.getVisibility() == View.VISIBLE) {
                        Intent intent = new Intent(getApplicationContext(), InCouponActivity.class);
                        intent.putExtra("type", coupons.get(i).getId());
                        startActivity(intent);
                    } else {
                        Toast.makeText(CouponActivity.this, "Henüz Satın Alınmadı", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            openValuationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.internetErisim(getApplicationContext())) {
                        // The integer test x > cost - 1 is the same as x >= cost. With
                        // AppUtils.Credit at 5, a coupon costing 5 passes (5 > 4) and one costing
                        // 6 does not. The test reads AppUtils.Credit, while the deduction below
                        // uses this activity's Credit field.
                        if (AppUtils.Credit > Integer.parseInt(coupons.get(i).getCredit()) - 1) {
                            // The deduction is local and committed synchronously before the server
                            // is told. For example, Credit 10 and cost 3 store 7.
                            Credit = Credit - Integer.parseInt(coupons.get(i).getCredit());
                            editor.putInt("credit", Credit);
                            editor.commit();
                            refreshCredit();
                            // Recording the id makes later getView calls show this row as bought.
                            couponDatabase.addQuiz(coupons.get(i).getId());
                            tResult.setVisibility(View.VISIBLE);
                            tResult.setText("Satın Alındı.");
                            openValuationButton.setVisibility(View.INVISIBLE);
                            // sendData must be set before execute, because
                            // setListData.onPostExecute reads it.
                            sendData = coupons.get(i).getId();
                            new setListData().execute(coupons.get(i).getCredit(), coupons.get(i).getId());
                        } else {
                            // The positive button opens PurchasesActivity; the negative one only
                            // closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(CouponActivity.this);
                            builder.setTitle("Yetersiz Kredi");
                            builder.setMessage("Bu kuponu görmek için yeterli krediniz bulunmamaktadır. Kredi Satın alma ekranına gidilsin mi ?");
                            builder.setPositiveButton("Evet !", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface Dialog, int which) {
                                    startActivity(new Intent(getApplicationContext(), PurchasesActivity.class));
                                }
                            });
                            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface Dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    } else {
                        // Offline at click time, no credit is spent and the dialog's button exits
                        // the process.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CouponActivity.this);
                        builder.setTitle("Internet Erişimi");
                        builder.setMessage("İnternet erişiminde bir problem olabilir...");
                        builder.setNegativeButton("Tamam !", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface Dialog, int which) {
                                System.exit(0);
                            }
                        });
                        builder.show();
                    }
                }
            });

            // The date is formatted through AppUtils.getDate, and the rate and cost get a unit
            // word appended.
            tDate.setText(AppUtils.getDate(coupons.get(i).getDate()));
            tOran.setText(coupons.get(i).getRate() + " oran");
            tMatchName.setText(coupons.get(i).getName());
            tCreditAmount.setText(coupons.get(i).getCredit() + " Kredi");

            tDate.setTypeface(quickSand);
            tResult.setTypeface(BalooBhai);
            tOran.setTypeface(quickSand);
            tMatchName.setTypeface(quickSand);
            tCreditAmount.setTypeface(BalooBhai);
            return view;
        }
    }
}
