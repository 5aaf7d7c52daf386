/*
 * Reply input bar inflated from posted_group_widget. It exposes its text field, buttons and
 * picture strip as public fields for the host to wire up, and holds post state. llPictrue rebuilds
 * thumbnails from pictrueMap; showPictrue and hideWidget toggle the strip. A paint board can be
 * shown or hidden and given one of three backgrounds. The recorder reports uploads: on success,
 * audio_id and xlen are set and the red icon appears.
 */
package com.eltevio.dgc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerel.tools.bitmap.BitmapUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import selnotia.jgzp.R;

/**
 * 回复输入条：文字、发送、选图、拍照、录音，选好的图片和录好的语音
 */
public class PostedWidgetGroup extends LinearLayout {
    public Button sendBtn;
    public EditText content;
    public View picBtn;
    public View cameraBtn;
    /** 选中的图片：本地路径 -> 本地路径，保持顺序 */
    public Map<String, String> pictrueMap = new LinkedHashMap<>();
    /** 已上传的图片：本地路径 -> 图片 id，保持顺序 */
    public Map<String, String> uploadSend = new LinkedHashMap<>();
    public View pitrueNumRl;
    public TextView pictrueNum;
    public LinearLayout pictrueLayout;
    public View redIco;
    public PaintBoardView paintBoardView;
    public String audio_id;
    /**
     * Length reported by the recorder for the last successful upload.
     */
    public long xlen;
    public String img_dw_id;

    /** 画板可选的背景颜色 */
    static final int[] BOARD_COLORS = {R.drawable.white, R.drawable.detail_yellow_bg, R.drawable.comm_blue_light};

    private final AudioRecordLayout audioRecord;
    private final BitmapUtils bitmapUtils;

    public PostedWidgetGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching the inflated children to this group must happen first, because every
        // findViewById below looks inside it.
        LayoutInflater.from(context).inflate(R.layout.posted_group_widget, this, true);
        sendBtn = (Button) findViewById(R.id.posted_send_btn);
        content = (EditText) findViewById(R.id.posted_content_et);
        picBtn = findViewById(R.id.posted_pic_btn);
        cameraBtn = findViewById(R.id.camera_btn);
        pitrueNumRl = findViewById(R.id.posted_pic_num_rl);
        pictrueNum = (TextView) findViewById(R.id.posted_pic_num_tv);
        pictrueLayout = (LinearLayout) findViewById(R.id.posted_pic_ll);
        redIco = findViewById(R.id.posted_red_ico);
        paintBoardView = (PaintBoardView) findViewById(R.id.paint_board);
        final View paintArea = findViewById(R.id.paint_board_area);
        findViewById(R.id.dw_paint_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each click flips the paint area between visible and gone.
                paintArea.setVisibility(paintArea.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.paint_board_color_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The colorId passed back to setBgColor is applied directly as the board's
                // background resource.
                BgColorDialog dialog = BgColorDialog.getInstance(getContext(), BOARD_COLORS);
                dialog.setLisenter(new BgColorDialog.BgColorLisenter() {
                    public void setBgColor(int pos, int colorId) {
                        paintBoardView.setBackgroundResource(colorId);
                    }
                });
                dialog.show();
            }
        });
        // Thumbnails use a BitmapUtils whose memory cache and thread pool are static and shared
        // across instances.
        bitmapUtils = new BitmapUtils(context);
        audioRecord = (AudioRecordLayout) findViewById(R.id.posted_audio_record);
        audioRecord.setListener(new AudioRecordLayout.AudioRecordLayoutListener() {
            public void onPreRecord() {
            }

            // The finished recording is not used here; only onAudioSended changes state.
            public boolean onRecordCompleted(boolean bFlag, String msg, long length, String path) {
                return false;
            }

            public void onAudioSended(boolean bFlag, String msg, String id, long length) {
                // A failed upload leaves the previous audio_id and xlen untouched.
                if (bFlag) {
                    audio_id = id;
                    xlen = length;
                    redIco.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 交给录音控件：录音文件以 udid、kind 命名，uploadUrl 为 null 时用默认的语音上传地址
     */
    public void setInitInfo(String udid, String kind, String uploadUrl) {
        audioRecord.setInitInfo(udid, kind, uploadUrl);
    }

    /**
     * 收起图片区，准备打字
     */
    public void hideWidget() {
        pictrueLayout.setVisibility(GONE);
    }

    /**
     * 按 pictrueMap 重排图片区的缩略图
     */
    public void llPictrue() {
        pictrueLayout.removeAllViews();
        // 60 dp square thumbnails, e.g. 60 × 2.0 = 120 px.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        // LinkedHashMap keys iterate in insertion order, so thumbnails follow the order in which
        // pictures were added.
        for (String path : pictrueMap.keySet()) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pictrueLayout.addView(iv, new LayoutParams(size, size));
            // The key is used as a local file path and loads asynchronously into the new
            // ImageView.
            bitmapUtils.display(iv, path);
        }
    }

    public void showPictrue() {
        pictrueLayout.setVisibility(VISIBLE);
    }
}
