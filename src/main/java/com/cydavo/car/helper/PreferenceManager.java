/*
 * Reads and writes the app's flags, the last record id and the saved car position in one private
 * SharedPreferences file. Each getter returns a fixed default when its key was never written:
 * false, 0 or an empty LatLng. Each setter writes one edit with apply, which returns before the
 * data reaches disk.
 */
package com.cydavo.car.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavo.car.model.LatLng;

/** The app's settings in SharedPreferences. */
public class PreferenceManager {

    private static final String PREFS_NAME = "car_parking_prefs";
    private static final String TERMS_ACCEPTED = "terms_accepted";
    private static final String PAID_USER = "paid_user";
    private static final String REMOVE_ADS = "remove_ads";
    private static final String UNLOCK_RECORD_DURATION = "unlock_record_duration";
    private static final String RECORD_ID = "record_id";
    private static final String LATITUDE = "saved_latitude";
    private static final String LONGITUDE = "saved_longitude";
    private static final String BEARING = "saved_bearing";

    private final SharedPreferences prefs;

    private PreferenceManager(Context context) {
        // Uses the application context so a wrapper kept past an activity does not hold that
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The platform caches the SharedPreferences, so each call just wraps them for this context. */
    public static PreferenceManager getInstance(Context context) {
        return new PreferenceManager(context);
    }

    public boolean isTermsAccepted() {
        return prefs.getBoolean(TERMS_ACCEPTED, false);
    }

    public void setTermsAccepted(boolean accepted) {
        prefs.edit().putBoolean(TERMS_ACCEPTED, accepted).apply();
    }

    public boolean getPaidUser() {
        return prefs.getBoolean(PAID_USER, false);
    }

    public void setPaidUser(boolean paid) {
        prefs.edit().putBoolean(PAID_USER, paid).apply();
    }

    public boolean getRemoveAds() {
        return prefs.getBoolean(REMOVE_ADS, false);
    }

    public void setRemoveAds(boolean removeAds) {
        prefs.edit().putBoolean(REMOVE_ADS, removeAds).apply();
    }

    public boolean getUnlockRecordDuration() {
        return prefs.getBoolean(UNLOCK_RECORD_DURATION, false);
    }

    public void setUnlockRecordDuration(boolean unlocked) {
        prefs.edit().putBoolean(UNLOCK_RECORD_DURATION, unlocked).apply();
    }

    public long getRecordId() {
        return prefs.getLong(RECORD_ID, 0L);
    }

    public void setRecordId(long recordId) {
        prefs.edit().putLong(RECORD_ID, recordId).apply();
    }

    /** LatLng() (latitude 0.0, "not parked") when nothing is stored. */
    public LatLng getSavedLocation() {
        // Only the latitude key is checked, because setSavedLocation writes it in the same edit as
        // longitude and bearing.
        if (!prefs.contains(LATITUDE)) return new LatLng();
        // Doubles are kept as their 64-bit patterns in long entries because SharedPreferences has
        // no double type. longBitsToDouble restores them exactly, so 48.8566 comes back unchanged
        // rather than rounded to a float.
        return new LatLng(Double.longBitsToDouble(prefs.getLong(LATITUDE, 0L)),
                Double.longBitsToDouble(prefs.getLong(LONGITUDE, 0L)),
                prefs.getFloat(BEARING, 0f));
    }

    public void setSavedLocation(LatLng latLng) {
        // One apply covers all three keys, so a reader sees either the whole old position or the
        // whole new one.
        prefs.edit()
                .putLong(LATITUDE, Double.doubleToRawLongBits(latLng.getLatitude()))
                .putLong(LONGITUDE, Double.doubleToRawLongBits(latLng.getLongitude()))
                .putFloat(BEARING, latLng.getBearing())
                .apply();
    }
}
