package com.eltevio.dgc.activity;

import com.cyvara.PostedActivity;

/**
 * 频道页的发帖入口打开的发帖页
 */
public class PostedNewActivity extends PostedActivity {
}
