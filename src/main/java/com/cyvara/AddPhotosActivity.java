/*
 * Shows the device's images in date-labelled grid sections so the user can pick up to nine for the
 * posting screen, with picks kept in PostedActivity's checkImages map keyed by file path. onCreate
 * lists the images on a background thread and posts message 111; the handler then calls
 * iteratorData to lay out the first 20, and each scroll event calls loadMoreData to append up to
 * 20 more. Both paths share timeChar, gridView, adapter and shownFiles, so a page continues the
 * last date section when its first file has the same label. iteratorData and the full-page branch
 * of loadMoreData write a 90 by 90 thumbnail to the external storage folder ibg_zjtx and record it
 * in SelnotiaDb, unless the database already lists one and the file is on disk. The finish button
 * hands the picks to PostedActivity.addImage.
 */
package com.cyvara;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import selnotia.dbop.SelnotiaDb;
import selnotia.fromzjtxpost.util.ThumbnailUtils;
import selnotia.jgzp.R;
import selnotia.util.FileIO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择照片
 */
public class AddPhotosActivity extends Activity {
	
	private LinearLayout backLy;//返回
	/**
	 * Doubles as the finish button and as the counter label, in the form 完成(n/9); it is rewritten
	 * after every select-all or deselect-all change.
	 */
	public TextView checkNum;//更新图片数量
	
	/**
	 * The full list is read on a background thread. shownFiles holds the files already shown, and its
	 * size is where the next page starts.
	 */
	List<FileInfo> files;//数据
	List<FileInfo> shownFiles;//展示数据
	/**
	 * Every date section is appended here in the order it is created, so sections appear in the
	 * order the files are iterated.
	 */
	public LinearLayout layout;//主布局
	public MyScrollView myScrollView;//主滚动条
	/**
	 * gridView, textView, dateLayout, button and adapter always point at the most recently created
	 * date section. Earlier sections are reached only through the tags set on their button and
	 * grid.
	 */
	private MyGridView gridView;//GirdView
	private TextView textView;//展示日期
	private LinearLayout dateLayout;//布局
	private Button button;//按钮
	public AddPhotoshopAdapter adapter;//适配器
	String rukouImg;
	
	/**
	 * Visible from onCreate until the handler gets message 111.
	 */
	private RelativeLayout loadingRL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform rejects the
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不带标题栏
		setContentView(R.layout.activity_zbt_addphoto);
		// Publishes this instance through the static Variable holder; onDestroy clears it again.
		Variable.addPhotosActivity = this;
		// Must exist before message 111 arrives, because iteratorData queries it for each file.
		db = new SelnotiaDb(AddPhotosActivity.this);
		
		loadingRL = (RelativeLayout)findViewById(R.id.add_loading);
		loadingRL.setVisibility(View.VISIBLE);
		
		layout = (LinearLayout)findViewById(R.id.list_grid);//主布局
		
