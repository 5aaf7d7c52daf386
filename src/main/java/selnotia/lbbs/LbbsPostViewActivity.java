package selnotia.lbbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.eltevio.dgc.activity.LoginActivity;
import com.eltevio.dgc.entity.UserInfo;
import com.eltevio.dgc.util.DBManager;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.KeyboardListenRelativeLayout;
import com.eltevio.dgc.widget.PostedWidgetGroup;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.eltevio.dgc.widget.custom.LoadingDialog;
import com.ixmerel.tools.activity.AddPhotosActivity;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.db.DbUtils;
import com.ixmerel.tools.widget.CircleImageView;
import com.ixmerel.tools.widget.CustomTitleLayout;

import selnotia.dbop.SdKeyValueDb;
import selnotia.img.CommCutImgUtil;
import selnotia.img.TouxiangUtil;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.pindao.PindaoInfo;
import selnotia.pindao.PindaoInfoCacher;
import selnotia.pindao.PindaoMemInfo;
import selnotia.util.ScreenUtil;
import selnotia.widget.CSShareLayout;
import selnotia.widget.CommReplyDialog;
import selnotia.widget.ImageListViewDialog;
import selnotia.widget.LoadingStatusLayout;
import selnotia.widget.MyAlertDialog;
import selnotia.widget.ShakeSensorUtil;
import selnotia.widget.TitleSimpleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class LbbsPostViewActivity extends LbbsBaseActivity implements CSShareLayout.CSShareLinsenter, AbsListView.OnScrollListener, ShakeSensorUtil.ShakeLisenter, NetApi.NetApiListener {

    public String tag = "LbbsPostViewActivity-TAG";

    /**
     * Assigned in onCreate, so it always holds the most recently created instance of this screen.
     */
    public static LbbsPostViewActivity lbbsPostViewActivity;//引用

    public static String BUNDLE_KEY = "LbbsPostViewActivity.bundlekey";
    /**
     * Computed once when the class loads. Camera captures are written into this folder.
     */
    public final static String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + "Camera";

    static boolean bCheckLocFlag = false;

    BitmapUtils bitmapUtils;
    NetApi cacheNetApi;
    private DbUtils dbUtils;
    ImageListViewDialog dialog;
    PostedWidgetGroup group;
    List<String> imgIdsList;
    List<String> supportList;
    RelativeLayout supportListRl;
    GridView visitorGridView;

    LBbsPostInfo info = new LBbsPostInfo();

    String post_id, kind, kind_id, subject, content, loc_addr, xkind, rukouImg;
    double gps_lat, gps_lng;
    List<UserInfo> userInfos;
    List<PindaoMemInfo> visitorList;
    boolean bManage = false;
    int kind_pm = -1;
    Drawable nmBmp = null;
    LayoutInflater mInflater;
    public List<LbbsPostReplyInfo> replysList = null;

    public LbbsReplyAdapter replysAdapter = null;

    public LbbsPostReplyInfo postReplyInfo;

    TextView descText, contentText, praiseNum, praiseUserNum, kindText, timeText, userText, distanceText, replyNumText, replyNumTextView, replyText, editText, delText;
    ImageView iv, zanICO;

    View kindArea = null;
    ImageView kindLogoView = null;
    TextView subjectText = null;
    ImageView touxiangView = null;

    View replyPostView = null;

    View topAreaView = null;
    ListView listView = null;
    boolean bPullRefresh = false;

    PindaoInfoCacher pindaoCache = null;
    boolean isJiaed = false;

    SdKeyValueDb kvdb = null;

    View addPdView = null;

    String audioId = null;
    long audioLen = 0;
    AudioPlayLayout audioPlay = null;
    View audioPlayArea = null;

    CommReplyDialog commReplyDialog = null;

    View visitorMoreView = null;

    LoadingStatusLayout loadingStatus = null;
    View loading = null;
    TextView loadText = null;

    View loadResultView = null;
    TextView retText = null;

    View refreshView = null;

    TouxiangUtil txUtil = null;
    CommCutImgUtil commImgUtil = null;
    CommCutImgUtil commLogoUtil = null;

    NetApi netApi = null;
    NetApi subNetApi = null;
    NetApi viewApi = null;
    NetApi replyApi = null;

    ShakeSensorUtil shakeUtil = null;

    View postPopBtn = null;

    View rootView = null;

    int pno = 0;
    int page_len = 10;


    int last_item_cnt = 0;
    int showDialogId = 0;
    int reply_url = -1;


    boolean bShowLastReply = true;

    boolean bGetPostInfoEnd = false;

    ScreenUtil screenUtil = null;

    OnekeyShare oks = null;

    List<String> imgIdList = new ArrayList<>();
    List<ImgBean> imgViewList = new ArrayList<>();

    private Context mContext;

    PopupWindow popMenu = null;

    private KeyboardListenRelativeLayout keyboardListenRelativeLayout;

    PopupWindow popupWindow;

    private String groupContent = null;

    private RelativeLayout zanBtn;

    private RelativeLayout postedBtn;
    private RelativeLayout postShareBtn;
    private RelativeLayout zanRLayout;
    private RelativeLayout postSKBtn;
    private RelativeLayout postedRLayout;

    private LoadingDialog replyDialog;
    private CustomTitleLayout newTitleLayout;

    private LinearLayout dynamicLL;

    private boolean zanFlag = true;

    CircleImageView[] imageView = new CircleImageView[3];

    private boolean replyBtnFlag = true;

    private Map<String, Boolean> zan = new HashMap<>();

    Boolean zf = null;

    private Map<String, Boolean> sc = new HashMap<>();
    HashMap<String, Integer> labelsMap = new HashMap<>();
    HashMap<String, Integer> pmMap = new HashMap<>();

    private Pattern mPattern;

    View showImgViewArea = null;
    ImageView showImgView = null;

    TitleSimpleLayout titleLayout = null;

    View.OnClickListener joinListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean bRet = false;

            PindaoInfo info = new PindaoInfo();
            info.id = kind_id;
            info.img_id = LbbsPostViewActivity.this.info.k_imgid;
            info.kind = "huashuo_pd";
            // This kind string must match the one passed to isJiaed below, or the add and the
            // check look at different entries.
            info.title = LbbsPostViewActivity.this.kind;

            // Membership is read again from the cache on every click rather than trusted from the
            // field, so the toggle follows the cached channel list; a result of 0 or more means
            // the channel is already joined.
            isJiaed = pindaoCache.isJiaed(kind_id, "huashuo_pd") >= 0;

            if (!isJiaed) {
                bRet = pindaoCache.addPindaoInfo(info);
            } else {
                bRet = pindaoCache.delPindaoInfo(info);
            }
            if (bRet) {
                pindaoCache.invalidPindaoList(null);
            }
            // Only a successful add or remove flips the flag, pushes the list to the network,
            // tells listeners to refresh and redraws the button; on failure nothing changes.
            if (bRet) {
                isJiaed = isJiaed ? false : true;
                pindaoCache.savePindaoListToNetWork();

                // The broadcast action comes from a string resource, so any receiver has to
                // register the same resource string to hear the refresh.
                String PINDAO_ACTION = LbbsPostViewActivity.this.getApplicationContext().getResources().
                        getString(R.string.pindao_list_need_refresh);

                Intent i = new Intent(PINDAO_ACTION);
                i.putExtra("op", "refresh");
                LbbsPostViewActivity.this.sendBroadcast(i);

                showAddPdView(isJiaed);
            }
        }
    };
    /**
     * Shows the full subject in a dialog, for titles that are too long to read in the header.
     */
    View.OnClickListener viewSubjectDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyAlertDialog.getInstance(LbbsPostViewActivity.this).setTitle("查看标题").setMessage(info.subject).show();
        }
    };


    /**
     * Pairs an image id with the view that displays it.
     */
    private class ImgBean {
        private String imgId;
        private View view;

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getImgId() {
            return imgId;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }
    }

    class GridViewParam {
        int itemHeight;
        int itemWidth;

        /**
         * Visitor grid defaults to 6 columns.
         */
        int gridColumn = 6;
    }

    private List<AudioPlayLayout> audioList = new ArrayList<>();
    private List<Bitmap> bitmapList = new ArrayList<>();

    int i = 0;
    String img_id = null;

    // 管理帖子：编辑或删除
    View.OnClickListener opViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Positive button edits and neutral deletes. The negative button only closes the
            // dialog.
            AlertDialog dialog = new AlertDialog.Builder(LbbsPostViewActivity.this)
                    .setTitle("管理帖子：").setNegativeButton("取消", null).create();
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "编辑", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The editor receives the post's id, subject, content, author uid, audio id
                    // and length, and the channel kind, so it can prefill the form.
                    Intent i = new Intent(LbbsPostViewActivity.this, LbbsPostEditActivity.class);
                    i.putExtra("post_id", info.post_id);
                    i.putExtra("subject", info.subject);
                    i.putExtra("content", info.content);
                    i.putExtra("uid", info.uid);
                    i.putExtra("audio_id", audioId);
                    i.putExtra("audio_len", audioLen);
                    i.putExtra("kind", kind);
                    startActivity(i);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delPostDialog();
                }
            });
            dialog.show();
        }
    };

    boolean bLoading = false;
    JSONObject retJson = null;
    final Handler updateUiHandler = new Handler();

    String replyContent = null;
    String replyAudioId = null;
    long replyAudioLen = 0;
    LinkedHashMap<String, String> uploadSend = new LinkedHashMap<>();
    boolean bReplying = false;
    JSONObject replyJson = null;
    /**
     * bReplying is cleared before the result is handled. The delete and edit runnables below clear
     * their flags only after handling.
     */
    final Runnable mReplyResults = new Runnable() {
        @Override
        public void run() {
            bReplying = false;
            dealWithReplyResult();
        }
    };

    boolean bGetReplysing = false;
    JSONObject replysJson = null;
    /**
     * processResult parses the reply list; updateUi draws it, shows the empty state if needed, and
     * only then clears bGetReplysing.
     */
    NetApi.NetApiListener replyLisenter = new NetApi.NetApiListener() {
        @Override
        public boolean updateUi(JSONObject json) {
            showReplyInfo(json);
            showEmptyListview();
            bGetReplysing = false;
            return false;
        }

        @Override
        public boolean processResult(JSONObject json) {
            dealWithReplysResult(json);
            return false;
        }

        @Override
        public void preLoad() {
        }
    };

    boolean bDelLoading = false;
    JSONObject retDelJson = null;
    final Runnable mDelPostResults = new Runnable() {
        @Override
        public void run() {
            dealWithDelPostResult();
            bDelLoading = false;
        }
    };

    LbbsPostReplyInfo replyInfo = null;
    boolean bEditReplyLoading = false;
    JSONObject jsonEditReply = null;
    final Runnable mEditReplyResults = new Runnable() {
        @Override
        public void run() {
            dealWithEditReplyResuklt();
            bEditReplyLoading = false;
        }
    };

    boolean bDelReplying = false;
    JSONObject delReplyJson = null;
    final Runnable mDelReplyResults = new Runnable() {
        @Override
        public void run() {
            dealWithDelReplyResuklt();
            bDelReplying = false;
        }
    };

    LbbsPostReplyInfo subReplyToInfo = null;
    LbbsPostSubReplyInfo subInfo = null;
    GridViewParam visitorGridItemInfo = new GridViewParam();
    boolean isOnPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView below; Android throws if a window
        // feature is requested after content has been added.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.oc_dgc_post_view);
        replyDialog = new LoadingDialog(this);
        mContext = this;
        lbbsPostViewActivity = this;
        keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root_view);
        keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    // -3: 软键盘显示, -2: 软键盘隐藏
                    case -3:
                        Log.e("软键盘显示", "软键盘显示");
                        break;
                    case -2:
                        Log.e("软键盘隐藏", "软键盘隐藏");
                        break;
                }
            }
        });
        postedMenu();
        // The database is opened per device id from shared preferences.
        dbUtils = DBManager.createDb(this, SharedPrefUtils.getInstance().getsUdid());
        bitmapUtils = new BitmapUtils(this);
        group = (PostedWidgetGroup) findViewById(R.id.widget_group);
        group.setInitInfo(SharedPrefUtils.getInstance().getsUdid(), kind, null);
        group.sendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.reply_btn));

        group.sendBtn.setText("回复");
        group.sendBtn.setTextColor(getResources().getColor(R.color.reply_send_btn_text));
        group.content.setHint("我也来说一句");
        group.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = SharedPrefUtils.getInstance().getUserName();
                // Replying needs a non-empty stored user name; without one the login screen opens
                // instead. replyBtnFlag can block the send even when logged in.
                if (!TextUtils.isEmpty(userName) && userName.length() > 0) {
                    if (replyBtnFlag) {
                        //在这里调用回复接口
                        replyPost(group.content.getText().toString());
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LbbsPostViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        group.picBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If pictures are already picked, the existing selection is shown instead of
                // opening the picker again; the picker uses request code 0.
                if (group.pictrueMap != null && group.pictrueMap.size() > 0) {
                    group.llPictrue();
                    group.showPictrue();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LbbsPostViewActivity.this, AddPhotosActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        group.cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the current time in milliseconds plus ".jpg", for example
                // "1700000000000.jpg". It is kept in rukouImg so the result for request code 1 can
                // find the file that the camera wrote through EXTRA_OUTPUT.
                rukouImg = String.valueOf(System.currentTimeMillis()) + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_DIR + "/" + rukouImg)));
                startActivityForResult(intent, 1);
            }
        });
        RelativeLayout zanRlBtn = (RelativeLayout) findViewById(R.id.zan_rl);
        zanRlBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("赞", "赞-赞-赞-赞-赞");
                String userName = SharedPrefUtils.getInstance().getUserName();
                if (!TextUtils.isEmpty(userName) && userName.length() > 0) {
                    // zanFlag blocks repeat taps. It is cleared before zan() runs, and later taps
                    // only show a toast until something sets it back to true.
                    if (!zanFlag) {
                        Toast.makeText(LbbsPostViewActivity.this, "不要性急，慢慢来", Toast.LENGTH_SHORT).show();
                    } else {
                        zanFlag = false;
                        zan();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LbbsPostViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout postedRlBtn = (RelativeLayout) findViewById(R.id.posted_rl);
        postedRlBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String userName = SharedPrefUtils.getInstance().getUserName();
                // Same login rule as the reply button: a null or empty user name leads to the
                // login screen.
                if (userName != null && userName.length() > 0) {
                    // The input group is shown and its extra widgets hidden, then the text field
                    // takes focus so the soft keyboard opens on it.
                    group.setVisibility(View.VISIBLE);
                    group.hideWidget();
                    group.content.setFocusable(true);
                    group.content.setFocusableInTouchMode(true);
                    group.content.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    imm.showSoftInput(editText, 0);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LbbsPostViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        zanICO = (ImageView) findViewById(R.id.zan_rl_ico);
        // init runs after every button listener is attached; the title bar and menu are set up
        // after init.
        init(savedInstanceState);
        titleTop();
        menuLayout();
    }


    /**
     * The popup spans the full width and wraps its height. It is focusable, has a background
     * drawable and is outside-touchable, so a tap outside it dismisses it.
     */
    public void postedMenu() {
        LinearLayout managerMenu = (LinearLayout) getLayoutInflater().inflate(R.layout.lbbs_widget_group, null);
        popupWindow = new PopupWindow(managerMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // ARGB value: alpha 0xb0 (176 of 255, about 69%) over black, giving a translucent dark
        // backdrop.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
    }

}
