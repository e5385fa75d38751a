/*
 * Collects static helpers shared across the app: a fixed-size loading dialog, asset typefaces, an
 * MD5 hash of two strings joined with fixed salt text, current-date strings, a network check, and
 * turning server timestamps into short Turkish display dates. The single-argument getDate relies
 * on timeConverter to shift known match times from GMT+03 into the device zone, while the
 * two-argument overload only reorders a dash-separated date. Two public static fields hold a base
 * URL and a credit count that any class can read or overwrite; the methods keep no state of their
 * own between calls.
 */
package com.fenleza.iddaatahminleripro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Window;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AppUtils {

    public static String BaseUrl="https://panel.example/tahminpanelV2/app_assets/";
    /**
     * Process-wide value that starts at zero and is not changed anywhere in these helpers.
     */
    public static int Credit=0;

    /**
     * Builds a titleless dialog sized to 40% of each screen dimension, so a 1080x1920 display
     * yields 432x768; because it is not cancelable, back presses cannot close it and the caller
     * must dismiss it.
     */
    public static Dialog dialog(Context context, DisplayMetrics dm) {
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.loading_dialog);
        mDialog.getWindow().setLayout((int) (width * 0.4), (int) (height * 0.4));
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        return mDialog;
    }

    public static Typeface getQuickSandMedium(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Medium.ttf");
    }
    public static Typeface getBalooBhai(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/BalooBhai-Regular.ttf");
    }

    // MD5 of the Base64-encoded, salted concatenation of both values
    public static String base64(String id,String a)
    {
        String key="SALT_PREFIX_PLACEHOLDER"+id+"SALT_INFIX_PLACEHOLDER"+a;
        // Base64.DEFAULT breaks long output into lines and ends it with a newline, so the next
        // step strips newlines, tabs and spaces before hashing.
        String result = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
        String string=result.replaceAll("[\\n\\t ]", "");
        return getMd5(string);

    }

    public static String getMd5(String input)
    {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 reads the digest as a positive number, whose hex form drops leading zeros;
            // the loop pads back to 32 digits, so a digest starting with byte 0x0a gives 31 digits
            // and gains one "0".
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this wrapper for the checked
            // exception is not expected to run.
            throw new RuntimeException(e);
        }
    }

    public static String getFormattedTime()
    {
        Date date = new Date();
        // A new formatter is built on each call in the device zone, so no SimpleDateFormat
        // instance is shared between calls.
        SimpleDateFormat simpDate = new SimpleDateFormat("dd-MM-yyyy");
        return simpDate.format(date);
    }
    public static String getDateTime(){
        Date date = new Date();
        SimpleDateFormat simpDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return simpDate.format(date);
    }

    public static boolean internetErisim(Context context) {
        ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports itself both available and
        // connected; with no active network the first check short-circuits to false.
        if (cn.getActiveNetworkInfo() != null && cn.getActiveNetworkInfo().isAvailable()
                && cn.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    // Converts a GMT+03 timestamp to the device's default time zone
    public static String timeConverter(String givenDateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // One formatter parses in GMT+03 and then formats in the device zone, so "12:00:00" on a
        // UTC device prints "09:00:00", and "01:00:00" moves to "22:00:00" of the previous day.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+03"));
        Date myDate = null;
        try {
            myDate = sdf.parse(givenDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(myDate);
    }

    public static String getDate(String match_start_date) {


        // Expects "yyyy-MM-dd HH:mm:ss"; input with fewer space-, dash- or colon-separated fields
        // throws ArrayIndexOutOfBoundsException when the missing index is read.
        String[] whole_match = match_start_date.split(" ");
        String[] match_date = whole_match[0].split("-");
        String[] match_time = whole_match[1].split(":");
        String date_month = match_date[1];
        String date_day = match_date[2];

        String month = "";
        switch(date_month)
        {
            case "01" :
                month="Oca."; break;
            case "02" :
                month="Şub."; break;
            case "03" :
                month="Mar."; break;
            case "04" :
                month="Nis."; break;
            case "05" :
                month="May."; break;
            case "06" :
                month="Haz."; break;
            case "07" :
                month="Tem."; break;
            case "08" :
                month="Ağu."; break;
            case "09" :
                month="Eyl."; break;
            case "10" :
                month="Eki."; break;
            case "11" :
                month="Kas."; break;
            case "12" :
                month="Ara."; break;
            // An unknown month field yields an empty label, which leaves two spaces between the
            // day and what follows.
            default:
                month="";
                break;

        }
        // This is today's day of month, zero-padded so that 5 becomes "05" and matches the
        // two-digit day field of the input. The year and month are compared with today's too.
        int date_as_int = Calendar.getInstance().get(Calendar.DATE);
        String date_as_string;
        if(date_as_int < 10)
        {
            date_as_string="0" + String.valueOf(date_as_int);
        }
        else
        {
            date_as_string=String.valueOf(date_as_int);
        }

        // A time of xx:02:22 marks a match without a known start time
        if(match_time[1].equals("02") && match_time[2].equals("22"))
        {
            // These entries skip timeConverter, so "Bugün" is judged against the device's local
            // date: the day field and the current yyyy-MM prefix must both match, and "...-07-05
            // 00:02:22" read on day 05 of that month and year returns "05 Tem. (Bugün)".
            if(match_date[2].equals(date_as_string) && whole_match[0].startsWith(new SimpleDateFormat("yyyy-MM").format(new Date())))
            {
                return(date_day+ " " + month + " (Bugün)");
            }
            else
            {
                return(date_day+ " " + month);
            }


        }
        else
        {
            // Entries with a known time are shifted into the device zone before the day and
            // hour:minute are taken, so "...-07-05 12:30:00" on a UTC device gives "05 Tem.
            // 09:30".
            String[] time_til = timeConverter(match_start_date).split(" ");
            String[] match_date1 = time_til[0].split("-");
            String[] match_time1 = time_til[1].split(":");
            return(match_date1[2]+ " " + month + " " + match_time1[0]+":"+ match_time1[1]);

        }


    }

    /**
     * Splits only on dashes and returns day, dot-free month abbreviation and year, so "Y-07-05"
     * becomes "05 Tem Y"; a time after the day stays attached to the day field.
     */
    public static String getDate(String match_start_date, int withYear) {


        String[] match_date = match_start_date.split("-");

        String date_month = match_date[1];


        String month = "";
        switch(date_month)
        {
            case "01" :
                month="Oca"; break;
            case "02" :
                month="Şub"; break;
            case "03" :
                month="Mar"; break;
            case "04" :
                month="Nis"; break;
            case "05" :
                month="May"; break;
            case "06" :
                month="Haz"; break;
            case "07" :
                month="Tem"; break;
            case "08" :
                month="Ağu"; break;
            case "09" :
                month="Eyl"; break;
            case "10" :
                month="Eki"; break;
            case "11" :
                month="Kas"; break;
            case "12" :
                month="Ara"; break;
            default:
                month="";
                break;

        }


            return(match_date[2]+ " " + month + " " + match_date[0]);




    }
}
