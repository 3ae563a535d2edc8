/*
 * Checks whether a newer build is published. checkForNewVersion shows a toast and sends one Volley
 * GET for a JSON version list. On success it parses the list into the static apks field and toasts
 * whether this build is current, while a failed request is only logged. isUpToDate, getVersionName
 * and getVersionCode all read apks, so parseJson must run before any of them.
 */
package org.selnetix.android.qa.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.selnetix.android.qa.BuildConfig;
import org.selnetix.android.qa.R;
import org.selnetix.android.qa.activities.MainActivity;

public class ServerActions extends MainActivity {
    public static Gson gson;
    public static APKs apks;

    public void checkForNewVersion(Context context) {
        // Toast texts come from resources for the language tag derived from lang.
        Resources res = getLocalizedResources(context.getApplicationContext(), Locale.forLanguageTag(StringActions.languageToStr(lang)));
        Toast.makeText(context, "\n" + res.getString(R.string.CHECKING_VERSION), Toast.LENGTH_LONG).show();
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // The response callback runs on the main thread, so showing a Toast there is allowed.
        // The "versions_url" setting points the check at another server.
        StringRequest versionRequest = new StringRequest(Request.Method.GET, sp.getString("versions_url", "https://updates.example/app/versions.json"), response -> {
            // Each check builds its own queue, so stopping it after the one response or error ends
            // that queue's work.
            requestQueue.stop();
            Log.d("Response: ", response);
            parseJson(response);
            String str;
            if (isUpToDate()) str = res.getString(R.string.UP_TO_DATE);
            else str = res.getString(R.string.NEW_VERSION_AVAILABLE) + "\n" +
                    res.getString(R.string.AVAILABLE_VERSION) + getVersionName();
            System.out.println(str);
            Toast.makeText(context, "\n" + str, Toast.LENGTH_LONG).show();
        }, error -> {
            requestQueue.stop();
            Log.e("Response: ", String.valueOf(error));
        });

        requestQueue.add(versionRequest);

    }
    /**
     * Up to date when the remote code is not above this build's, so an equal code counts as current.
     */
    public static boolean isUpToDate(){

        // With VERSION_CODE 12, a remote "12" gives true and a remote "13" gives false.
        return BuildConfig.VERSION_CODE >= getVersionCode();
    }
    public static void parseJson(String json){
        gson = new Gson();
        apks = gson.fromJson(json, APKs.class);
    }
    /**
     * Mirrors the JSON shape: a top-level "apk" object keyed "qa.apk", "ctb-1948ot.apk" and
     * "ctb.apk", each with versionName and versionCode strings. Only the qa entry is read.
     */
    static class APKs {
        static class APK{
            @SerializedName("qa.apk")
            Attrib qa;

            static class Attrib {
                String versionName;
                String versionCode;
            }

            @SerializedName("ctb-1948ot.apk")
            Attrib ctb1948;

            @SerializedName("ctb.apk")
            Attrib ctb;

        }
         APK apk;
    }
    public static String getVersionName(){
        // Throws NullPointerException if parseJson has not run or the JSON lacks the apk or qa.apk
        // entry.
        return apks.apk.qa.versionName;
    }
    public static int getVersionCode(){
        // A versionCode that is not a whole number makes parseInt throw NumberFormatException.
        return Integer.parseInt(apks.apk.qa.versionCode);
    }
}
