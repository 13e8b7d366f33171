// Stand-in for the consent library's debug geography: forces the location inside the EEA.
package com.google.ads.consent;

/**
 * Only EEA here; the library has more values.
 */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
