package com.eltevio.dgc.activity;

import android.app.Activity;

public class FriendListActivity extends Activity {
}
