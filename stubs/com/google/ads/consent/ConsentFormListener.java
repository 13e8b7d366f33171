// Stand-in for the consent library's form callbacks, under the names ConsentManager calls:
// a() is loaded, b() is opened.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public abstract void a();

    public abstract void onConsentFormError(String reason);

    public abstract void b();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
}
