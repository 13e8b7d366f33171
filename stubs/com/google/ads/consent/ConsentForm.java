// Stand-in for the consent library's form: no consent server. load() reports onConsentFormLoaded
// (no policy URL reports onConsentFormError), show() shows a dialog offering the enabled choices;
// a pick stores the status and reports onConsentFormClosed.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (builder.privacyUrl == null) {
                    builder.listener.onConsentFormError("No privacy policy URL");
                } else {
                    builder.listener.onConsentFormLoaded();
                }
            }
        });
    }

    /**
     * This shows the dialog even when load was never called or reported an error. In that case the
     * library's form reports onConsentFormError and shows nothing.
     */
    public void show() {
        final List<ConsentStatus> choices = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (builder.personalized) {
            choices.add(ConsentStatus.PERSONALIZED);
            labels.add("Yes, show me relevant ads");
        }
        if (builder.nonPersonalized) {
            choices.add(ConsentStatus.NON_PERSONALIZED);
            labels.add("No, show me ads that are less relevant");
        }
        new AlertDialog.Builder(builder.context)
                .setTitle("Can we use your data to tailor ads for you? Privacy policy: " + builder.privacyUrl)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentInformation.getInstance(builder.context).setConsentStatus(choices.get(which));
                        // userPrefersAdFree is always false here because this dialog offers no
                        // ad-free choice. The library's form reports true when the user picks
                        // ad-free.
                        builder.listener.onConsentFormClosed(choices.get(which), false);
                    }
                })
                .setCancelable(false)
                .show();
        builder.listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
