/*
 * Carries one TelemetryData record into a remote call. When a is invoked, it casts the client
 * object to TelemetryServiceClient and gets its bound TelemetryService. It logs the record there
 * and only then calls c(null) on the source object.
 */
package telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.l_2;
import com.google.android.gms.common.internal.TelemetryData;

public final class TelemetryCall implements l_2 {
    public final TelemetryData telemetryData;

    @Override
    public final void a(Object clientObject, Object sourceObject) throws RemoteException {
        TelemetryData telemetryData = this.telemetryData;
        com.google.android.gms.common.internal.b_2 client = (TelemetryServiceClient) clientObject;
        com.google.android.gms.tasks.b_2 taskSource = (com.google.android.gms.tasks.b_2) sourceObject;
        // Reading this static field makes sure TelemetryClient is initialised.
        int flags = TelemetryClient.DEFAULT_FLAGS;
        TelemetryService service = (TelemetryService) client.getService();
        service.logTelemetryData(telemetryData);
        // Reached only if logTelemetryData returns; a RemoteException leaves this line unreached.
        taskSource.c(null);
    }

    public TelemetryCall(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }
}
