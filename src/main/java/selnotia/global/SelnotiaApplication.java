package selnotia.global;

import android.app.Application;

import com.eltevio.dgc.util.sp.SharedPrefUtils;

/**
 * 应用类
 */
public class SelnotiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefUtils.init(this);
    }
}
