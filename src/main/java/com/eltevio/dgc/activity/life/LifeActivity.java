package com.eltevio.dgc.activity.life;

import android.app.Activity;

public class LifeActivity extends Activity {
}
