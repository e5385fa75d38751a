/*
 * Sells credit packs and subscriptions through Google Play Billing and reports each completed sale
 * to the server. onCreate fills the label lists and connects a BillingClient. Once connected, it
 * queries ten in-app SKU ids and hands the returned details to CustomList, whose rows start the
 * purchase flow on tap. Play reports results to onPurchasesUpdated, which consumes each completed
 * purchase and then maps its SKU to an amount passed through rightAdd to getListData. getListData
 * posts the amount, order id and stored user id, and its parser opens MainActivity when the server
 * replies "1".
 */
package com.fenleza.iddaatahminleripro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenleza.iddaatahminleripro.Database.Database;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasesActivity extends Activity implements PurchasesUpdatedListener {
    TextView appText;
    Typeface quickSand,BRLNSR,BalooBhai;
    LinearLayout backPress;
    JSONObject cevap;
    /**
     * Amount labels indexed by grid position, parallel to packetNames. CustomList pairs them with
     * SkuDetails only by index, so entry i labels whatever detail sits at position i, and the SKU
     * list must hold at most ten entries or getView throws.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<String> packetNames = new ArrayList<>();
    ArrayList<String> priceList = new ArrayList<>();
    PostClass postClass = new PostClass();
    BillingClient billingClient;
    GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchases);
        BalooBhai = Typeface.createFromAsset(getAssets(),"fonts/BalooBhai-Regular.ttf");
        BRLNSR = Typeface.createFromAsset(getAssets(),"fonts/BRLNSR.TTF");
        quickSand = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Medium.ttf");
        appText = findViewById(R.id.appText);
        appText.setTypeface(quickSand , Typeface.BOLD);
        backPress = findViewById(R.id.backPress);
        arrayList.add("1 Haftalık Abonelik");
        arrayList.add("1 Aylık Abonelik");
        arrayList.add("1 Yıllık Abonelik");
        arrayList.add("10 Kredi");
        arrayList.add("25 Kredi");
        arrayList.add("50 Kredi");
        arrayList.add("75 Kredi");
        arrayList.add("100 Kredi");
        arrayList.add("250 Kredi");
        arrayList.add("500 Kredi");

        packetNames.add("Haftalık Abonelik");
        packetNames.add("Aylık Abonelik");
        packetNames.add("Yıllık Abonelik");
        packetNames.add("Paket XS");
        packetNames.add("Paket S");
        packetNames.add("Paket M");
        packetNames.add("Paket L");
        packetNames.add("Paket XL");
        packetNames.add("Paket XXL");
        packetNames.add("Paket XXXL");

        priceList.add("24,99 ₺");
        priceList.add("64,99 ₺");
        priceList.add("444,99 ₺");
        priceList.add("9,99 ₺");
        priceList.add("39,99 ₺");
        priceList.add("59,99 ₺");
        priceList.add("79,99 ₺");
        priceList.add("109,99 ₺");
        priceList.add("109,99 ₺");
        priceList.add("109,99 ₺");

        setUpBillingClient();
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        grid= findViewById(R.id.grid);
    }

    /**
     * Connects asynchronously. Products are queried only when setup returns OK and the client
     * reports ready, so a failed setup leaves the grid with no adapter.
     * onBillingServiceDisconnected does nothing, so no reconnection is attempted.
     */
    private void setUpBillingClient() {
        // The activity itself is the purchase listener, so every flow launched from a row reports
        // back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    if (billingClient.isReady()){
                        // All ten ids are queried as one-time INAPP products, including billing_1
                        // to billing_3, which handlePurchase later sends with negative amounts.
                        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList("billing_1","billing_2","billing_3", "billing_4","billing_5","billing_6","billing_7","billing_8","billing_9","billing_99")).setType(BillingClient.SkuType.INAPP).build();
                        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {

                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                    loadProductToRecylerView(skuDetailsList);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Replaces the grid's adapter with a new CustomList over the returned list as given, so the
     * row count is the number of details Play returned.
     */
    private void loadProductToRecylerView(List<SkuDetails> skuDetailsList) {
        CustomList customList = new CustomList(skuDetailsList);
        grid.setAdapter(null);
        grid.setAdapter(customList);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Non-OK codes, such as a cancelled flow, and null lists are ignored. A single result can
        // carry several purchases, and each is handled separately.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){
            for (Purchase purchase : purchases){
                handlePurchase(purchase);
            }
        }

    }

    private void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are consumed and credited, so pending ones are
        // skipped here. Consuming a product lets it be bought again.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                    // The amount is sent from the consume callback, that is, after Play answers
                    // the consume call. billing_1 to billing_3 send -1, -2 and -3, and the others
                    // send their credit count; for example, billing_7 sends 75. An id outside this
                    // chain sends nothing.
                    if (purchase.getSku().equals("billing_1")){
                        rightAdd(-1,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_2")){
                        rightAdd(-2,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_3")){
                        rightAdd(-3,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_4")){
                        rightAdd(10,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_5")){
                        rightAdd(25,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_6")){
                        rightAdd(50,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_7")){
                        rightAdd(75,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_8")){
                        rightAdd(100,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_9")){
                        rightAdd(250,purchase.getOrderId());
                    }else if (purchase.getSku().equals("billing_99")){
                        rightAdd(500,purchase.getOrderId());
                    }
                }
            });
        }
    }

    /**
     * Converts the amount to the string the request body uses, so 50 becomes "50", and passes it
     * with the order id as params[0] and params[1] of a new getListData.
     */
    public void rightAdd(int m, String purchaseId){
        String amount = String.valueOf(m);
        new getListData().execute(amount,purchaseId);
    }
    /**
     * The request runs in Volley's queue. doInBackground only enqueues it, and the reply is
     * handled in parser, which is why onPostExecute is empty.
     */
    class getListData extends AsyncTask<String, Void, Void> {

        Database db;
        Dialog progressDialog;
        String rights;

        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            progressDialog = AppUtils.dialog(PurchasesActivity.this, displayMetrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(final String... params) {
            db = new Database(getApplicationContext());
            String requestUrl = AppUtils.BaseUrl+"creditUpdate.php";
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
                            Toasty.error(PurchasesActivity.this, error.toString(),Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    })
            {
                // Volley calls getParams when it builds the POST body, after doInBackground has
                // returned. The final params array stays captured for that call, and a new
                // Database supplies the stored user id at that moment.
                @Override
                protected Map<String,String> getParams(){
                    db= new Database(getApplicationContext());
                    Map<String,String> p = new HashMap<String, String>();
                    p.put("UserId",db.getUserId());
                    p.put("Amount",params[0]);
                    p.put("orderId",params[1]);
                    return p;
                }
            };
            // One attempt with a 40-second timeout. On a timeout or HTTP error, the error listener
            // shows the Volley error and dismisses the dialog.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }
        /**
         * Success needs a body whose "data" field is the string "1". If parsing fails, rights
         * stays null and "1".equals(null) is false, so the error toast shows. On success,
         * MainActivity is started on top of this screen, which is not finished.
         */
        private void parser(String json) {
            try {
                JSONObject root = new JSONObject(json);
                rights = root.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            if ("1".equals(rights)){
                Toast.makeText(PurchasesActivity.this, "Kredi başarıyla eklendi", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
            }else {
                Toast.makeText(PurchasesActivity.this, "Hata oluştu lütfen sistem yöneticisi ile görüşünüz.", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
    /**
     * Shows one row per SkuDetails. Titles and amount labels come from the fixed lists by
     * position, while the price text comes from Play's formatted price for that SKU.
     */
    public class CustomList extends BaseAdapter {

        List<SkuDetails> skuDetails;

        public CustomList(List<SkuDetails> skuDetails) {
            this.skuDetails = skuDetails;
        }

        @Override
        public int getCount() {
            return skuDetails.size();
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
            convertView = getLayoutInflater().inflate(R.layout.item_payment, null);
            TextView tTitle = convertView.findViewById(R.id.tTitle);
            TextView tPrice = convertView.findViewById(R.id.tPrice);
            TextView tAmount = convertView.findViewById(R.id.tAmount);
            LinearLayout linearLayout = convertView.findViewById(R.id.itemClick);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was built, so tapping row i launches
                    // the flow for skuDetails.get(i). The outcome arrives in onPurchasesUpdated.
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(position)).build();
                    billingClient.launchBillingFlow(PurchasesActivity.this,billingFlowParams);
                }
            });
            // The first three positions, whose labels are the subscriptions, get the orange
            // background and dark #272B33 text. Other rows get a different background and keep the
            // layout's text colors.
            if (position < 3){
                linearLayout.setBackgroundResource(R.drawable.circular_orange);
                tAmount.setTextColor(Color.parseColor("#272B33"));
                tTitle.setTextColor(Color.parseColor("#272B33"));
                tPrice.setTextColor(Color.parseColor("#272B33"));
            }else {
                linearLayout.setBackgroundResource(R.drawable.circular_item_main_valulation);
            }

            tAmount.setTypeface(BRLNSR);
            tTitle.setTypeface(BalooBhai);
            tPrice.setTypeface(BalooBhai);
            tTitle.setText(packetNames.get(position));
            tAmount.setText(arrayList.get(position));
            tPrice.setText(skuDetails.get(position).getPrice());
            return convertView;
        }
    }
}
