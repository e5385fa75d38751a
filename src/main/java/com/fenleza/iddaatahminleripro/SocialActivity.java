/*
 * Shows a grid of shared match predictions fetched from a server and lets the user post a new one
 * through a pop-up form. onCreate checks connectivity and then starts getListData, whose Volley
 * response reaches its parser; the parser refills the shared valulations list and attaches a fresh
 * CustomAdapter that reads that list for each cell. The floating button opens a dialog whose date
 * field is masked to DD/MM/YYYY. A complete date sends the five form values to setData, which
 * posts them with the stored user id, shows the server's status code as a toast and then runs
 * getListData again to reload the grid. Both tasks only queue their request in doInBackground, so
 * their progress dialogs are closed from the response or error callbacks rather than from
 * onPostExecute.
 */
package com.fenleza.iddaatahminleripro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenleza.iddaatahminleripro.Database.Database;
import com.fenleza.iddaatahminleripro.Models.Valulation;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * Rows shown by the grid. getListData's parser clears and refills it on the main thread, and
     * CustomAdapter reads it by position on every getView call.
     */
    ArrayList<Valulation> valulations = new ArrayList<>();
    LinearLayout backPress;
    FloatingActionButton floatingActionButton;

    static final String DATE_FORMAT = "dd/MM/yyyy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);

        floatingActionButton = findViewById(R.id.floatingActionButton2);
        backPress = findViewById(R.id.backPress);
        // Ads, the list download and the button that opens Leader are set up only when AppUtils
        // reports connectivity. Otherwise the only choice is the dialog button, and System.exit(0)
        // ends the whole process rather than just finishing this activity.
        if(AppUtils.internetErisim(getApplicationContext())) {
            // The completion listener is empty, and the ad request below is made without waiting
            // for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            gridView = findViewById(R.id.gridView);
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The grid is filled asynchronously. Until the response arrives it has no adapter and
            // the progress dialog from onPreExecute stays open.
            new getListData().execute();
            LinearLayout leaderButton = findViewById(R.id.leaderButton);

            leaderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(),Leader.class));
                }
            });
        }else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(SocialActivity.this);
            dialog.setTitle("İnternet Erişimi");
            dialog.setMessage("Sanırım internet erişiminizde bir problem var...");
            dialog.setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0);
                }
            });
            dialog.show();
        }

        TextView appText = findViewById(R.id.appText);
        appText.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));

        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A new dialog is built on every tap and sized from the display metrics read at that
        // moment.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                final Dialog dialog = new Dialog(SocialActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_social_add);
                final EditText homeTeam = dialog.findViewById(R.id.homeTeam);
                final EditText awayTeam = dialog.findViewById(R.id.awayTeam);
                final EditText result = dialog.findViewById(R.id.result);
                final EditText tDate = dialog.findViewById(R.id.tDate);
                final EditText rate = dialog.findViewById(R.id.rate);
                TextView textView6 = dialog.findViewById(R.id.textView6);
                Button button = dialog.findViewById(R.id.buttonShare);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String data = tDate.getText().toString();
                        // The watcher leaves the placeholder letters G, A or Y wherever a digit is
                        // still missing, so any of them means fewer than eight digits were typed.
                        // For example, "12/3A/YYYY" is rejected.
                        if(data.contains("Y") || data.contains("G") || data.contains("A")) {
                            Toasty.error(getApplicationContext(),"Lütfen geçerli bir tarih giriniz",Toast.LENGTH_SHORT).show();
                        }else {
                            // Argument order matters: setData reads index 0 and 1 as home and
                            // away, 2 as result, 3 as rate and 4 as the date, which still has its
                            // slashes.
                            new setData().execute(homeTeam.getText().toString(), awayTeam.getText().toString(), result.getText().toString(), rate.getText().toString(), data);
                            dialog.cancel();
                        }
                    }
                });
                // Masks the input as DD/MM/YYYY, padding missing digits with the "GGAAYYYY" placeholder letters
                tDate.addTextChangedListener(new TextWatcher() {
                    // Last text this watcher wrote into the field. The setText call below fires
                    // onTextChanged again with exactly this value, and the equality check then
                    // returns at once instead of formatting again.
                    private String current = "";
                    // Placeholder for each of the eight date positions; its suffix fills in the
                    // digits not yet typed.
                    private String ddmmyyyy = "GGAAYYYY";
                    // Used only to learn how many days the typed month has in the typed year.
                    private Calendar cal = Calendar.getInstance();
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        if(!charSequence.toString().equals(current)){
                            // The regex removes every non-digit and every dot, so only the typed
                            // digits remain. Typing 5 after "12/3" in "12/3A/YYYY" yields "1235".
                            String clean = charSequence.toString().replaceAll("[^\\d.]|\\.","");
                            String cleanC = current.replaceAll("[^\\d.]|\\.","");
                            int cl = clean.length();
                            // Cursor position in the formatted text: one place per digit, plus one
                            // for each slash already passed, counted at 2 and 4 digits. So 3
                            // digits give 4 and 5 digits give 7.
                            int sel = cl;
                            for(int digits=2; digits<=cl && digits<6; digits+=2){
                                sel++;
                            }
                            // If the digits are unchanged, only a slash or a placeholder was
                            // deleted, so the cursor steps back one place.
                            if(clean.equals(cleanC)){
                                sel--;
                            }
                            // With fewer than eight digits, the missing tail is taken from the
                            // placeholder at the same positions; "1235" becomes "1235YYYY".
                            if(clean.length() < 8){
                                clean = clean +ddmmyyyy.substring(clean.length());
                            }else{
                                // With eight or more digits, only the first eight are read, so any
                                // further digits are dropped.
                                int day = Integer.parseInt(clean.substring(0,2));
                                int mon = Integer.parseInt(clean.substring(2,4));
                                int year = Integer.parseInt(clean.substring(4,8));
                                // Day 1 first, so a current day of 29..31 does not roll the
                                // calendar into the next month.
                                cal.set(Calendar.DATE, 1);
                                // The month is clamped to 1..12 before use, so 13 becomes 12 and
                                // 00 becomes 1.
                                if(mon<1) mon = 1;
                                else if(mon>12) mon = 12;
                                cal.set(Calendar.MONTH, mon-1);
                                // The year is clamped to 1900..2100, so 0999 becomes 1900.
                                year = (year<1900)?1900:(year>2100)?2100:year;
                                cal.set(Calendar.YEAR, year);
                                // The day is capped at the month's length in that year. 31/02/2023
                                // becomes 28/02/2023, while 29/02/2024 is kept.
                                day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                                // After clamping, the year always has four digits, so the result
                                // is eight digits long.
                                clean = String.format("%02d%02d%02d",day, mon, year);
                            }
                            // Slashes go after the second and fourth characters, placeholders
                            // included: "1235YYYY" becomes "12/35/YYYY".
                            clean = String.format("%s/%s/%s", clean.substring(0,2),clean.substring(2,4),clean.substring(4,8));
                            sel = sel < 0 ? 0:sel;
                            current = clean;
                            tDate.setText(current);
                            // The formatted text is always ten characters long, and the cursor is
                            // clamped to that length.
                            tDate.setSelection(sel < current.length() ? sel:current.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                homeTeam.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
                result.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
                awayTeam.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
                tDate.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
                rate.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
                textView6.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
                button.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
                // Large and xlarge screens get 60% of the width and other screens get 79%; the
                // height is half the screen in every case. On a 1080 px wide phone the dialog is
                // 853 px wide.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    dialog.getWindow().setLayout((int) (width * 0.6), (int) (height * 0.5));
                }else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                    dialog.getWindow().setLayout((int) (width * 0.6), (int) (height * 0.5));
                }else{
                    dialog.getWindow().setLayout((int)(width * 0.79), (int)(height * 0.5));
                }
                // A transparent window background means only the inflated layout's own background
                // is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

    }
    /**
     * Binds each entry of valulations to an item_valuation cell. It holds no data of its own, so
     * after the list is refilled a new instance is set on the grid.
     */
    class CustomAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return valulations.size();
        }

        /**
         * getItem and getItemId return fixed values; getView reads valulations directly by
         * position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is. Every text below is overwritten, so nothing from
            // its previous row remains.
            if (convertView == null) { convertView = getLayoutInflater().inflate(R.layout.item_valuation, null); }
            TextView tDate = convertView.findViewById(R.id.tDate);
            TextView tHome = convertView.findViewById(R.id.tHome);
            TextView tAway = convertView.findViewById(R.id.tAway);
            TextView tCreditAmount = convertView.findViewById(R.id.tCreditAmount);
            TextView tLigName = convertView.findViewById(R.id.tLigName);
            TextView tOran = convertView.findViewById(R.id.tOran);
            TextView result = convertView.findViewById(R.id.tResult);
            FrameLayout openValuationButton = convertView.findViewById(R.id.openValuationButton);
            // Shared entries always show their result, with the open button hidden.
            openValuationButton.setVisibility(View.INVISIBLE);
            result.setVisibility(View.VISIBLE);

            tDate.setText(AppUtils.getDate(valulations.get(position).getDate(),1));
            // tLigName shows the credit value masked by charecterHidding, not the ligName field.
            tLigName.setText(charecterHidding(valulations.get(position).getCredit()));
            tOran.setText(valulations.get(position).getOran() + " oran");
            // matchName is expected as "home-away". Index 0 is the home team and index 1, all after
            // the first '-', the away team.
            tHome.setText(valulations.get(position).getMatchName().split("-")[0]);
            tAway.setText(valulations.get(position).getMatchName().split("-", 2)[1]);
            // Every shared entry is labelled free, whatever its credit value.
            tCreditAmount.setText("Ücretsiz");
            result.setText(valulations.get(position).getResult());

            tDate.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
            result.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
            tOran.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
            tLigName.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
            tHome.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
            tAway.setTypeface(AppUtils.getQuickSandMedium(getApplicationContext()));
            tCreditAmount.setTypeface(AppUtils.getBalooBhai(getApplicationContext()));
            return convertView;
        }
    }
    /**
     * Loads the shared list. The progress dialog opened in onPreExecute is closed by parser on
     * success or by the error listener on failure.
     */
    class getListData extends AsyncTask<Void,Void,Void>{
        Dialog progressDialog;
        Database db;
        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            progressDialog = AppUtils.dialog(SocialActivity.this, displayMetrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            db = new Database(getApplicationContext());
            // A POST whose body carries no parameters.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.BaseUrl + "valulationShareList.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parser(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasty.error(SocialActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    db = new Database(getApplicationContext());
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // A 40-second timeout with zero retries, so a slow server produces one error callback
            // rather than repeated requests.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }

        /**
         * Volley delivers responses on the main thread, so this method can change the list and the
         * grid directly. It expects an object whose "data" array holds items with eight string
         * fields each.
         */
        private void parser(String message) {
            try {
                JSONObject object = new JSONObject(message);
                JSONArray array = object.getJSONArray("data");
                // The list is cleared only after "data" has been found. A reply without it keeps
                // the old rows, and a failure partway through keeps the rows parsed up to that
                // point.
                valulations.clear();
                for(int a=0;a<array.length();a++){
                    JSONObject object1 = array.getJSONObject(a);
                    valulations.add(new Valulation(object1.getString("Id"),object1.getString("date"),object1.getString("type"),object1.getString("matchName"),object1.getString("credit"),object1.getString("result"),object1.getString("ligName"),object1.getString("oran")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            // Clearing the adapter first and then setting a fresh one makes the grid rebuild every
            // cell from the refilled list.
            CustomAdapter customAdapter = new CustomAdapter();
            gridView.setAdapter(null);
            gridView.setAdapter(customAdapter);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
    /**
     * Posts one new prediction built from the five form strings, then reloads the list.
     */
    class setData extends AsyncTask<String,Void,Void>{
        Dialog progressDialog;
        Database db;
        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            progressDialog = AppUtils.dialog(SocialActivity.this, displayMetrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(final String... strings) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.BaseUrl + "shareInsert.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parser(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasty.error(SocialActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                // Params are built when Volley sends the request, so the user id is read from the
                // local Database at that moment.
                @Override
                protected Map<String, String> getParams() {
                    db = new Database(getApplicationContext());
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("UserId",db.getUserId());
                    params.put("result",strings[2]);
                    params.put("rate",strings[3]);
                    params.put("date",strings[4]);
                    // The teams are joined with '-', the same home-away form that CustomAdapter
                    // splits when showing a row.
                    params.put("matchName",strings[0] + "-" + strings[1]);
                    return params;
                }
            };
            // Unlike the list request, this one keeps Volley's default timeout and retry policy.
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }

        /**
         * Status code from the last reply. It stays null if the reply could not be parsed, and
         * then no toast is shown.
         */
        String sonuc;
        private void parser(String message) {
            try {
                JSONObject object = new JSONObject(message);
                sonuc = object.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            // Codes: 1 means added, 0 means the daily share limit is reached, 2 means the date is
            // not current and 3 means the user may not share. Any other value shows nothing.
            if("1".equals(sonuc)) {
                Toasty.success(getApplicationContext(), "Tahmininiz başarıyla eklendi", Toast.LENGTH_SHORT).show();
            }else if("0".equals(sonuc)) {
                Toasty.error(getApplicationContext(), "Günlük paylaşım limitini doldurdunuz", Toast.LENGTH_SHORT).show();
            }else if("2".equals(sonuc)) {
                Toasty.error(getApplicationContext(), "Lütfen güncel bir tarih giriniz.", Toast.LENGTH_SHORT).show();
            }else if("3".equals(sonuc)) {
                Toasty.error(getApplicationContext(), "Paylaşım yapma kısıtlamanız bulunmaktadır.", Toast.LENGTH_SHORT).show();
            }
            // The list is reloaded after every reply that reaches parser, whatever the code, so a
            // successful post appears in the grid. The error listener does not reload.
            new getListData().execute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
    // Masks characters from index 6 on (up to 14) with '*' and drops the last kept character
    String charecterHidding(String str) {
        StringBuilder stringBuilder = new StringBuilder(str);
        // Only the first 14 characters are considered, and len drops to the string length when the
        // string is shorter.
        int len = 14;
        if(stringBuilder.length() <= len)
            len = stringBuilder.length();
        // For "ABCDEFGHIJ", len is 10 and indices 6 to 9 become '*', giving "ABCDEF****" before
        // the final cut to "ABCDEF***".
        for(int i = 0; i<len; i++) {
            if(i > 5)
                stringBuilder.setCharAt(i, '*');
        }
        // Drops the last kept character, so a 20-character input yields 13 characters. An empty
        // input stays empty.
        return stringBuilder.toString().substring(0, Math.max(len - 1, 0));
    }

}
