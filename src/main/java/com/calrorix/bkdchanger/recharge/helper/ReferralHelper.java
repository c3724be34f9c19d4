package com.calrorix.bkdchanger.recharge.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the recharge server's sign-in, which is not rebuilt here: the sign-in is kept in
 * this app's SharedPreferences, and the mobile number serves as the referral code.
 */
public class ReferralHelper {
    private static final String KEY_NUMBER = "mobile_number";
    private final SharedPreferences preferences;

    public ReferralHelper(Context context) {
        preferences = context.getSharedPreferences("recharge_login", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return preferences.contains(KEY_NUMBER);
    }

    public String referralCode() {
        return preferences.getString(KEY_NUMBER, "");
    }

    public void logIn(String mobileNumber) {
        preferences.edit().putString(KEY_NUMBER, mobileNumber).apply();
    }
}
