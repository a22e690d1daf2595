/*
 * Declares the calls a client makes to the games service, which GamesServiceProxy implements on
 * the calling side. Most of them return nothing; getIntent and getExtras return values from the
 * service.
 */
package games.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Mirror of `IGamesService`.
 */
public interface GamesService extends IInterface {
  void setBinderWithExtras(IBinder binder, Bundle extras) throws RemoteException;
  void setTimestamp(long ts) throws RemoteException;
  void registerClient(GamesClient client, long timestamp) throws RemoteException;
  void registerCallbacks(GamesCallbacks callbacks, String packageName, long timestamp, String extra) throws RemoteException;
  /**
   * start and count are passed on as two ints after the two strings; GamesServiceProxy checks
   * neither of them for range.
   */
  void requestPage(GamesCallbacks callbacks, String first, String second, int start, int count) throws RemoteException;
  void unregisterCallbacks(GamesCallbacks callbacks) throws RemoteException;
  void disconnect() throws RemoteException;
  Intent getIntent(String name, int first, int second) throws RemoteException;
  Bundle getExtras() throws RemoteException;
}
