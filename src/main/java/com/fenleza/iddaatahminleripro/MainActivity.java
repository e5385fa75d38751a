/*
 * Drives the app's home screen: it checks connectivity, then loads the user's credit or VIP state
 * and a horizontal list of predictions from the server, and routes taps to the other screens.
 * Three AsyncTask subclasses each queue a single Volley POST, with getData (user credit),
 * getFavoriteList (prediction list) and setData (credit time update after a rewarded ad); their
 * Volley callbacks, not the tasks' own onPostExecute, write the results into the activity's fields
 * and views. The shared state is isVip, adWaitMinutes, mailAddress, VipTime, notId and the
 * valulations list, which SimpleRecyclerAdapter reads. A rewarded ad is loaded on start and after
 * each credit-button tap, and a finished reward triggers setData.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.onesignal.OneSignal;
import com.fenleza.iddaatahminleripro.Database.Database;
import com.fenleza.iddaatahminleripro.Models.Valulation;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own rewarded-video listener, so the callbacks at the end of the class receive events
 * from mRewardedVideoAd; only onRewarded does any work.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    LinearLayout freeValuationButton;
    LinearLayout vipValuationButton;
    TextView textCreditWin;
    TextView textCash;
    /**
     * Holds the text from the last getData response, which the credit button parses as whole
     * minutes; it stays null until the first response arrives.
     */
    String adWaitMinutes;
    String mailAddress;
    Typeface quickSandMedium;
    Typeface balooBhai;
    TextView gosterilecekVeri;
    ImageView myProfileButton;
    /**
     * Filled only by getFavoriteList.parser and read by SimpleRecyclerAdapter, so the adapter's
     * rows are exactly the parsed entries in response order.
     */
    final ArrayList<Valulation> valulations = new ArrayList<Valulation>();
    LinearLayout buyButton;
    ProgressBar progress;
    ImageView newsButton;
    LinearLayout cupponButton;
    /**
     * Set from VipTime in getData.parser; it decides whether the buy screen opens and which
     * "isVip" extra the coupon screen receives.
     */
    boolean isVip;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    String VipTime;
    RecyclerView recyclerView;
    RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init has to run first because it binds every view field and creates quickSandMedium,
        // which the toast config on the next line and all the click listeners below rely on.
        init();
        Toasty.Config.getInstance().setToastTypeface(quickSandMedium).apply();

        // With no connection the dialog's only button ends the whole process through System.exit,
        // so none of the ad, push or network setup in the else branch runs.
        if (!AppUtils.internetErisim(getApplicationContext())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Internet Erişimi");
            builder.setMessage("İnternet erişiminde bir problem olabilir...");
            builder.setNegativeButton("Tamam !", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();

        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The rewarded ad instance must exist and have this activity as listener before
            // loadRewardedVideoAd is called, since that method uses mRewardedVideoAd directly.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
            // The handler fetches credit data only once registrationId is non-null; notId keeps
            // the raw Id, and only the local copy sent to getData is changed from null to an empty
            // string.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String Id, String registrationId) {
                    if (registrationId != null) {
                        notId = Id;
                        if (Id == null || Id.equals("")) {
                            Id = "";
                        }
                        new getData().execute(Id);
                    }
                }
            });
            // Runs only in this connected branch of onCreate, which is why valulations is never
            // cleared between loads.
            new getFavoriteList().execute();
        }



        freeValuationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent a = new Intent(getApplicationContext(), ValuationActivity.class);
                // The "type" extra is sent as the string "0" here and "1" for the VIP button, and
                // ValuationActivity receives only this value to tell the two apart.
                a.putExtra("type", "0");
                startActivity(a);

            }
        });
        vipValuationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent a = new Intent(getApplicationContext(), ValuationActivity.class);
                a.putExtra("type", "1");
                startActivity(a);
            }
        });
        findViewById(R.id.title2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent a = new Intent(getApplicationContext(), FavoriteActivity.class);
                startActivity(a);
            }
        });
        findViewById(R.id.text3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SocialActivity.class));
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isVip == false) {
                    Intent a = new Intent(getApplicationContext(), PurchasesActivity.class);
                    startActivity(a);
                } else {
                    Toasty.warning(getApplicationContext(), "Aboneliğiniz bulunduğu için ek satın alma yapamazsınız", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The extra is always set, to "1" when isVip is true and "0" otherwise, so CouponActivity
        // always gets a value.
        cupponButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent a = new Intent(getApplicationContext(), CouponActivity.class);
                if (isVip == true) {
                    a.putExtra("isVip", "1");
                }if (isVip == false) {
                    a.putExtra("isVip", "0");
                }
                startActivity(a);
            }
        });
        newsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent a = new Intent(getApplicationContext(), NewsActivity.class);
                startActivity(a);
            }
        });
        textCreditWin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts a fresh credit fetch on each tap, but the check below reads adWaitMinutes
                // from the previous response because the new request has not finished yet. For
                // example, a stored "5" blocks the ad with a five-minute message, while "0" lets
                // it play.
                new getData().execute(notId);
                // Needs adWaitMinutes to hold an integer string set by an earlier getData
                // response.
                if (Integer.parseInt(adWaitMinutes) > 0) {
                    Toasty.error(MainActivity.this, "Rekalm izlemek için henüz " + adWaitMinutes + " dakikanız var.", Toast.LENGTH_LONG).show();
                } else {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else {
                        Toasty.info(MainActivity.this, "Reklam yükleniyor lütfen bekleyiniz.", Toast.LENGTH_LONG).show();
                    }
                    // Starts a new load after each allowed tap, whether or not an ad was shown, so
                    // that the next tap can find a loaded ad.
                    loadRewardedVideoAd();
                }
            }
        });
        myProfileButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle("Bilgilerim");
                dialog.setMessage("E-Mail Adresim: " + mailAddress);
                dialog.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                    }
                });
                dialog.show();

            }
        });
    }
    /**
     * Starts as an empty string, so the getData call from onResume, which follows onCreate, sends
     * an empty notId until the OneSignal handler assigns one.
     */
    String notId = "";
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppUtils.internetErisim(getApplicationContext())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Internet Erişimi");
            builder.setMessage("İnternet erişiminde bir problem olabilir...");
            builder.setNegativeButton("Tamam !", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();

        } else {
            new getData().execute(notId);
        }
    }

    /**
     * Uses the string resource odullu_id as the ad unit; the result arrives through the listener
     * callbacks below.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.odullu_id),
                new AdRequest.Builder().build());
    }


    private void init() {
        // The "isVip" and "credit" keys written by getData.parser go through this editor into the
        // "sharedPref" file.
        sharedPref = getSharedPreferences("sharedPref", MODE_PRIVATE);
        editor = sharedPref.edit();
        quickSandMedium = Typeface.createFromAsset(this.getAssets(), "fonts/Quicksand-Medium.ttf");
        balooBhai = Typeface.createFromAsset(this.getAssets(), "fonts/BalooBhai-Regular.ttf");

        textCreditWin = findViewById(R.id.textCreditWin);
        textCash = findViewById(R.id.textCash);
        freeValuationButton = findViewById(R.id.freeValuationButton);
        vipValuationButton = findViewById(R.id.vipValuationButton);
        gosterilecekVeri = findViewById(R.id.gosterilecekVeri);
        myProfileButton = findViewById(R.id.myProfileButton);
        buyButton = findViewById(R.id.buyButton);
        progress = findViewById(R.id.progress);
        newsButton = findViewById(R.id.newsButton);
        cupponButton = findViewById(R.id.cupponButton);
        recyclerView = findViewById(R.id.recyclerView);

        ((TextView) findViewById(R.id.title1)).setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
        ((TextView) findViewById(R.id.textView7)).setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()), Typeface.BOLD);
        ((TextView) findViewById(R.id.textView4)).setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
        ((TextView) findViewById(R.id.textView3)).setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()), Typeface.BOLD);
        ((TextView) findViewById(R.id.text1)).setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()), Typeface.BOLD);
        ((TextView) findViewById(R.id.textView2)).setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
        ((TextView) findViewById(R.id.textView)).setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));

        ((TextView) findViewById(R.id.title2)).setTypeface(AppUtils.getBalooBhai(getApplicationContext()));
        ((TextView) findViewById(R.id.text3)).setTypeface(AppUtils.getBalooBhai(getApplicationContext()));

        textCash.setTypeface(quickSandMedium);
        textCreditWin.setTypeface(quickSandMedium);
        gosterilecekVeri.setTypeface(quickSandMedium);

    }

    /**
     * Fetches the user's credit, VIP hours, e-mail and ad wait time from userCredit.php. The
     * progress dialog opened in onPreExecute is closed only by the Volley callbacks, because
     * onPostExecute runs as soon as the request has been queued.
     */
    class getData extends AsyncTask<String, Void, Void> {

        Database db;
        String amount;
        String waitMinutes;
        Dialog progressDialog;


        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(MainActivity.this, metrics);
            progressDialog.show();
        }

        /**
         * Only queues the request and returns at once; the network call runs on Volley's queue,
         * and its result comes back through the listeners rather than the return value.
         */
        @Override
        protected Void doInBackground(final String... notId) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    AppUtils.BaseUrl + "userCredit.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parser(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasty.error(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The database is created inside getParams, and this assignment is what gives
                    // parser a non-null db for resetTable when the account is not found.
                    db = new Database(getApplicationContext());
                    Map<String, String> params = new HashMap<>();
                    params.put("UserId", db.getUserId());
                    // The value is the single string passed to execute, which the callers in this
                    // activity supply as notId or the OneSignal Id.
                    params.put("notId", notId[0]);

                    return params;
                }

            };

            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }


        /**
         * Any missing key throws JSONException before a field is used, so the dialog closes, the
         * error is shown, and none of the shared fields change after the failing key.
         */
        private void parser(String response) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                amount = jsonObject.getString("amount");
                // The wait time is read from the response's "MailAddress" key, and the e-mail
                // shown in the profile dialog comes from "MailAddress1".
                waitMinutes = jsonObject.getString("MailAddress");
                VipTime = jsonObject.getString("VipTime");
                mailAddress = jsonObject.getString("MailAddress1");
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toasty.error(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            progressDialog.dismiss();
            MainActivity.this.adWaitMinutes = waitMinutes;

            // The server reports an unknown account with the literal string "null". The local user
            // table is then wiped and the back stack is cleared into LoginActivity, so this screen
            // does not stay open.
            if (amount.equals("null")) {
                db.resetTable();
                Toast toasty = Toasty.error(MainActivity.this, "Hesap bilgileri bulunamadı", Toast.LENGTH_SHORT, true);
                toasty.setGravity(Gravity.CENTER, 0, 0);
                toasty.show();
                Intent a = new Intent(getApplicationContext(), LoginActivity.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(a);
                finish();

            } else {
                // VipTime counts hours. Zero or less shows the credit amount, and a positive value
                // shows days and hours instead: for example 50 gives 50/24 = 2 days and 50%24 = 2
                // hours, shown as "2 gün 2 saat".
                if (Integer.parseInt(VipTime) <= 0) {
                    textCash.setText(amount + " Kredi");

                    editor.putBoolean("isVip", false);
                    isVip = false;

                } else {
                    int days = Integer.parseInt(VipTime) / 24;
                    int hours = Integer.parseInt(VipTime) % 24;
                    textCash.setText(days + " gün " + hours + " saat");

                    editor.putBoolean("isVip", true);
                    isVip = true;
                }
                // The credit is stored even for VIP users, and commit writes the isVip flag set
                // above together with it synchronously. amount must parse as an integer, or this
                // line throws.
                editor.putInt("credit", Integer.parseInt(amount));
                editor.commit();
                // Also copies the credit into the static AppUtils.Credit for use outside this
                // activity.
                AppUtils.Credit = Integer.parseInt(amount);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Loads the prediction list from favoriteList.php into valulations and then switches between
     * the RecyclerView and the gosterilecekVeri placeholder.
     */
    class getFavoriteList extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(MainActivity.this, metrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    AppUtils.BaseUrl + "favoriteList.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parser(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasty.error(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Always sends an empty IdList, so the result does not depend on any local
                    // selection.
                    params.put("IdList", "");
                    return params;
                }

            };

            //disabling retry(may be duplicating request if it is timed out but suceeded)
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }

        /**
         * A JSONException part way through keeps the entries already added, and those rows are
         * still shown. A missing "data" array leaves the list empty and shows the placeholder.
         */
        private void parser(String response) {
            try {
                JSONObject jObj = new JSONObject(response);
                JSONArray jArray = jObj.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    valulations.add(new Valulation(
                            jsonObject.getString("Id"),
                            jsonObject.getString("date"),
                            jsonObject.getString("type"),
                            jsonObject.getString("matchName"),
                            jsonObject.getString("credit"),
                            jsonObject.getString("result"),
                            jsonObject.getString("ligName"),
                            jsonObject.getString("oran")
                    ));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This progress view, not the dialog (closed in onPostExecute right after queuing), is
            // what stays on screen until the response is parsed.
            progress.setVisibility(View.INVISIBLE);
            if (valulations.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                gosterilecekVeri.setVisibility(View.INVISIBLE);

                SimpleRecyclerAdapter adapter = new SimpleRecyclerAdapter();
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                // The adapter is cleared first and then a new one is set, so the RecyclerView
                // rebuilds its rows from the current valulations.
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                gosterilecekVeri.setVisibility(View.VISIBLE);
            }


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
        }

    }

    /**
     * Shows valulations as horizontal cards; each row's match name is split on hyphens into home
     * and away team labels.
     */
    class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_valulation, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            // Each row gets an empty click listener, so taps on a card do nothing.
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The match name must contain a hyphen, or index 1 is out of range. The away side
            // keeps everything after the first hyphen and the home side takes the text before it:
            // "Alpha-Beta-Gamma" gives home "Alpha" and away "Beta-Gamma".
            holder.awayTitle.setText(valulations.get(position).getMatchName().split("-", 2)[1]);
            holder.homeTitle.setText(valulations.get(position).getMatchName().split("-")[0]);
            holder.oranText.setText(valulations.get(position).getOran());
            // Only the exact string "0" counts as a free prediction; any other credit value, even
            // "00", gets the paid label.
            if (!valulations.get(position).getCredit().equals("0")) {
                holder.title1.setText("Ücretli Tahmin     ");
            } else {
                holder.title1.setText("Ücretsiz Tahmin     ");
            }
        }

        @Override
        public int getItemCount() {
            return valulations.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up the four text views once per inflated row and sets their fonts there, so
         * onBindViewHolder only changes text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView title1;
            public TextView homeTitle;
            public TextView awayTitle;
            public TextView oranText;

            public ViewHolder(View v) {
                super(v);
                title1 = v.findViewById(R.id.title1);
                homeTitle = v.findViewById(R.id.homeTitle);
                awayTitle = v.findViewById(R.id.awayTitle);
                oranText = v.findViewById(R.id.oranText);

                title1.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));

                homeTitle.setTypeface(AppUtils.getBalooBhai(getApplicationContext()));
                awayTitle.setTypeface(AppUtils.getBalooBhai(getApplicationContext()));
                oranText.setTypeface(AppUtils.getBalooBhai(getApplicationContext()));
            }
        }
    }

    /**
     * Sends the user id to creditTimeUpdate.php after a reward has been earned. The response is
     * ignored, so the new wait time and credit appear only on the next getData call, such as the
     * next onResume or credit tap.
     */
    class setData extends AsyncTask<Void, Void, Void> {

        Database db;
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(MainActivity.this, metrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            db = new Database(getApplicationContext());
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    AppUtils.BaseUrl + "creditTimeUpdate.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasty.error(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // db is created a second time here, and getParams uses this instance for the
                    // user id.
                    db = new Database(getApplicationContext());
                    Map<String, String> params = new HashMap<>();
                    params.put("UserId", db.getUserId());
                    return params;
                }

            };

            //disabling retry(may be duplicating request if it is timed out but suceeded)
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Like getFavoriteList, this closes the dialog once the request is queued rather than
            // when the server replies.
            progressDialog.dismiss();
        }
    }


    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * This is the only listener callback that acts: each earned reward sends one creditTimeUpdate
     * request through setData.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        new setData().execute();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
