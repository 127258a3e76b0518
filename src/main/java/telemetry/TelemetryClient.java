/*
 * Sends telemetry records through one API descriptor shared by all instances. sendData wraps the
 * record in a TelemetryCall and builds a request marked with the TELEMETRY client feature. It
 * returns the AsyncResult of the inherited d. The static block creates the key, the
 * TelemetryClientFactory and the named descriptor once per class load. Each constructor passes
 * that descriptor to the superclass.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.n_2;
import com.google.android.gms.common.internal.TelemetryData;

import features.ClientFeatures;
import tasks.AsyncResult;
import telemetry.api.TelemetryApi;
import telemetry.api.TelemetryOptions;

public final class TelemetryClient extends com.google.android.gms.common.api.b_2<TelemetryOptions> implements TelemetryApi {
    public static final int DEFAULT_FLAGS;
    private static final com.google.android.gms.common.api.a_2.g_2<TelemetryServiceClient> CLIENT_KEY;
    private static final com.google.android.gms.common.api.a_2.a_3<TelemetryServiceClient, TelemetryOptions> CLIENT_FACTORY;
    private static final com.google.android.gms.common.api.a_2<TelemetryOptions> CLIENT_API;

    static {
        DEFAULT_FLAGS = 0;
        CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2<>();
        CLIENT_FACTORY = new TelemetryClientFactory();
        // CLIENT_FACTORY and CLIENT_KEY are assigned first because the descriptor is built from
        // them.
        CLIENT_API = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API", CLIENT_FACTORY, CLIENT_KEY);
    }

    public TelemetryClient(Context context, TelemetryOptions options) {
        super(context, CLIENT_API, options, com.google.android.gms.common.api.b_2.a_2.c);
    }

    @Override
    public final AsyncResult<Void> sendData(TelemetryData telemetryData) {
        n_2.a_2 builder = n_2.a();
        builder.d(ClientFeatures.TELEMETRY);
        builder.c(false);
        builder.b(new TelemetryCall(telemetryData));
        return d(builder.a());
    }
}
