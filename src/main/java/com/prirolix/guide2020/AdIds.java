/*
 * Holds the app's contact address, ad network IDs, site link and two integer settings as public
 * mutable statics shared across the app.
 */
package com.prirolix.guide2020;

public class AdIds {

    public static String

            contactEmail = "contact@guide.example",
            admobAppId = "pub-XXXXXXXXXXXXXXXX",
            interstitialUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            bannerUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY",
            siteUrl = "https://policy.example/home";

    public static int ratingThreshold = 7;

    public static int interstitialFrequency = 3;

}
