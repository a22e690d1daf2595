/*
 * Declares the one call a games client exposes: returning its session BundleBinder.
 */
package games.internal;

import android.os.IInterface;

/**
 * Mirror of `IGamesClient`.
 */
public interface GamesClient extends IInterface {
	BundleBinder getSessionBinder();
}
