// Stand-in for Google Mobile Ads' MobileAds (ad services are not rebuilt here): there is no ad
// service to initialise, so nothing happens.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
