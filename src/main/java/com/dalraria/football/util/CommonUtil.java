/*
 * Static helpers for three unrelated jobs. One checks whether any app can open a fixed payment
 * URI. One writes an error-level log line tagged with its caller. The rest read or write single
 * String or Long values in a named private SharedPreferences file.
 */
package com.dalraria.football.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class CommonUtil {

    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed activity handles the URI, and that null
        // becomes the false result.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public static void showLog(String log)
    {
        // Index 0 of a fresh stack trace is showLog itself and index 1 is its caller, so each line
        // starts with the calling class and method name.
        Log.e("cyj",new Exception().getStackTrace()[1].getClassName()+new Exception().getStackTrace()[1].getMethodName()+": "+log);
    }

    public static String getSPStringValue(Context context,String spName,String key)
    {
        SharedPreferences sp = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        // A missing key reads as the empty string.
        return sp.getString(key,"");
    }

    public static Long getSPLongValue(Context context,String spName,String key)
    {
        SharedPreferences sp = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        // A missing key reads as 0, boxed into a Long.
        return sp.getLong(key,0);
    }

    public static void setSPStringValue(Context context,String spName,String key,String value)
    {
        SharedPreferences sp = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        editor.apply();
    }

    public static void setSPLongValue(Context context,String spName,String key,Long value)
    {
        SharedPreferences sp = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key,value);
        // Unboxes value for putLong, so passing a null Long throws NullPointerException.
        editor.apply();
    }
}
