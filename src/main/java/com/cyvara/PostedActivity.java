/*
 * Screen for composing a post. It registers itself in Variable.postedActivity so the photo
 * picker's adapter can write chosen paths into checkImages, opens the picker and the channel
 * chooser, and shows what they return. The followed-channel list is loaded on a BackTask into a
 * static field of SelectPinDaoActivity before that activity starts. The chosen channel name comes
 * back through the static SelectPinDaoActivity.selectPindao map, not through the result Intent.
 */
package com.cyvara;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.LinkedHashMap;

import selnotia.dbop.SelnotiaDb;
import selnotia.dfmh.SelectPinDaoActivity;
import selnotia.jgzp.R;
import selnotia.pindao.PindaoInfoCacher;
import selnotia.util.BackTask;

/**
 * 发帖页：选择发到哪个频道（关注的频道里选），从存储卡选图片
 */
public class PostedActivity extends Activity {
	private static final int REQ_PINDAO = 1;
	/** 选中的图片：路径 -> 路径，保持顺序 */
	public LinkedHashMap<String, String> checkImages = new LinkedHashMap<String, String>();
	private TextView channelText;
	private TextView picNumText;
	private SelnotiaDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zbt_posted);
		// This must happen before the picker opens, because AddPhotoshopAdapter reads and writes
		// checkImages through this static field.
		Variable.postedActivity = this;
		db = new SelnotiaDb(this);
		picNumText = (TextView) findViewById(R.id.posted_pic_num_tv);
		findViewById(R.id.posted_pic_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PostedActivity.this, AddPhotosActivity.class));
			}
		});
		channelText = (TextView) findViewById(R.id.posted_chose_channel_tv);
		channelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PindaoInfoCacher cacher = new PindaoInfoCacher(PostedActivity.this, db, null, false, null, null);
				// The first Runnable fills the static list that the chooser reads, and the second
				// opens the chooser.
				new BackTask(new Runnable() {
					public void run() {
						SelectPinDaoActivity.pindaoList = cacher.getPindaoList();
					}
				}, new Runnable() {
					public void run() {
						startActivityForResult(new Intent(PostedActivity.this, SelectPinDaoActivity.class), REQ_PINDAO);
					}
				}).execute();
			}
		});
	}

	/**
	 * 选图页完成后调用：显示选了几张
	 */
	public void addImage() {
		picNumText.setText("已选" + checkImages.size() + "张图片");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 88 is treated as a pick, and the name is read from the static map
		// rather than from data.
		if (requestCode == REQ_PINDAO && resultCode == 88) {
			channelText.setText(SelectPinDaoActivity.selectPindao.get("selectPindao"));
		}
	}
}
