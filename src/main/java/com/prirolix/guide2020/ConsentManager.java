package com.prirolix.guide2020;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.prirolix.guide2020.ads.AdHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Requests, stores and reports the user's ad consent through the Consent SDK.
 */
public class ConsentManager {

    /**
     * Holds the context passed in, usually an activity, for as long as this manager lives.
     */
    private Context context;
    private String publisherId;
    private String privacyUrl;
    private ConsentForm consentForm;
    private SharedPreferences prefs;
    /**
     * Always this same object; anonymous listeners call checkInEea through it.
     */
    public ConsentManager instance;

    private static String prefsName = "com.consentsdk";
    private static String adsPrefKey = "ads_preference";
    private static String userStatusKey = "user_status";
    /**
     * Not referenced by any method.
     */
    private static String testAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String logTag = "ID_LOG";
    private String debugDeviceId = "";
    private boolean debug = false;
    /**
     * Named constants for the stored flag: false means non-personalized ads, true means
     * personalized.
     */
    private static boolean adsDisabledValue = false;
    private static boolean defaultAdsEnabled = true;

    /**
     * @param context      This is the Context of the Activity / Appcompat.
     * @param publisherId  AdMob publisher ID used for the consent info request.
     * @param privacyUrl   Privacy policy URL shown in the consent form.
     */
    public ConsentManager(Context context, String publisherId, String privacyUrl) {
        this.context = context;
        // Same store that getPrefs returns; both constructors read the same preferences.
        this.prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.publisherId = publisherId;
        this.privacyUrl = privacyUrl;
        this.instance = this;
    }

    /**
     * @param context      This is the Context of the Activity / Appcompat.
     * @param publisherId  AdMob publisher ID used for the consent info request.
     * @param privacyUrl   Privacy policy URL shown in the consent form.
     * @param debugMode    Enables debug logging, the test device and the EEA debug geography.
     */
    public ConsentManager(Context context, String publisherId, String privacyUrl, boolean debugMode) {
        this.context = context;
        // Debug mode is the only difference from the first constructor. logTag and debugDeviceId
        // are set afterwards by the Builder.
        this.prefs = getPrefs(this.context);
        this.publisherId = publisherId;
        this.privacyUrl = privacyUrl;
        this.debug = debugMode;
        this.instance = this;
    }

    /**
     * Method to save Ads Enabled Preferences.
     */
    private void saveAdsEnabled() {
        prefs.edit().putBoolean(adsPrefKey, defaultAdsEnabled).apply();
    }

    /**
     * This method helps in getting the user's Consent Information.
     * @param callback Callback for Consent Info.
     */
    private void requestConsentInfo(final InfoCallback callback) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // Debug mode forces the EEA geography so the consent form can be tested from anywhere. The
        // test device is added only when an id was supplied.
        if (this.debug) {
            if (!this.debugDeviceId.isEmpty()) {
                consentInformation.addTestDevice(this.debugDeviceId);
            }
            consentInformation
                    .setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }

