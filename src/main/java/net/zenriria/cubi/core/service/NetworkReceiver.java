/*
 * Tracks connectivity in static state shared by all instances and pushes each change to registered
 * listeners. On a broadcast with extras it reads the active NetworkInfo and sets connected and
 * currentStatus. Wi-Fi gives WIFI, the four mobile types give MOBILE, and any other type or no
 * active network gives not connected and UNKNOW. It then notifies every listener.
 * getCurrentNetworkState fills only connected lazily, so currentStatus stays UNKNOW until the
 * first broadcast.
 */
package net.zenriria.cubi.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zenriria.cubi.CubiApplication;

public class NetworkReceiver extends BroadcastReceiver {

  private static final String TAG = NetworkReceiver.class.getSimpleName();
  private static Context appContext = null;
  private static List<NetworkStateReceiverListener> listeners = new CopyOnWriteArrayList<>();
  private static Boolean connected = null;
  /**
   * Set only in onReceive; it stays UNKNOW until the first broadcast arrives.
   */
  private static int currentStatus = NetworkReceiver.NETWORK_STATUS_UNKNOW;

  public static final int NETWORK_STATUS_NOT_CONNECTED = 0;
  public static final int NETWORK_STATUS_WIFI = 1;
  public static final int NETWORK_STATUS_MOBILE = 2;
  public static final int NETWORK_STATUS_UNKNOW = -1;

  public interface NetworkStateReceiverListener {
    void networkAvailable(boolean isWifi);

    void networkUnavailable();
  }

  public static void initContext(Context context) {
    appContext = context;
  }

  public static void registerNetworkListener(NetworkStateReceiverListener networkListener) {
    synchronized (networkListener) {
      listeners.add(networkListener);
    }
  }

  public static void unregisterNetworkListener(NetworkStateReceiverListener networkListener) {
    synchronized (networkListener) {
      listeners.remove(networkListener);
    }
  }

  public static boolean getCurrentNetworkState() {
    if (connected == null) {
      ConnectivityManager cm =
        (ConnectivityManager) CubiApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      connected = activeNetwork != null &&
        activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }
    // connected is non-null after the lazy read above, so this returns the cached value.
    return connected != null ? connected : false;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {

    Log.i(TAG, "Intent broadcast received");
    // Broadcasts without extras are ignored entirely, so neither state field changes and no
    // listener is notified.
    if (intent == null || intent.getExtras() == null)
      return;

    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
    if (activeNetworkInfo != null) {
      // connected reflects the connection state, but currentStatus below is still set from the
      // type. A Wi-Fi network that is still connecting therefore gives connected false with status
      // WIFI, and listeners get networkUnavailable.
      connected = (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED);

      int type = activeNetworkInfo.getType();
      if (type == ConnectivityManager.TYPE_WIFI) currentStatus = NETWORK_STATUS_WIFI;
      else if (type == ConnectivityManager.TYPE_MOBILE
        || type == ConnectivityManager.TYPE_MOBILE_DUN
        || type == ConnectivityManager.TYPE_MOBILE_HIPRI
        || type == ConnectivityManager.TYPE_MOBILE_SUPL)
        currentStatus = NETWORK_STATUS_MOBILE;
      else {
        // Any other network type counts as disconnected, even when its state is CONNECTED.
        connected = false;
        currentStatus = NETWORK_STATUS_UNKNOW;
      }
    } else {
      connected = false;
      currentStatus = NETWORK_STATUS_UNKNOW;
    }
    // Example: an active Wi-Fi network in state CONNECTED sets connected true and status 1, so
    // each listener receives networkAvailable(true). A connected mobile network gives
    // networkAvailable(false).
    notifyStateToAll();
    Log.e(TAG, "currentStatus: " + currentStatus + " -- connected: " + connected);
  }

  private void notifyStateToAll() {
    Log.i(TAG, "Notifying state to " + listeners.size() + " listener(s)");
    if (listeners.size() > 0)
      for (NetworkStateReceiverListener listener : listeners)
        notifyState(listener);
  }

  private void notifyState(NetworkStateReceiverListener listener) {
    if (connected == null || listener == null)
      return;

    // The isWifi argument is true only for NETWORK_STATUS_WIFI, so mobile connections report
    // false.
    if (connected)
      listener.networkAvailable(currentStatus == NETWORK_STATUS_WIFI);
    else listener.networkUnavailable();
  }
}
