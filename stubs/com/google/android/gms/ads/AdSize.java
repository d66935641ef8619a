// Stand-in for the Google Play services ads SDK: the size of a banner ad (only BANNER is used).
package com.google.android.gms.ads;

public final class AdSize {

    /** A phone banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