        consentInformation
                .requestConsentInfoUpdate(new String[]{publisherId},
                        new ConsentInfoUpdateListener() {
                            // Every listener runs only after the asynchronous consent request
                            // finishes.
                            @Override
                            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                                // User's consent status successfully updated.
                                if (callback != null) {
                                    callback.onInfoUpdated(consentInformation, consentStatus);
                                }
                            }

                            // Unlike the success path, this has no null check, so a null callback
                            // throws here.
                            @Override
                            public void onFailedToUpdateConsentInfo(String errorDescription) {
                                // User's consent status failed to update.
                                callback.onInfoFailed(consentInformation, errorDescription);
                            }
                        });
    }

    /**
     * Reloads the banner ads in the given containers after getting the user consent.
     */
    public static void reloadAds(ArrayList<AdContainer> adContainers) {
        // Every container is attempted; a failure in one, such as a null layout for a screen never
        // opened, is ignored and the loop moves on.
        for(int i = 0; i < adContainers.size(); i++) {
            try {
                // Old banners are removed first so the new one is not stacked beside them.
                if (adContainers.get(i).getLayout().getChildCount() > 0) {
                    adContainers.get(i).getLayout().removeAllViews();
                }
                AdHelper.showSmartBanner(adContainers.get(i).getActivity(), adContainers.get(i).getLayout());
            } catch (Exception exception) {
                // Do nothing...
            }
        }
    }

    /**
     * Method to save user's status in the shared preferences
     */
    private void saveUserStatus(boolean status) {
        prefs.edit().putBoolean(userStatusKey, status).apply();
    }

    /**
     * Returns whether personalized ads are enabled in the stored preferences.
     * @param context Context
     * @return Boolean
     */
    public static boolean isAdsEnabled(Context context) {
        // Defaults to true, so personalized ads are requested until a non-personalized choice is
        // saved.
        return getPrefs(context).getBoolean(adsPrefKey, defaultAdsEnabled);
    }

    /**
     * You can get the Ad Request which needed to call for loading up the ads.
     * @param context Context
     * @return AdRequest
     */
    public static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder;
        if (isAdsEnabled(context)) {
            // Personalized ad request.
            builder = new AdRequest.Builder();
        } else {
            // Non-personalized ad request, used when the user has rejected personalized ads.
            builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
                    nonPersonalizedExtras());
        }
        return builder.build();
    }

    /**
     * Sets the ads enabled preference to false.
     */
    private void saveAdsDisabled() {
        prefs.edit().putBoolean(adsPrefKey, adsDisabledValue).apply();
    }

    /**
     * Returns the consent preferences.
     * @param context Context
     * @return Consent preferences
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Default Bundle in case the consent is not been given by the user.
     * @return NonPersonalized bundle.
     */
    private static Bundle nonPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * You can call this Public method to check the user consent.
     * @param checkConsent Receives whether the user is located in the EEA.
     */
    public void checkConsent(final ConsentCallback checkConsent) {

        this.requestConsentInfo(new InfoCallback() {
            @Override
            public void onInfoUpdated(ConsentInformation consentInformation, ConsentStatus consentStatus) {
                // Inside the EEA the form is always shown, whatever the status already stored, and
                // the result is reported through the form's callback; outside it is reported at once.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // If the User is in EEA
                    showConsentForm(new FormCallback() {
                        @Override
                        public void onFormResult(boolean isInEea, int consentStatus) {
                            checkConsent.onResult(isInEea);
                        }
                    });
                } else {
                    checkConsent.onResult(false);
                }
                // Runs right after the form is requested, without waiting for the user's answer.
                saveUserStatus(consentInformation.isRequestLocationInEeaOrUnknown());
            }

            @Override
            public void onInfoFailed(ConsentInformation consentInformation, String reason) {
                if (debug) {
                    // The "$reason" text is logged literally; Java does not substitute it.
                    Log.d(logTag, "Failed to update: $reason");
                }
                saveUserStatus(consentInformation.isRequestLocationInEeaOrUnknown());
                checkConsent.onResult(consentInformation.isRequestLocationInEeaOrUnknown());
            }
        });
    }

    /**
     * Method to show the Consent Form to the user.
     * @param consentResult You can get the user consent result in this parameter.
     */
    public void showConsentForm(final FormCallback consentResult) {
        // A malformed URL leaves privacyLink null, and that null is passed to the form builder.
        URL privacyLink = null;
        try {
            privacyLink = new URL(this.privacyUrl);
        } catch (MalformedURLException e) {
            // Error when updating Privacy Link.
        }

        consentForm = new ConsentForm.Builder(context, privacyLink)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (debug) {
                            Log.d(logTag, "Consent Form is loaded!");
                        }
                        // Shows the form as soon as it has loaded. Loading starts at the final
                        // load call below.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form failed to load.
                        if (debug) {
                            Log.d(logTag, "Consent Form ERROR: $reason");
                        }
                        if (consentResult != null) {
                            // When the form fails, the result is reported with status -1 after a
                            // second consent-info request.
                            instance.checkInEea(new EeaCallback() {
                                @Override
                                public void onResult(boolean isInEea) {
                                    consentResult.onFormResult(isInEea, -1);
                                }
                            });
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form opened successfully.
                        if (debug) {
                            Log.d(logTag, "Consent Form is opened!");
                        }
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form closed by user's action.
                        if (debug) {
                            Log.d(logTag, "Consent Form Closed!");
                        }
                        final int consentVal;
                        ArrayList<AdContainer> adContainers = null;
                        // Only NON_PERSONALIZED disables ads. Every other status, including
                        // UNKNOWN, saves personalized ads as enabled.
                        switch(consentStatus) {
                            case NON_PERSONALIZED:
                                saveAdsDisabled();
                                consentVal = 0;
                                adContainers = new ArrayList<AdContainer>();
                                // Static layouts from every ad screen. Screens never opened give
                                // null layouts, which reloadAds skips through its catch.
                                adContainers.add(new AdContainer(MainActivity.currentActivity, ArticlesFragment.adLayout));
                                adContainers.add(new AdContainer(MainActivity.currentActivity, MainFragment.adLayout));
                                adContainers.add(new AdContainer(MainActivity.currentActivity, PhotosFragment.adContainer));
                                adContainers.add(new AdContainer(ViewActivity.activity, ViewActivity.adContainer));
                                adContainers.add(new AdContainer(PreviewActivity.activity, PreviewActivity.adContainer));
                                adContainers.add(new AdContainer(SettingsActivity.activity, SettingsActivity.adContainer));
                                break;
                            default:
                                saveAdsEnabled();
                                consentVal = 1;
                                adContainers = new ArrayList<AdContainer>();
                                adContainers.add(new AdContainer(MainActivity.currentActivity, ArticlesFragment.adLayout));
                                adContainers.add(new AdContainer(MainActivity.currentActivity, MainFragment.adLayout));
                                adContainers.add(new AdContainer(MainActivity.currentActivity, PhotosFragment.adContainer));
                                adContainers.add(new AdContainer(ViewActivity.activity, ViewActivity.adContainer));
                                adContainers.add(new AdContainer(PreviewActivity.activity, PreviewActivity.adContainer));
                                adContainers.add(new AdContainer(SettingsActivity.activity, SettingsActivity.adContainer));
                        }
                        reloadAds(adContainers);
                        if (consentResult != null) {
                            instance.checkInEea(new EeaCallback() {
                                @Override
                                public void onResult(boolean isInEea) {
                                    // consentVal is 0 for non-personalized and 1 otherwise,
                                    // reported after the EEA check finishes.
                                    consentResult.onFormResult(isInEea, consentVal);
                                }
                            });
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * You can check if the user is in the EEA or not.
     * @param eeaResult Get the result back from here if the user is in EEA or not.
     */
    public void checkInEea(final EeaCallback eeaResult) {
        this.requestConsentInfo(new InfoCallback() {
            @Override
            public void onInfoUpdated(ConsentInformation consentInformation, ConsentStatus consentStatus) {
                eeaResult.onResult(consentInformation.isRequestLocationInEeaOrUnknown());
            }

            @Override
            public void onInfoFailed(ConsentInformation consentInformation, String reason) {
                // A failed request is treated as outside the EEA.
                eeaResult.onResult(false);
            }
        });
    }

    /**
     * You can call this Public method to load and store the user consent.
     * @param checkConsent Receives whether the user is located in the EEA.
     */
    public void loadConsentStatus(final ConsentCallback checkConsent) {

        this.requestConsentInfo(new InfoCallback() {
            @Override
            public void onInfoUpdated(ConsentInformation consentInformation, ConsentStatus consentStatus) {

                // Order matters: UNKNOWN inside the EEA breaks after showing the form, while
                // UNKNOWN outside the EEA falls through to default, which stores personalized ads
                // as enabled.
                switch (consentStatus) {
                    case UNKNOWN:
                        // User has unknown consent and so if the user is in EEA then show the
                        // Consent Form.
                        if (debug) {
                            Log.d(logTag, "Unknown Consent");
                            Log.d(logTag, "User location within EEA: " + consentInformation.isRequestLocationInEeaOrUnknown());
                        }
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            showConsentForm(new FormCallback() {
                                @Override
                                public void onFormResult(boolean isInEea,int unused) {
                                    checkConsent.onResult(isInEea);
                                }
                            });
                            break;
                        }
                    default:
                        // Personalized ads, or unknown consent outside the EEA.
                        saveAdsEnabled();
                        checkConsent.onResult(consentInformation.isRequestLocationInEeaOrUnknown());
                        break;
                    case NON_PERSONALIZED:
                        // User chose non-personalized ads, so store the ads preference as disabled.
                        saveAdsDisabled();
                        checkConsent.onResult(consentInformation.isRequestLocationInEeaOrUnknown());
                        break;
                }

                // The EEA flag is stored on every update, even before an open form has returned
                // its result.
                saveUserStatus(consentInformation.isRequestLocationInEeaOrUnknown());
            }

            @Override
            public void onInfoFailed(ConsentInformation consentInformation, String reason) {
                if (debug) {
                    Log.d(logTag, "Failed to update: $reason");
                }
                // On failure no ads preference is saved; checkConsent still gets the EEA flag.
                saveUserStatus(consentInformation.isRequestLocationInEeaOrUnknown());
                checkConsent.onResult(consentInformation.isRequestLocationInEeaOrUnknown());
            }
        });
    }

    /**
     * Builder Class for Consent Manager
     */
    public static class Builder {

        private String publisherId;
        private String policyUrl;
        private String logTag = "ID_LOG";
        private String debugDeviceId = "";
        private boolean debugMode = false;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder setPolicyUrl(String policyUrl) {
            this.policyUrl = policyUrl;
            return this;
        }

        /**
         * Only debug builds copy logTag and debugDeviceId. No setter changes debugMode, so
         * build always takes the non-debug branch.
         */
        public ConsentManager build() {
            if (debugMode) {
                ConsentManager consentManager = new ConsentManager(this.context, this.publisherId,
                        this.policyUrl, true);
                consentManager.logTag = this.logTag;
                consentManager.debugDeviceId = this.debugDeviceId;
                return consentManager;
            } else {
                return new ConsentManager(this.context, this.publisherId, this.policyUrl);
            }
        }
    }

    /**
     * AdContainer Class have 2 items one is Layout called in all Activities with the ads and
     * second is the activity itself.
     */
    public class AdContainer {
        LinearLayout layout;
        Activity activity;

        public AdContainer(Activity activity, LinearLayout layout) {
            this.activity = activity;
            this.layout = layout;
        }

        public LinearLayout getLayout() {
            return layout;
        }

        public Activity getActivity() {
            return activity;
        }
    }

    /**
     * Callback Abstract Class for the initial consent info.
     */
    public abstract static class InfoCallback {
        public abstract void onInfoUpdated(ConsentInformation consentInformation, ConsentStatus status);
        public abstract void onInfoFailed(ConsentInformation consentInformation, String reason);
    }

    /**
     * Callback Abstract Class for EEA Consent Info.
     */
    public abstract static class EeaCallback {
        public abstract void onResult(boolean result);
    }

    /**
     * Callback Abstract Class for Consent Form Info.
     */
    public abstract static class FormCallback {
        public abstract void onFormResult(boolean isInEea, int consentStatus);
    }

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isInEea);
    }

}
