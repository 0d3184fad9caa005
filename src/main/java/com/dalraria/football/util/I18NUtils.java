package com.dalraria.football.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class I18NUtils {

    /**
     * Language of the default locale, e.g. "en".
     */
    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Offset of the default time zone from UTC at this moment, in hours, daylight saving
     * included, e.g. 8.0 for Beijing and 5.5 for India.
     */
    public static double getHourOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /**
     * Country ISO code of the mobile network, e.g. "us". Without one (no SIM, Wi-Fi only) the
     * default locale's country is used; "" when neither is known, never null.
     */
    public static String getCountryCodeByNetwork(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getNetworkCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country;
    }
}