		myScrollView = (MyScrollView)findViewById(R.id.myscroll);//滚动条
		myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {//监听滚动事件
			
			@Override
			public void onScroll(MyScrollView view) {
				// Every scroll callback appends the next page; once shownFiles holds every file,
				// the call adds nothing.
				loadMoreData();//加载更多数据
			}
		});
		
		backLy =  (LinearLayout)findViewById(R.id.update_left);//返回按钮
		backLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The on-screen back arrow clears these two shared selections, but the hardware
				// back key in onKeyDown does not.
				Variable.selectAddress.clear();
				Variable.selectPindao.clear();
				finish();
			}
		});
		
		final String ibgDir = FileIO.getSelnotiaPath(this, "img_tmp");
		
		checkNum = (TextView)findViewById(R.id.update_btn);
		checkNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击完成按钮执行的事件
				newUpdate(Variable.postedActivity.checkImages,ibgDir);
			}
		});
		// Shows the count of images PostedActivity already holds, so earlier picks count toward
		// the limit of nine.
		checkNum.setText("完成(" + Variable.postedActivity.checkImages.size() + "/9)");
		
		// Listing and sorting the image files can be slow, so it runs off the UI thread; only the
		// handler touches views.
		new Thread(){
			public void run() {
				SDCardNewImagesFile f = new SDCardNewImagesFile();
				files = f.getByListFile();//获取数据
				// shownFiles is created here, before the message is sent, so the handler never sees it
				// null.
				shownFiles = new ArrayList<FileInfo>();//实例化开始展示的圖片集合
				// The list rides along as msg.obj, but the handler ignores it and reads the files
				// field instead.
				handler.sendMessage(handler.obtainMessage(111,files));//发送消息到UI线程   
			};
		}.start();
			
	}
	
	/**
	 * 主线程的handler，跟新的UI主要在此处执行
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				// The spinner is hidden even when no files were found, leaving an empty list.
				loadingRL.setVisibility(View.GONE);
				iteratorData();//迭代把首页需要显示的内容
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 点击按钮执行更新图片
	 */
	public void newUpdate(LinkedHashMap<String, String> checkImages ,String ibgDir){
		// An empty map shows a toast and keeps the screen open. A null map skips the toast and
		// goes straight to addImage.
		if(checkImages != null && checkImages.size() <= 0){
			Toast.makeText(AddPhotosActivity.this, "请选择图片再上传", Toast.LENGTH_SHORT).show();
		}else{
			//更新图片操作
			PostedActivity activity = Variable.postedActivity;
			activity.addImage();
			//增加了图片后销毁该activity
			finish();
		}
	}
	
	int count = 0;//展示的个数
	
	/**
	 * 遍历数据 然后就行展示首页UI
	 */
	public void iteratorData(){
		// With a null or empty list nothing is drawn. Example: 45 files take the 20-file branch
		// and show files 0 to 19; 12 files take the else branch and show all 12.
		if(files != null && files.size() > 0){
			if(files.size() >= 20){
			for(int i = 0; i < 20; i++){
				String s = getDateLabel(files.get(i).lastModified);
				shownFiles.add(files.get(i));
				// A new thumbnail is made when the database has no entry or an empty entry for
				// this name, or when the thumbnail file under ibg_zjtx is gone.
				String importPath = db.getSDCardLoadingImage(files.get(i).name);
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ibg_zjtx/" + files.get(i).name);
				if(importPath == null || importPath.equals("") || file.exists() == false){
					Bitmap bitmap = null;
					BitmapFactory.Options opts=new BitmapFactory.Options();       //设置缩放大小
					// The decoder downsamples the full image so that a large photo is not loaded
					// at full size just to make a small thumbnail.
					opts.inSampleSize = 10;
					bitmap = BitmapFactory.decodeFile(files.get(i).path, opts);//获取原图
					if(bitmap != null){
						Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 90, 90);//生成缩略图
						bitmap.recycle();
						if(bitmap != null && bitmap.isRecycled()){
							bitmap.recycle();
						}
						// The thumbnail is saved before it is recycled, because saveBitmap
						// compresses its pixels.
						saveBitmap(files.get(i).name,files.get(i).path,thumb); 
						if(thumb != null && !thumb.isRecycled()){
							thumb.recycle();
						}
					}
				}
				
				// timeChar is null only before the very first file is placed, so this branch opens
				// the first date section.
				if(timeChar == null){
					ViewGridView obj = new ViewGridView();//获取所需信息
					List<FileInfo> list = new ArrayList<FileInfo>();//文件信息数据
					list.add(files.get(i));
					
					timeChar = s;
					// Each section is a fresh inflation of add_item_layout, holding a date label,
					// a select-all button and a grid.
					dateLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.add_item_layout, null);
					textView = (TextView)dateLayout.findViewById(R.id.date);
					textView.setText(timeChar);
					
					gridView = (MyGridView)dateLayout.findViewById(R.id.grid);//实例化girdView
					button = (Button)dateLayout.findViewById(R.id.btn_flag);
					// The button keeps its own grid, and the grid keeps its own file list, so the
					// click handler works on the right section after these fields move on to a
					// newer section.
					button.setTag(gridView);
					buttonListener(button);//每个button具体的事件
					
					obj.infos = list;//获取的数据
					obj.button = button;//获取每个的button
					adapter = new AddPhotoshopAdapter(this, list);
					gridView.setTag(obj);//存储自定义的结构体
					gridView.setAdapter(adapter);
					layout.addView(dateLayout);//添加布局
				}else{
					// Files join the current section only while consecutive labels match. Example:
					// labels 5月25日, 5月25日, 5月24日 give two sections of two and one files; a later
					// 5月25日 after 5月24日 would open a third.
					if(timeChar.equals(s)){//判断是否是同一天
						//如果是同一天
						ViewGridView obj = (ViewGridView)gridView.getTag();
						List<FileInfo> list = obj.infos;
						list.add(files.get(i));
						obj.infos = list;
						gridView.setTag(obj);
						adapter.setFileInfos(list);
						adapter.notifyDataSetChanged();
					}else{
						//如果不是同一天
						ViewGridView obj = new ViewGridView();
						// Refreshes the section being closed before the adapter field is replaced
						// by the new section's adapter.
						adapter.notifyDataSetChanged();
						List<FileInfo> list = new ArrayList<FileInfo>();
						list.add(files.get(i));
						
						timeChar = s;
						dateLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.add_item_layout, null);
						textView = (TextView)dateLayout.findViewById(R.id.date);
						textView.setText(timeChar);
						
						gridView = (MyGridView)dateLayout.findViewById(R.id.grid);
						button = (Button)dateLayout.findViewById(R.id.btn_flag);
						
						button.setTag(gridView);
						buttonListener(button);
						
						obj.button = button;
						obj.infos = list;
						adapter = new AddPhotoshopAdapter(this, list);
						gridView.setTag(obj);
						gridView.setAdapter(adapter);
						layout.addView(dateLayout);
					}
				}
			}
		}else{
			// Same steps as the 20-file branch, run over the whole list because it has fewer than
			// 20 files.
			for(int i = 0; i< files.size(); i++){
				String s = getDateLabel(files.get(i).lastModified);
				shownFiles.add(files.get(i));
				
				String importPath = db.getSDCardLoadingImage(files.get(i).name);
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ibg_zjtx/" + files.get(i).name);
				if(importPath == null || importPath.equals("") || file.exists() == false){
					Bitmap bitmap = null;
					BitmapFactory.Options opts=new BitmapFactory.Options();       //设置缩放大小
					opts.inSampleSize = 10;
					bitmap = BitmapFactory.decodeFile(files.get(i).path, opts);//获取原图
					if(bitmap != null){
						Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 90, 90);//生成缩略图
						bitmap.recycle();
						if(bitmap != null && bitmap.isRecycled()){
							bitmap.recycle();
						}
						saveBitmap(files.get(i).name,files.get(i).path,thumb); 
						if(thumb != null && !thumb.isRecycled()){
							thumb.recycle();
						}
					}
				}
				if(timeChar == null){
					ViewGridView obj = new ViewGridView();//获取所需信息
					List<FileInfo> list = new ArrayList<FileInfo>();//文件信息数据
					list.add(files.get(i));
					
					timeChar = s;
					dateLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.add_item_layout, null);
					textView = (TextView)dateLayout.findViewById(R.id.date);
					textView.setText(timeChar);
					
					gridView = (MyGridView)dateLayout.findViewById(R.id.grid);
					button = (Button)dateLayout.findViewById(R.id.btn_flag);
					button.setTag(gridView);
					buttonListener(button);
					
					obj.infos = list;
					obj.button = button;
					adapter = new AddPhotoshopAdapter(this, list);
					gridView.setTag(obj);
					gridView.setAdapter(adapter);
					layout.addView(dateLayout);
				}else{
					if(timeChar.equals(s)){//判断是否是同一天
						//如果是同一天
						ViewGridView obj = (ViewGridView)gridView.getTag();
						List<FileInfo> list = obj.infos;
						list.add(files.get(i));
						obj.infos = list;
						gridView.setTag(obj);
						adapter.setFileInfos(list);
						adapter.notifyDataSetChanged();
					}else{
						//如果不是同一天
						ViewGridView obj = new ViewGridView();
						adapter.notifyDataSetChanged();
						List<FileInfo> list = new ArrayList<FileInfo>();
						list.add(files.get(i));
						
						timeChar = s;
						dateLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.add_item_layout, null);
						textView = (TextView)dateLayout.findViewById(R.id.date);
						textView.setText(timeChar);
						
						gridView = (MyGridView)dateLayout.findViewById(R.id.grid);
						button = (Button)dateLayout.findViewById(R.id.btn_flag);
						
						button.setTag(gridView);
						buttonListener(button);
						
						obj.button = button;
						obj.infos = list;
						adapter = new AddPhotoshopAdapter(this, list);
						gridView.setTag(obj);
						gridView.setAdapter(adapter);
						layout.addView(dateLayout);
					}
				}
			}
			}
		}
	}
	
	/**
	 * button的监听事件
	 */
	@SuppressWarnings("deprecation")
	public void buttonListener(final Button button){
		// The listener reads its section through tags instead of the shared fields, which by click
		// time usually refer to another section.
		button.setOnClickListener(new View.OnClickListener() {//button点击事件
			
			@Override
			public void onClick(View v) {
				MyGridView gridV = (MyGridView)button.getTag();//获取每一个Gridview对象
				ViewGridView obj = (ViewGridView)gridV.getTag();//获取每一个Gridview相关信息
				List<FileInfo> infos = obj.infos;//获取对象中的文件信息
				// The button label itself holds the toggle state: 全选 means the next click selects,
				// and anything else means it deselects.
				boolean flag = button.getText().toString().equals("全选");
				if(flag){
					button.setText("全不选");
					button.setTextColor(getResources().getColor(R.drawable.white));//按钮上的字体颜色
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.sure2_ico2));//设置按钮背景
					//全部选中
					if(Variable.postedActivity.checkImages.size() < 9){
						for(int i = 0; i<gridV.getChildCount(); i++){
							if(Variable.postedActivity.checkImages.size() >= 9){
								break;
							}else{
								RelativeLayout relativeLayout = (RelativeLayout)gridV.getChildAt(i);
								AddPhotoshopAdapter.PhotoView photoView = (AddPhotoshopAdapter.PhotoView)relativeLayout.getTag();
								photoView.button.setBackgroundDrawable(getResources().getDrawable(R.drawable.photos_right_top2));
								// Child i is matched to infos.get(i), and the path is used as both
								// key and value, so picking an already picked image does not raise
								// the count.
								Variable.postedActivity.checkImages.put(infos.get(i).path,infos.get(i).path);
								photoView.flag = true;
								relativeLayout.setTag(photoView);
								checkNum.setText("完成(" + Variable.postedActivity.checkImages.size() + "/9)");
							}
						}
					}
				}else{
					button.setText("全选");
					button.setTextColor(getResources().getColor(R.drawable.black));//按钮上的字体颜色
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.sure_ico));//设置按钮背景
					//全部不选
					for(int i = 0; i<gridV.getChildCount(); i++){
						RelativeLayout relativeLayout = (RelativeLayout)gridV.getChildAt(i);
						AddPhotoshopAdapter.PhotoView photoView = (AddPhotoshopAdapter.PhotoView)relativeLayout.getTag();
						Variable.postedActivity.checkImages.remove(infos.get(i).path);
						photoView.button.setBackgroundDrawable(getResources().getDrawable(R.drawable.photos_right_top1));
						photoView.flag = false;
						relativeLayout.setTag(photoView);
						checkNum.setText("完成(" + Variable.postedActivity.checkImages.size() + "/9)");
					}
				}
			}
		});
	}

	/**
	 * 添加更多数据
	 */
	public void loadMoreData(){
		 // shownFiles grows only here and in iteratorData, so its size is the index of the next
		 // unshown file. Example: with 45 files and 20 shown, 40 < 45, so files 20 to 39 load. On
		 // the next call 60 is not < 45, so files 40 to 44 load. Later calls add nothing.
		 count = shownFiles.size();
		// The strict < sends the final page, even an exactly full one, to the else branch.
		// Example: with 40 files and 20 shown, 40 < 40 is false, so files 20 to 39 load there.
		if((count + 20) < files.size()){
			for (int i = count; i < (count + 20); i++) {
				String s = getDateLabel(files.get(i).lastModified);
				shownFiles.add(files.get(i));
				
				String importPath = db.getSDCardLoadingImage(files.get(i).name);
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ibg_zjtx/" + files.get(i).name);
				if(importPath == null || importPath.equals("") || file.exists() == false){
					Bitmap bitmap = null;
					BitmapFactory.Options opts=new BitmapFactory.Options();       //设置缩放大小
					opts.inSampleSize = 10;
					bitmap = BitmapFactory.decodeFile(files.get(i).path, opts);//获取原图
					if(bitmap != null){
						Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 90, 90);//生成缩略图
						if(bitmap != null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
						saveBitmap(files.get(i).name,files.get(i).path,thumb); 
						if(thumb != null && !thumb.isRecycled()){
							thumb.recycle();
						}
					}
				}
				
				if(timeChar == null){
					ViewGridView obj = new ViewGridView();//获取所需信息
					List<FileInfo> list = new ArrayList<FileInfo>();//文件信息数据
					list.add(files.get(i));
					
					timeChar = s;
					dateLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.add_item_layout, null);
					textView = (TextView)dateLayout.findViewById(R.id.date);
					textView.setText(timeChar);
					
					gridView = (MyGridView)dateLayout.findViewById(R.id.grid);
					button = (Button)dateLayout.findViewById(R.id.btn_flag);
					button.setTag(gridView);
					buttonListener(button);
					
					obj.infos = list;
					obj.button = button;
					gridView.setTag(obj);
					adapter = new AddPhotoshopAdapter(this, list);
					layout.addView(dateLayout);
				}else{
					if(timeChar.equals(s)){//判断是否是同一天
						//如果是同一天
						ViewGridView obj = (ViewGridView)gridView.getTag();
						List<FileInfo> list = obj.infos;
						list.add(files.get(i));
						obj.infos = list;
						gridView.setTag(obj);
						adapter.setFileInfos(list);
						adapter.notifyDataSetChanged();
					}else{
						//如果不是同一天
						adapter.notifyDataSetChanged();
						ViewGridView obj = new ViewGridView();
						List<FileInfo> list = new ArrayList<FileInfo>();
						list.add(files.get(i));
						
						timeChar = s;
						dateLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.add_item_layout, null);
						textView = (TextView)dateLayout.findViewById(R.id.date);
						textView.setText(timeChar);
						
						gridView = (MyGridView)dateLayout.findViewById(R.id.grid);
						button = (Button)dateLayout.findViewById(R.id.btn_flag);
						
						button.setTag(gridView);
						buttonListener(button);
						
						obj.button = button;
						obj.infos = list;
						adapter = new AddPhotoshopAdapter(this, list);
						gridView.setTag(obj);
						gridView.setAdapter(adapter);
						layout.addView(dateLayout);
					}
				}
			}
		}else{
			// This branch places the remaining files into sections without the thumbnail step used
			// above.
			for (int i = count; i < files.size(); i++) {
				String s = getDateLabel(files.get(i).lastModified);
				shownFiles.add(files.get(i));
				
				if(timeChar == null){
					ViewGridView obj = new ViewGridView();//获取所需信息
					List<FileInfo> list = new ArrayList<FileInfo>();//文件信息数据
					list.add(files.get(i));
					
					timeChar = s;
					dateLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.add_item_layout, null);
					textView = (TextView)dateLayout.findViewById(R.id.date);
					textView.setText(timeChar);
					
					gridView = (MyGridView)dateLayout.findViewById(R.id.grid);
					button = (Button)dateLayout.findViewById(R.id.btn_flag);
					button.setTag(gridView);
					buttonListener(button);
					
					obj.infos = list;
					obj.button = button;
					gridView.setTag(obj);
					adapter = new AddPhotoshopAdapter(this, list);
					layout.addView(dateLayout);
				}else{
					if(timeChar.equals(s)){//判断是否是同一天
						//如果是同一天
						ViewGridView obj = (ViewGridView)gridView.getTag();
						List<FileInfo> list = obj.infos;
						list.add(files.get(i));
						obj.infos = list;
						gridView.setTag(obj);
						
						textView.setText(timeChar);
						adapter.setFileInfos(list);
						adapter.notifyDataSetChanged();
					}else{
						//如果不是同一天
						adapter.notifyDataSetChanged();
						ViewGridView obj = new ViewGridView();
						List<FileInfo> list = new ArrayList<FileInfo>();
						list.add(files.get(i));
						
						timeChar = s;
						dateLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.add_item_layout, null);
						textView = (TextView)dateLayout.findViewById(R.id.date);
						textView.setText(timeChar);
						
						gridView = (MyGridView)dateLayout.findViewById(R.id.grid);
						button = (Button)dateLayout.findViewById(R.id.btn_flag);
						
						button.setTag(gridView);
						buttonListener(button);
						
						obj.infos = list;
						obj.button = button;
						adapter = new AddPhotoshopAdapter(this, list);
						gridView.setTag(obj);
						gridView.setAdapter(adapter);
						layout.addView(dateLayout);
					}
				}
			}
		}
	}
	private SelnotiaDb db;
	
	/**
	 * 保存bitmap到SD卡的某个位置
	 * @param fileName
	 * @param filePath
	 * @param bmp
	 */
	public void saveBitmap(final String fileName,final String filePath,Bitmap bmp) {
		Log.e("AddPhotosAdapter", "保存图片" + bmp);
		// Thumbnails live in one flat folder, named after the source file, so two images with the
		// same name share one thumbnail file.
		String savePath = android.os.Environment.getExternalStorageDirectory().getPath() + "/ibg_zjtx";
		File file = new File(savePath);
		if (!file.exists()) {
               // mkdir creates only this last folder level; the result is just logged.
               boolean result =  file.mkdir();
              Log.e("创建目录：",result + "");
          }
		// An existing file with this name is overwritten by the new thumbnail.
		File f = new File(savePath + "/", fileName);

		try {
			FileOutputStream out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			Log.i("AddPhotosAdapter", "已经保存");
			
			// The database row is written only when no entry exists. A stale row whose file was
			// deleted keeps its old value while the file is written again.
			String importPath = db.getSDCardLoadingImage(fileName);
			if(importPath == null){
				//记录原图路径与缩略图路径
				boolean flag = db.saveSDCard(fileName, filePath, f.getPath());
				Log.e("成功吗？？？？",flag ? "成功":"失败");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
 	/**
 	 * Holds the label of the latest section across iteratorData and every loadMoreData call, so
 	 * paging continues a section across page boundaries.
 	 */
 	private String timeChar = null;
	
	// 把时间转化为字符串，如5月25日
	public String getDateLabel(long time){
		// The label has no year, so images from the same day of different years match when they
		// sit next to each other. Example: a time in 25 May gives 5月25日.
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
		Date curDate = new Date(time);
		String str = formatter.format(curDate);
		return str;
	}
	
	/**
	 * 具体gridView对象的信息存储
	 */
	class ViewGridView{
		public List<FileInfo> infos;
		public Button button;
	}
	/**
	 * 返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the press of back, then still passes the event to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Only the latest adapter is reachable through the field, so only its bitmap is recycled
		// here.
		if (adapter != null && adapter.bitmap != null) {
			adapter.bitmap.recycle();
			adapter.bitmap = null;
		}
		// Clears the static reference only if it still points at this instance, so a newer
		// instance that registered itself is kept.
		if (Variable.addPhotosActivity == this) {
			Variable.addPhotosActivity = null;
		}
		finish();
		super.onDestroy();
	}
}
