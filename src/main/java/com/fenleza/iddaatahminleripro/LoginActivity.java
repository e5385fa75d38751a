/*
 * Signs the user in. The login button starts an AsyncTask with the typed mail and password, and
 * its doInBackground only queues a Volley POST to login.php through AppController. Volley delivers
 * the answer on the main thread to parser, which reads UserId from the JSON. With a usable id,
 * parser stores it in Database and starts MainActivity; otherwise it shows an error toast. The
 * progress dialog shown in onPreExecute is dismissed in the response path and in the error
 * listener, because doInBackground returns as soon as the request is queued.
 */
package com.fenleza.iddaatahminleripro;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenleza.iddaatahminleripro.Database.Database;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText mail;
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mail = findViewById(R.id.mail);
        password = findViewById(R.id.password);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // strings[0] is the mail and strings[1] the password, which is the order getParams
                // reads them in.
                new login().execute(mail.getText().toString(), password.getText().toString());
            }
        });
    }

    class login extends AsyncTask<String, Void, Void> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDialog = AppUtils.dialog(LoginActivity.this, metrics);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(final String... strings) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    AppUtils.BaseUrl + "login.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parser(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toasty.error(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("MailAddress", strings[0]);
                    params.put("Password", strings[1]);
                    return params;
                }
            };
            // A 40000 ms timeout with zero retries, so a slow login POST is sent only once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Not cached, so every attempt reaches the panel rather than reusing an earlier
            // answer.
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest);
            return null;
        }

        private void parser(String response) {
            // The text "null" marks a failed login. It stays when the response isn't JSON or has
            // no UserId, and JSONObject.getString also returns "null" when UserId is JSON null.
            String userId = "null";
            try {
                userId = new JSONObject(response).getString("UserId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            if (userId.equals("null")) {
                Toasty.error(LoginActivity.this, "E-Mail adresi veya şifre hatalı", Toast.LENGTH_SHORT).show();
            } else {
                // Replaces any stored account, because addUser empties the table first.
                new Database(getApplicationContext()).addUser(userId);
                Intent a = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes screens above an existing MainActivity, and finish closes this
                // screen, so going back doesn't return to login.
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(a);
                finish();
            }
        }
    }
}
