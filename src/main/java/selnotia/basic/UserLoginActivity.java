package selnotia.basic;

import com.eltevio.dgc.activity.LoginActivity;

/**
 * 登录，同 LoginActivity
 */
public class UserLoginActivity extends LoginActivity {
}
