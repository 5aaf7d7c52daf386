/*
 * Photo picker screen: scans images on a background thread, groups them by folder, and shows one
 * folder in a grid beside a toggleable folder list. The chosen list is handed to the grid adapter
 * itself, sent to the preview screen as copies, and replaced by the preview's version in
 * onActivityResult. The done button returns a copy to the caller with result code 99. All
 * resources are resolved by name at runtime through res.
 */
package com.ixmerel.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerel.tools.adapter.AddPhotosGridViewAdapter;
import com.ixmerel.tools.adapter.AddPhotosListAdapter;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.entity.ImageBucket;
import com.ixmerel.tools.entity.ImageItem;
import com.ixmerel.tools.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 选图：存储卡上的图片按文件夹分组，最多选 9 张；完成时以结果码 99 带回 chosen_photos_data
 */
public class AddPhotosActivity extends Activity {
    private final List<ImageItem> chosen = new ArrayList<>();
    private final List<ImageBucket> buckets = new ArrayList<>();
    private GridView gridView;
    private ListView folderList;
    private View shade;
    private TextView folderText, doneText;
    private AddPhotosGridViewAdapter gridAdapter;
    private AddPhotosListAdapter listAdapter;

    /**
     * getIdentifier returns 0 for an unknown name, so a renamed resource fails only when that
     * lookup runs.
     */
    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(res("w_activity_add_photos_layout", "layout"));
        gridView = (GridView) findViewById(res("add_photos_gv", "id"));
        folderList = (ListView) findViewById(res("add_photos_lv", "id"));
        shade = findViewById(res("add_photos_zhe_dang_ll", "id"));
        folderText = (TextView) findViewById(res("add_photos_folder_tv", "id"));
        doneText = (TextView) findViewById(res("add_photos_data_tv", "id"));
        // The adapter receives the chosen list object itself, not a copy.
        gridAdapter = new AddPhotosGridViewAdapter(this, chosen);
        gridView.setAdapter(gridAdapter);
        listAdapter = new AddPhotosListAdapter(this);
        folderList.setAdapter(listAdapter);
        // The counter starts at "完成(0/9)".
        setchosePicNum(0);

        View.OnClickListener toggleFolders = new View.OnClickListener() {
            public void onClick(View v) {
                // The list and the shade always share one visibility, derived from the list's
                // current state.
                int shown = folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                folderList.setVisibility(shown);
                shade.setVisibility(shown);
            }
        };
        folderText.setOnClickListener(toggleFolders);
        shade.setOnClickListener(toggleFolders);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBucket(position);
                folderList.setVisibility(View.GONE);
                shade.setVisibility(View.GONE);
            }
        });
        findViewById(res("add_photos_preview_tv", "id")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Preview opens only when something is chosen. Both lists it sends are the
                // selection, so it pages through the chosen images starting from the first one,
                // with request code 99.
                if (chosen.size() > 0) {
                    Intent intent = new Intent(AddPhotosActivity.this, PhotosPreviewActivity.class);
                    intent.putExtra("from", "add_photos_action");
                    // Copies keep the preview's edits out of chosen until onActivityResult accepts
                    // them.
                    intent.putExtra("photos_data", new ArrayList<>(chosen));
                    intent.putExtra("chosen_position", 0);
                    intent.putExtra("chosen_photos_data", new ArrayList<>(chosen));
                    startActivityForResult(intent, 99);
                }
            }
        });
        findViewById(res("add_photos_data_ll", "id")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The result code is 99, not RESULT_OK (-1), so callers must test for 99.
                setResult(99, new Intent().putExtra("chosen_photos_data", new ArrayList<>(chosen)));
                finish();
            }
        });
        // Runs last because its posted callback uses listAdapter and showBucket, which need the
        // views and adapters set up above.
        loadBuckets();
    }

    /**
     * 在后台线程找图片，按所在文件夹分组（文件夹按名字排序，组内新的在前）
     */
    private void loadBuckets() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                List<File> files = SystemUtils.imageFiles();
                // Sorting newest-first before grouping keeps each folder's list in that order;
                // e.g. a file modified at 200 precedes one at 100.
                files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                final Map<String, ImageBucket> byFolder = new TreeMap<>();
                for (File f : files) {
                    // Grouping uses only the parent directory's name, so two directories with the
                    // same name fall into one bucket. The TreeMap orders buckets by that name.
                    String folder = f.getParentFile().getName();
                    if (!byFolder.containsKey(folder)) {
                        byFolder.put(folder, new ImageBucket(folder));
                    }
                    ImageItem item = new ImageItem();
                    // The full path is the id that the preview compares to match selections.
                    item.setId(f.getPath());
                    item.setOrigin_path(f.getPath());
                    byFolder.get(folder).getImageItemList().add(item);
                }
                main.post(new Runnable() {
                    public void run() {
                        // buckets is filled on the main thread, where showBucket also reads it.
                        buckets.addAll(byFolder.values());
                        listAdapter.setData(buckets);
                        // With no images, the grid stays empty and the folder label keeps its
                        // layout text.
                        if (buckets.size() > 0) {
                            showBucket(0);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * position indexes buckets in the order they were given to listAdapter.
     */
    private void showBucket(int position) {
        folderText.setText(buckets.get(position).getBucketName());
        gridAdapter.setData(buckets.get(position).getImageItemList());
    }

    /**
     * 滑动时暂停加载图片，停下来再加载
     */
    public void setPauseListener(final BitmapUtils bitmapUtils) {
        // Only a fling pauses loading; touch scrolling and idle resume it. This must be called
        // after onCreate has assigned gridView.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    bitmapUtils.pauseTasks();
                } else {
                    bitmapUtils.resumeTasks();
                }
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setchosePicNum(int count) {
        doneText.setText("完成(" + count + "/9)");
    }

    /**
     * 预览返回：换成预览里的选择，旋转过的图片交给网格
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            // The preview returns RESULT_OK on back, and its list replaces the whole selection
            // here.
            List<ImageItem> back = new ArrayList<>((List<ImageItem>) data.getSerializableExtra("chosen_photos_data"));
            chosen.clear();
            chosen.addAll(back);
            // rotation_map maps item id to the rotated item, as recorded by the preview.
            gridAdapter.notifyRotation((HashMap<String, ImageItem>) data.getSerializableExtra("rotation_map"));
            setchosePicNum(chosen.size());
        }
    }
}
