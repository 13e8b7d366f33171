// Stand-in for the consent library's form callbacks.
package com.google.ads.consent;

/**
 * Every callback is abstract here, so a subclass must override each one. In the library these
 * callbacks have empty bodies.
 */
public abstract class ConsentFormListener {

    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormError(String reason);

    public abstract void onConsentFormOpened();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
}
