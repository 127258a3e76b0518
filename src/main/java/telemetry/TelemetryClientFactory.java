/*
 * Builds the connection client for telemetry. b casts the untyped options object to
 * TelemetryOptions and passes it into a new TelemetryServiceClient, along with the context,
 * looper, settings and both connection callbacks. An options object of another type fails with
 * ClassCastException.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.j_2;

import telemetry.api.TelemetryOptions;

final class TelemetryClientFactory extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(Context context, Looper looper, com.google.android.gms.common.internal.c_2 clientSettings, Object optionsObject, com.google.android.gms.common.api.internal.d_2 connectionCallbacks, j_2 connectionFailedListener) {
        TelemetryOptions options = (TelemetryOptions) optionsObject;
        return new TelemetryServiceClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
