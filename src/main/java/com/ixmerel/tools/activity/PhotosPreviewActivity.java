package com.ixmerel.tools.activity;

import android.app.Activity;

public class PhotosPreviewActivity extends Activity {
}
