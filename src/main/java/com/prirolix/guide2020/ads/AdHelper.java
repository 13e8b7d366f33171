/*
 * Shows ads and a rating prompt through static helpers that hold shared state. initInterstitial
 * must run first: it creates the one shared interstitial that loadInterstitial, showInterstitial
 * and the close listener all reuse, and each close reloads it so a fresh ad is ready. The banner
 * methods add a new AdView to a given layout and keep the layout hidden until the ad loads.
 * showRateDialog builds a five-star dialog. The chosen rating lives in the static userRating and
 * decides whether the store page opens.
 */
package com.prirolix.guide2020.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.answersapp.guide2020.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prirolix.guide2020.AdIds;
import com.prirolix.guide2020.ConsentManager;

public class AdHelper {
    /**
     * Counts protected show requests since the last shown interstitial. showInterstitial compares
     * it with AdIds.interstitialFrequency and resets it to 0 after a show.
     */
    public static int interstitialShowCount;

    /**
     * Null until initInterstitial runs. showInterstitial and loadInterstitial dereference it, so
     * calling them first throws NullPointerException.
     */
    public static InterstitialAd interstitial;


    // Initialize interstitial ad
    public static void initInterstitial(final Activity activity) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(AdIds.interstitialUnitId);
        // Reloading on close keeps an ad queued after each one is dismissed. The listener holds on
        // to the activity passed here.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                loadInterstitial(activity);
            }
        });
        // First load, so an ad may already be ready by the first showInterstitial call.
        loadInterstitial(activity);
    }

    @SuppressLint("MissingPermission")
    public static void showSmartBanner(final Activity activity, final LinearLayout layout) {

        layout.setVisibility(View.VISIBLE);

        final AdView adViewSmart = new AdView(activity);
        adViewSmart.setAdUnitId(AdIds.bannerUnitId);
        adViewSmart.setAdSize(AdSize.SMART_BANNER);
        // The request is built by ConsentManager.buildAdRequest, the same builder used for the
        // interstitial and the other banner.
        adViewSmart.loadAd(ConsentManager.buildAdRequest(activity));

        // The layout stays hidden from here until onAdLoaded makes it visible, so no empty ad
        // space shows if loading fails.
        layout.setVisibility(View.GONE);

        // Each call adds another AdView, because the layout is not cleared first.
        layout.addView(adViewSmart);

        // Revealing the layout here undoes the GONE set above once an ad has arrived.
        adViewSmart.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * With interstitial_protection the ad shows only on every Nth call, where N is
     * AdIds.interstitialFrequency. With N = 3, calls 1 and 2 raise the count to 1 and 2. Call 3
     * reaches 3: if an ad is loaded it shows and the count resets to 0, otherwise the count drops
     * back to 2 so the next call tries again. Without protection the ad shows whenever one is
     * loaded and the count is left alone.
     */
    public static void showInterstitial(final Activity activity, boolean interstitial_protection) {
        if (interstitial_protection) {
            interstitialShowCount++;
            if (AdIds.interstitialFrequency == interstitialShowCount) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitialShowCount = 0;
                } else
                    interstitialShowCount = interstitialShowCount - 1;
            }
        } else {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static void loadInterstitial(Context c) {
        // Requests a new ad into the shared interstitial. The context is used only to build the
        // request.
        interstitial.loadAd(ConsentManager.buildAdRequest(c));
    }

    /**
     * Rating picked in the open rate dialog, where 0 means no star chosen yet. Each showRateDialog
     * call resets it.
     */
    public static int userRating;

    /**
     * With ondemand false, back presses and outside taps can't dismiss the dialog and there is no
     * exit button. With ondemand true it can be dismissed, and it gains a button that ends the
     * process.
     */
    public static void showRateDialog(final Context c, boolean ondemand) {

        userRating = 0;

        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.rate, null);

        final ImageView star1 = promptView.findViewById(R.id.star1);
        final ImageView star2 = promptView.findViewById(R.id.star2);
        final ImageView star3 = promptView.findViewById(R.id.star3);
        final ImageView star4 = promptView.findViewById(R.id.star4);
        final ImageView star5 = promptView.findViewById(R.id.star5);


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        alertDialogBuilder.setView(promptView);

        if (!ondemand)
            alertDialogBuilder.setCancelable(false);

        // Later only dismisses the dialog, as AlertDialog buttons do by default.
        alertDialogBuilder.setNegativeButton(c.getResources().getString(R.string.str_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        if (ondemand)
            alertDialogBuilder.setNeutralButton(c.getResources().getString(R.string.str_exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the whole process with status 1, not just the dialog.
                    System.exit(1);
                }
            });

        alertDialogBuilder.setPositiveButton(c.getResources().getString(R.string.str_rate_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Ratings 3 to 5 open the store listing, while 1 and 2 only get a thank-you toast.
                // The market: URI needs a store app. Without one, ActivityNotFoundException makes
                // it fall back to the web page for the same package name.
                if (userRating >= 3) {

                    Toast.makeText(c, R.string.str_thanks, Toast.LENGTH_LONG).show();

                    try {
                        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName())));
                    }
                } else {
                    Toast.makeText(c, c.getResources().getString(R.string.str_thanks_for_rate), Toast.LENGTH_SHORT).show();
                }

            }
        });

        final AlertDialog dialog = alertDialogBuilder.create();

        // The dialog must be shown before getButton is called, because getButton returns the
        // button only once show has built it.
        dialog.show();

        // userRating was reset to 0 above, so Rate now starts disabled until a star is tapped.
        if (userRating == 0)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // Each star listener sets userRating to its number n, enables Rate now and colours stars 1
        // to n, blanking the rest. For example, tapping star 3 after star 5 blanks stars 4 and 5.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userRating = 1;

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                star1.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star2.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));
                star3.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));
                star4.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));
                star5.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));

            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userRating = 2;

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                star1.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star2.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star3.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));
                star4.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));
                star5.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));

            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userRating = 3;

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                star1.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star2.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star3.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star4.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));
                star5.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));

            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userRating = 4;

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                star1.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star2.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star3.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star4.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star5.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_blank));

            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userRating = 5;

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                star1.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star2.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star3.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star4.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));
                star5.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_star_colored));

            }
        });

    }

    /**
     * Same flow as showSmartBanner, but with the fixed BANNER size instead of SMART_BANNER.
     */
    public static void showBanner(final Activity activity, final LinearLayout layout) {

        layout.setVisibility(View.VISIBLE);

        final AdView adView = new AdView(activity);
        adView.setAdUnitId(AdIds.bannerUnitId);
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(ConsentManager.buildAdRequest(activity));

        layout.setVisibility(View.GONE);

        layout.addView(adView);

        // Reveals the layout hidden above once the ad arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }
        });
    }

}
