/*
 * Initialises SharedPrefUtils at startup, then records the network state once and again on every
 * connectivity broadcast. get answers the two location keys from the freshest last-known fix and
 * queries the location service on every call.
 */
package selnotia.global;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltevio.dgc.util.sp.SharedPrefUtils;

/**
 * 应用类：初始化 SharedPrefUtils，并记下网络状态
 */
public class SelnotiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before saveNetStatus, which goes through SharedPrefUtils.getInstance.
        SharedPrefUtils.init(this);
        saveNetStatus();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saveNetStatus();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 全局的值：gps_lng、gps_lat 是最近一次定位的经纬度；没有定位或别的名字时为 null
     */
    public Object get(String key) {
        Location loc = null;
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp across the enabled providers; for
                // example, a fix at time 200 beats one at 100.
                if (l != null && (loc == null || l.getTime() > loc.getTime()))
                    loc = l;
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws, and the caller gets null, the same as
            // when there is no fix.
            return null;
        }
        if (loc == null)
            return null;
        return "gps_lng".equals(key) ? (Object) loc.getLongitude() : "gps_lat".equals(key) ? (Object) loc.getLatitude() : null;
    }

    @SuppressWarnings("deprecation")
    private void saveNetStatus() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives No, and an active network that is not connected gives UnKnown.
        // Wi-Fi gives Wifi, and every other network type gives Mobile.
        SharedPrefUtils.getInstance().putsNetStatus(info == null ? "No" : !info.isConnected() ? "UnKnown"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi" : "Mobile");
    }
}
