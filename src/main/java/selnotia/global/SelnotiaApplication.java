package selnotia.global;

import android.app.Application;

/**
 * 应用类
 */
public class SelnotiaApplication extends Application {
}
