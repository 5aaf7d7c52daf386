package com.eltevio.dgc.activity;

import android.app.Activity;

public class PersonalMainActivity extends Activity {
}
