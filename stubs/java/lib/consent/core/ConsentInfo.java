/* Stand-in for the consent library (see ConsentStatus): a stored answer and location. */
package lib.consent.core;

import android.content.Context;

public final class ConsentInfo {
    private final ConsentStatus status;
    private final ConsentLocation location;

    public ConsentInfo(Context context, ConsentStatus status, ConsentLocation location) {
        this.status = status;
        this.location = location;
    }

    public ConsentStatus getStatus() {
        return status;
    }

    public ConsentLocation getLocation() {
        return location;
    }
}
