package games.internal;

import android.os.Bundle;
import android.os.IBinder;

/**
 * What a {@link BundleBinder} is made from: a binder and the extras that go with it.
 */
public final class BinderSource {
    /**
     * The binder is package-private, so classes in this package read it directly. The bundle is
     * read only through its getter.
     */
    final IBinder binder;
    private final Bundle bundle;

    public BinderSource(IBinder binder, Bundle bundle) {
        this.binder = binder;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
