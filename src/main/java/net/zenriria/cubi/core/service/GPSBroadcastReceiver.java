/*
 * Keeps whether the GPS location provider is enabled in a static field and passes each change on
 * to registered listeners. Every broadcast re-reads the provider state from LocationManager,
 * stores it, and calls gpsAvailable or gpsUnavailable on each registered listener.
 * getCurrentGpsState asks the system only while no value has been stored yet. The listeners and
 * the state are static, so every receiver instance shares them.
 */
package net.zenriria.cubi.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zenriria.cubi.CubiApplication;

public class GPSBroadcastReceiver extends BroadcastReceiver {

  private static final String TAG = GPSBroadcastReceiver.class.getSimpleName();

  /**
   * A CopyOnWriteArrayList lets notifyStateToAll iterate while listeners register or unregister,
   * without a ConcurrentModificationException.
   */
  private static List<GPSStateReceiverListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Null until the first lazy read or broadcast; after that it always holds the last value read.
   */
  private static Boolean enabled = null;

  public interface GPSStateReceiverListener {
    void gpsAvailable();

    void gpsUnavailable();
  }

  public static void registerGpsListener(GPSStateReceiverListener gpsListener) {
    synchronized (gpsListener) {
      listeners.add(gpsListener);
    }
  }

  public static void unregisterGpsListener(GPSStateReceiverListener gpsListener) {
    synchronized (gpsListener) {
      listeners.remove(gpsListener);
    }
  }

  /**
   * Reads the system only on the first call before any broadcast; later calls return the cached
   * value, which only onReceive refreshes.
   */
  public static boolean getCurrentGpsState() {
    if (enabled == null) {
      LocationManager service = (LocationManager) CubiApplication.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
      enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    return enabled == null ? false : enabled;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i(TAG, "Intent gps broadcast received");
    if (intent == null) {
      return;
    }
    LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // The state is re-read from the system rather than taken from the intent, so the value stays
    // correct even if an intent carries no extras.
    enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    notifyStateToAll();
    Log.e(TAG, "gps enabled: " + enabled);
  }

  private void notifyStateToAll() {
    Log.i(TAG, "Notifying gps state to " + listeners.size() + " listener(s)");
    if (listeners.size() > 0)
      for (GPSStateReceiverListener listener : listeners)
        notifyState(listener);
  }

  private void notifyState(GPSStateReceiverListener listener) {
    if (enabled == null || listener == null)
      return;

    if (enabled) listener.gpsAvailable();
    else listener.gpsUnavailable();
  }
}
