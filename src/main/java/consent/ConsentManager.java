package consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Wraps the User Messaging Platform: updates the consent information, shows the consent form when
 * one is required, and tells whether ads may be requested.
 */
public class ConsentManager {
    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    public interface ConsentListener {
        /** Called once consent has been gathered; error is null when nothing failed. */
        void onConsentGathered(ConsentError error);
    }

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void gatherConsent(Activity activity, ConsentListener listener) {
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        formError -> listener.onConsentGathered(toError(formError))),
                formError -> listener.onConsentGathered(toError(formError)));
    }

    private static ConsentError toError(FormError formError) {
        return formError == null ? null : new ConsentError(formError.getErrorCode(), formError.getMessage());
    }
}
