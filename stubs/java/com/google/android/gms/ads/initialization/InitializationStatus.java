// Stand-in for Google Mobile Ads' InitializationStatus: the app never reads it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
