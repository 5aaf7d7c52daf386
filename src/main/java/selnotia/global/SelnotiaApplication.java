package selnotia.global;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
        SharedPrefUtils.init(this);
        saveNetStatus();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saveNetStatus();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    private void saveNetStatus() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        SharedPrefUtils.getInstance().putsNetStatus(info == null ? "No" : !info.isConnected() ? "UnKnown"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi" : "Mobile");
    }
}
