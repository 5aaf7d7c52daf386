/*
 * Full-screen pager over photos_data, showing one image at a time with an index counter. In
 * picking mode (from is add_photos_action), the chose and rotate buttons edit chosen, capped at
 * nine, and rotationMap; back returns both with RESULT_OK. In any other mode only save is shown,
 * writing the displayed bitmap as a JPEG into save_photos_path. show checks the index and
 * refreshes the counter, rotation, image and chose icon, and every button handler ends by calling
 * it.
 */
package com.ixmerel.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.entity.ImageItem;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 看图，左右翻页。from 为 add_photos_action 时可以选中和旋转，返回时带回选择和旋转过的图片；
 * 为 preview_photos_action 时可以把当前图片保存到 save_photos_path
 */
public class PhotosPreviewActivity extends Activity {
    private List<ImageItem> photos;
    private ArrayList<ImageItem> chosen;
    private final HashMap<String, ImageItem> rotationMap = new HashMap<>();
    private int position;
    private ImageView imageView, choseView;
    private TextView numText;
    private BitmapUtils bitmapUtils;

    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(res("w_activity_preview_photos", "layout"));
        Intent intent = getIntent();
        // A missing or different from value means viewing mode.
        boolean adding = "add_photos_action".equals(intent.getStringExtra("from"));
        photos = (List<ImageItem>) intent.getSerializableExtra("photos_data");
        chosen = (ArrayList<ImageItem>) intent.getSerializableExtra("chosen_photos_data");
        // Defaults to the first image.
        position = intent.getIntExtra("chosen_position", 0);
        final String savePath = intent.getStringExtra("save_photos_path");
        bitmapUtils = new BitmapUtils(this);
        imageView = (ImageView) findViewById(res("preview_photos_iv", "id"));
        numText = (TextView) findViewById(res("preview_photos_num_tv", "id"));
        choseView = (ImageView) findViewById(res("preview_photos_chose_iv", "id"));
        View rotateView = findViewById(res("preview_photos_rotate_tv", "id"));
        View saveView = findViewById(res("preview_photos_save_tv", "id"));
        choseView.setVisibility(adding ? View.VISIBLE : View.GONE);
        rotateView.setVisibility(adding ? View.VISIBLE : View.GONE);
        saveView.setVisibility(adding ? View.GONE : View.VISIBLE);

        findViewById(res("activity_photos_pager_left_iv", "id")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // show ignores out-of-range indexes, so left on the first image and right on the
                // last do nothing.
                show(position - 1);
            }
        });
        findViewById(res("activity_photos_pager_right_iv", "id")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show(position + 1);
            }
        });
        choseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Membership is matched by id, so a chosen image is removed.
                int index = chosenIndex(photos.get(position));
                if (index >= 0) {
                    chosen.remove(index);
                } else if (chosen.size() < 9) {
                    chosen.add(photos.get(position));
                }
                show(position);
            }
        });
        rotateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageItem item = photos.get(position);
                // The degree keeps growing (90, 180, 270, 360, 450…) and the item is changed in
                // place. Repeated turns overwrite the same rotationMap entry.
                item.setRotationDegree(item.getRotationDegree() + 90);
                rotationMap.put(item.getId(), item);
                show(position);
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save(savePath);
            }
        });
        show(position);
    }

    private int chosenIndex(ImageItem item) {
        // A null chosen list, possible in viewing mode, yields -1, so the icon shows as not
        // chosen.
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            if (chosen.get(i).getId().equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void show(int index) {
        // Also covers a null photos extra, so every button does nothing then.
        if (photos == null || index < 0 || index >= photos.size()) {
            return;
        }
        position = index;
        ImageItem item = photos.get(index);
        numText.setText((index + 1) + "/" + photos.size());
        // Only the view is rotated, not the bitmap's pixels; e.g. 450 % 360 = 90.
        imageView.setRotation(item.getRotationDegree() % 360);
        bitmapUtils.display(imageView, item.getOrigin_path());
        choseView.setImageResource(res(chosenIndex(item) >= 0 ? "w_add_photos_item_chosed_btn"
                : "w_add_photos_item_chose_btn", "drawable"));
    }

    private void save(String dir) {
        Drawable d = imageView.getDrawable();
        // A null directory and an image not yet loaded both show the same "not loaded yet" toast.
        if (dir == null || !(d instanceof BitmapDrawable)) {
            Toast.makeText(this, "图片还没有加载完", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is the item id plus ".jpg"; an existing file with that name is overwritten.
        File file = new File(dir, photos.get(position).getId() + ".jpg");
        // JPEG quality 90. try-with-resources closes the stream, and a write failure shows a toast
        // and skips the media store step.
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((BitmapDrawable) d).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            SystemUtils.savePicInfoToMediaStore(this, file.getPath());
        } catch (IllegalArgumentException e) {
            // 新系统的媒体库不让改 _data，图片已经保存，只是不进图库
            LogUtils.e("savePicInfoToMediaStore: " + e.getMessage());
        }
        Toast.makeText(this, "已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // In viewing mode chosen may be null and rotationMap stays empty.
        setResult(RESULT_OK, new Intent().putExtra("chosen_photos_data", chosen).putExtra("rotation_map", rotationMap));
        super.onBackPressed();
    }
}
