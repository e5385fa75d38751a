/*
 * Shows a leaderboard fetched from the server. onCreate binds the views through init and, if
 * AppUtils reports network access, runs getListData. That task queues a POST to leaderPerson.php
 * carrying the stored user id. The response's "leader" array fills leaderShips in server order.
 * The first entry fills the top header, the last entry fills a separate end row with its own
 * number, and CustomList lists the entries between them. Every name shown passes through
 * charecterHidding, which trims it and masks it with stars.
 */
package com.fenleza.iddaatahminleripro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenleza.iddaatahminleripro.Database.Database;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Leader extends AppCompatActivity {
    ListView list;
    Typeface QuickSandMedium;
    TextView tVLeaderName;
    TextView tVLeaderScore;
    /**
     * The list is created in the constructor, so it exists before any response is parsed. It is
     * only appended to, in server order.
     */
    ArrayList<LeaderShip> leaderShips;
    ProgressDialog progressDialog;
    LinearLayout backPress;
    TextView tEndScore,tEndName,tEndNumber;
    LinearLayout endLayout;
    CircleImageView endProfilePhoto,profilePhoto;

    public Leader() {
        leaderShips = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader);
        init();

        // Without access no request is made, and the dialog's only button ends the process through
        // System.exit.
        if(!AppUtils.internetErisim(getApplicationContext())){
            AlertDialog.Builder builder = new AlertDialog.Builder(Leader.this);
            builder.setTitle("Internet Erişimi");
            builder.setMessage("İnternet erişiminde bir problem olabilir...");
            builder.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0);
                }
            });
            builder.show();



        }
        else {

            new getListData().execute();





        }



    }
    /**
     * This must run after setContentView, because every findViewById here needs activity_leader to
     * be inflated. The font loaded here is also used later by the list rows.
     */
    public void init(){
        QuickSandMedium = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");


        list = findViewById(R.id.leaderList);
        backPress = findViewById(R.id.backPress);
        tVLeaderName = findViewById(R.id.leaderName);
        tVLeaderName.setTypeface(QuickSandMedium);
        tVLeaderScore = findViewById(R.id.leaderPoint);
        tVLeaderScore.setTypeface(QuickSandMedium);


        tEndScore = findViewById(R.id.tEndScore);
        tEndScore.setTypeface(QuickSandMedium);
        tEndName = findViewById(R.id.tEndName);
        tEndName.setTypeface(QuickSandMedium);

        endProfilePhoto = findViewById(R.id.endProfilePhoto);
        profilePhoto = findViewById(R.id.profilePhoto);

        tEndNumber = findViewById(R.id.tEndNumber);

        endLayout = findViewById(R.id.endLayout);


        //onbackpres
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
    /**
     * Keeps at most the first 14 characters, replaces positions 6..13 with '*', and returns i-1
     * characters. For example, a 16-letter "abcdefghijklmnop" becomes "abcdef*******", which is 6
     * letters and 7 stars. An empty name stays empty.
     */
    String charecterHidding(String name){
        StringBuilder stringBuilder = new StringBuilder(name);

        int i = stringBuilder.length()>14 ? 14 : stringBuilder.length();
        for (int z = 0;z<i;z++){
            // Indices 0 to 5 keep their letters, and only indices from 6 up to i-1 are starred.
            if (z>5)
                stringBuilder.setCharAt(z,'*');

        }
        // Math.max keeps the end index at 0 for an empty name, because substring(0,-1) would
        // throw. A 5-letter name such as "abcde" gets no stars and comes back as "abcd".
        return stringBuilder.toString().substring(0,Math.max(i-1,0));
    }
    /**
     * This task works like the coupon screen's loader: the background step only enqueues the
     * request, and the Volley callbacks do the parsing, dismiss the dialog and update the views.
     */
    class getListData extends AsyncTask<Void, Void, Void> {

        Database db;

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            progressDialog = AppUtils.dialog(Leader.this,displayMetrics);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            db = new Database(getApplicationContext());

            // The URL is AppUtils.BaseUrl followed by leaderPerson.php, and the reply text goes to
            // parser.
            StringRequest postRequest = new StringRequest(Request.Method.POST, AppUtils.BaseUrl+"leaderPerson.php",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            parser(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toasty.error(Leader.this,error.toString(),Toast.LENGTH_LONG).show();
                            // On failure only the dialog is closed. The header, end row and list
                            // keep the values from the layout.
                            progressDialog.dismiss();

                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams()
                {
                    db = new Database(getApplicationContext());
                    Map<String, String>  params = new HashMap<String, String>();
                    // The body carries the id returned by Database.getUserId under the key
                    // "UserId".
                    params.put("UserId", db.getUserId());
                    return params;
                }
            };
            // The timeout is 40000 ms with no retries, so a slow or failed request is tried only
            // once.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            postRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postRequest);

            return null;
        }
        /**
         * Each element of "leader" supplies row, Name and Point strings, passed to LeaderShip in
         * that order. Any exception stops the loop, and entries read before it stay and are
         * displayed below.
         */
        private void parser(String response){
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("leader");

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    leaderShips.add(new LeaderShip(object.getString("row"),object.getString("Name"),object.getString("Point")));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // This runs whether or not parsing threw, so the dialog closes on every response.
            progressDialog.dismiss();
            // If no entry was parsed, nothing on screen changes and no adapter is attached.
            if (leaderShips.size()>0) {
                // Entry 0 fills the header with its name masked and its score shown as received.
                tVLeaderName.setText(charecterHidding(leaderShips.get(0).getName()));
                tVLeaderScore.setText(leaderShips.get(0).getScore());


                // The last entry fills the end row. With a single entry, the header and the end
                // row show the same person.
                tEndName.setText(charecterHidding(leaderShips.get(leaderShips.size() - 1).getName()));
                tEndScore.setText(leaderShips.get(leaderShips.size() - 1).getScore());





                // Only the end row shows the server's row value. The list labels its rows from
                // their position instead.
                tEndNumber.setText(leaderShips.get(leaderShips.size() - 1).getNumber());


                CustomList customList = new CustomList();
                list.setAdapter(null);
                list.setAdapter(customList);

                // The end row gets a fixed light gray, rgb 211 for each channel.
                int lastColor = Color.rgb(211, 211, 211);
                endLayout.setBackgroundColor(lastColor);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }


    }



    /**
     * Row position i shows entry i+1 and is labelled i+2, so the list covers entries 1 to size-2
     * with labels starting at 2.
     */
    public class CustomList extends BaseAdapter
    {


        @Override
        public int getCount() {
            // Entry 0 fills the leader header and the last entry fills the end row, so only the
            // entries in between are listed. For example, 5 entries give 3 rows showing indices
            // 1..3, labelled 2..4. A single entry gives none.
            return Math.max(leaderShips.size()-2, 0);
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Unlike the coupon grid, this adapter reuses recycled rows. Anything set
            // conditionally here, such as the background, has to be set again for every row.
            if(view == null)
                view = getLayoutInflater().inflate(R.layout.leadership_item,null);
            TextView textViewNumber = view.findViewById(R.id.tVNumber);
            TextView textViewName = view.findViewById(R.id.tVName);
            TextView textViewScore = view.findViewById(R.id.tVScore);
            LinearLayout linearLayout = view.findViewById(R.id.listItemLayout);
            //sonuncu değilse bu işlem yapılsın
            if (!(i==(leaderShips.size()-1))){
                //gri rengi yapısı...
                int firstColor = Color.rgb(211,211,211);
                // A reused row starts from the layout's white fill again.
                linearLayout.setBackgroundColor(Color.WHITE);
                // i+2 is at least 2, so labels 2, 3 and 4 fall through the empty cases into case 4
                // and get the gray fill, while later labels stay white. With 7 entries, the rows
                // labelled 2 to 4 are gray and 5 to 6 are white.
                switch (i+2){
                    case 1:{


                    }
                    case 2:{


                    }
                    case 3:{

                    }
                    case 4:{

                        linearLayout.setBackgroundColor(firstColor);


                    }

                }
                textViewNumber.setTypeface(QuickSandMedium);
                textViewName.setTypeface(QuickSandMedium);
                textViewScore.setTypeface(QuickSandMedium);

                // The label is computed from the position, not taken from the server's row value.
                textViewNumber.setText(String.valueOf(i+2));
                textViewName.setText(charecterHidding(leaderShips.get(i+1).getName()));
                textViewScore.setText(leaderShips.get(i+1).getScore());

            }






            return view;
        }

    }
}
