// Stand-in for the consent library's consent information: no consent server. The chosen status is
// kept in SharedPreferences and reported from requestConsentInfoUpdate on the main looper;
// isRequestLocationInEeaOrUnknown tells whether the user is in the EEA, from the debug geography
// or else the device locale's country.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation {

    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "IS", "LI", "NO");

    private final Context context;
    private final SharedPreferences prefs;
    private DebugGeography debugGeography;

    private ConsentInformation(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    /**
     * This builds a new instance on every call, where the library keeps a single one. Instances
     * share state only through the preferences file.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * The id is ignored. The library registers it as a test device.
     */
    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String publisherId : publisherIds) {
                    if (publisherId == null || !publisherId.startsWith("pub-")) {
                        listener.onFailedToUpdateConsentInfo("Invalid publisher id: " + publisherId);
                        return;
                    }
                }
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString("consent_status", consentStatus.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA
                || EEA_COUNTRIES.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
