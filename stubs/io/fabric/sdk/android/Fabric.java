// Stand-in for Fabric (no registry here serves it): with() only keeps the kits it is handed; nothing
// is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Fabric {
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
    }
}
