package com.eltevio.dgc.activity;

import android.app.Activity;

public class EditPostActivity extends Activity {
}
