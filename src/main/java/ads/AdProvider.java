package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds a native ad that was loaded ahead of time.
 */
public class AdProvider {
    private final NativeAd nativeAd;

    public AdProvider(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
