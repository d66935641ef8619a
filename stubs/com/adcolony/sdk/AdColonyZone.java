// Stand-in for the AdColony SDK: an ad zone, named by its zone id.
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "AdColonyZone{" + zoneId + "}";
    }
}
