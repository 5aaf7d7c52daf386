/*
 * Shows one forum post with its body, likers, visitors and paged replies, and lets the user like,
 * collect, follow its channel, reply, edit, delete and share it. init builds the NetApi helpers
 * and runs a BackTask that prepares the channel cache, then the list header, footer and action
 * bar, and then calls getPostInfo. viewApi passes the JSON to processResult, which fills info,
 * visitorList and the first reply page, and then to updateUi, which draws them. Later pages come
 * through replyApi as the list scrolls; pno holds the next page index, and -2 means no pages are
 * left. Write actions store the server JSON in a field and post a Runnable to updateUiHandler that
 * applies it.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.EditPostActivity;
import com.eltevio.dgc.activity.VisitorInfoListActivity;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;
import org.json.JSONException;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import com.eltevio.dgc.activity.SectionMainActivity;
import com.eltevio.dgc.activity.SupportPostedListActivity;
import com.eltevio.dgc.entity.ActsInfo;
import com.eltevio.dgc.entity.AudioInfo;
import com.eltevio.dgc.entity.HotInfo;
import com.eltevio.dgc.entity.MainImgsInfo;
import com.eltevio.dgc.entity.api.PostsSimpleInfo;
import selnotia.util.BackTask;
import selnotia.util.MyLog;
import org.json.JSONArray;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.eltevio.dgc.activity.BaiduMapOverlayActivity;
import com.eltevio.dgc.activity.PersonalMainActivity;
import selnotia.emoji.CSHistoryCache;
import selnotia.emoji.CSHistoryInfo;
import selnotia.emoji.CSParser;
import selnotia.emoji.CSPost;
import selnotia.emoji.PortalInfo;
import selnotia.emoji.TextImageParser;
import selnotia.jgzp.DGCViewActivity;
import selnotia.widget.CommTextView;
import android.text.Html;
import android.text.util.Linkify;
import com.eltevio.dgc.util.FileIOUtils;
import com.ixmerel.tools.bitmap.callback.BitmapLoadCallBack;
import com.ixmerel.tools.bitmap.callback.BitmapLoadFrom;
import com.ixmerel.tools.bitmap.config.BitmapDisplayConfig;
import com.ixmerel.tools.widget.SuperLinkRL;
import selnotia.dfmh.MoreInfoWebViewActivity;
import selnotia.img.SelnotiaLoadImageCallback;
import selnotia.img.MyBitmapDrawable;
import selnotia.util.BbsPostManage;
import selnotia.util.TimeTool;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import android.database.Cursor;
import android.os.Parcelable;
import com.eltevio.dgc.entity.HistoryInfo;
import com.eltevio.dgc.util.DelFileUTIL;
import com.eltevio.dgc.util.EmojiFilter;
import com.eltevio.dgc.util.PictureUtil;
import com.ixmerel.tools.entity.ImageItem;
import selnotia.http.HttpAsyn;
import selnotia.http.HttpAsynCallback;
import selnotia.util.MyFormat;
import java.io.IOException;
import selnotia.util.ListViewUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import com.ixmerel.tools.activity.PhotosPreviewActivity;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Screen showing one forum post with its reply list, a bottom action bar (reply, sort, share, back)
 * and one-key sharing to several platforms. It listens for list scrolling, shake events,
 * share-panel callbacks and NetApi results.
 */
public class LbbsPostViewActivity extends LbbsBaseActivity implements CSShareLayout.CSShareLinsenter, AbsListView.OnScrollListener, ShakeSensorUtil.ShakeLisenter, NetApi.NetApiListener {

    public String tag = "LbbsPostViewActivity-TAG";

    /**
     * Set to the newest instance in onCreate and never cleared here, so it keeps pointing at a
     * finished screen until another instance replaces it.
     */
    public static LbbsPostViewActivity lbbsPostViewActivity;//引用

    /**
     * Key of the nested Bundle that onSaveInstanceState writes and fromBundle reads back; it holds
     * the open reply dialog's id, draft text, audio and target reply.
     */
    public static String BUNDLE_KEY = "LbbsPostViewActivity.bundlekey";
    /**
     * Camera photos are written here under the name held in rukouImg. onActivityResult with
     * request 1 rebuilds the same path from both values, so the two must not change between the
     * capture and the result.
     */
    public final static String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + "Camera";

    static boolean bCheckLocFlag = false;

    /**
     * Shared loader for the liker avatars and content pictures; requstData and getTouxiang create
     * their own instances instead.
     */
    BitmapUtils bitmapUtils;
    /**
     * Backs the PindaoInfoCacher built in init. It is driven by db_handler, not by asyn.
     */
    NetApi cacheNetApi;
    /**
     * Per-user database, opened with the stored udid; dealPostInfoResult saves a history row into
     * it for every post it loads.
     */
    private DbUtils dbUtils;
    ImageListViewDialog dialog;
    PostedWidgetGroup group;
    List<String> imgIdsList;
    /**
     * Avatar image ids of the top likers, rebuilt by requstData. zan reads its size to choose
     * which of the three avatar slots the current user's face goes into.
     */
    List<String> supportList;
    RelativeLayout supportListRl;
    GridView visitorGridView;

    /**
     * The single model of the post on screen. initIntentInfo seeds its id, owner and kind from the
     * Intent, dealPostInfoResult overwrites it from the server, and nearly every handler reads it.
     */
    LBbsPostInfo info = new LBbsPostInfo();

    String post_id;
    String kind;
    /**
     * Copied from info.kind_id in dealPostInfoResult; the follow button and setWidgetVal use it as
     * the channel key.
     */
    String kind_id;
    String subject;
    String content;
    String loc_addr;
    /**
     * Millisecond-timestamp file name of the last camera capture; it is read again when the camera
     * result comes back.
     */
    String xkind;
    String rukouImg;
    /**
     * Filled by getLocInfo from the stored location and sent with replies and sub-replies;
     * showOnekeyshare also passes both to the share object. A value that cannot be parsed becomes
     * 0.
     */
    double gps_lat;
    double gps_lng;
    List<UserInfo> userInfos;
    List<PindaoMemInfo> visitorList;
    //----------------------------------------
    boolean bManage = false;
    /**
     * Permission level returned by the server as "pm"; -1 until one arrives. A value of 0 or more
     * shows the edit and delete controls, and getPostInfo asks for it only while it is still
     * negative.
     */
    int kind_pm = -1;
    /**
     * Default avatar given to every visitor entry in processMemList before its real avatar loads.
     */
    Drawable nmBmp = null;
    LayoutInflater mInflater;
    /**
     * Null until the first reply page is parsed; reInitPos sets it back to null, and
     * dealWithReplysResult appends each page to it.
     */
    public List<LbbsPostReplyInfo> replysList = null;

    /**
     * Created by showReplyInfo when it is null and only notified on later pages. reInitPos nulls
     * it, so the next result builds a new adapter on a new list.
     */
    public LbbsReplyAdapter replysAdapter = null;

    public LbbsPostReplyInfo postReplyInfo;

    TextView descText;
    TextView contentText;
    TextView praiseNum;
    TextView praiseUserNum;
    TextView kindText;
    TextView timeText;
    TextView userText;
    TextView distanceText;
    TextView replyNumText;
    TextView replyNumTextView;
    TextView delText, editText, replyText;
    ImageView iv;
    ImageView zanICO;

    View kindArea = null;
    ImageView kindLogoView = null;
    TextView subjectText = null;
    ImageView touxiangView = null;

    View replyPostView = null;

    /**
     * Header of the list holding the post itself; initTopView removes the old one and inflates a
     * new one each time it runs.
     */
    View topAreaView = null;
    ListView listView = null;
    boolean bPullRefresh = false;

    PindaoInfoCacher pindaoCache = null;
    /**
     * Whether the post's channel is in the user's followed list; the cache reports an index, and a
     * negative index means not followed.
     */
    boolean isJiaed = false;

    SdKeyValueDb kvdb = null;

    View addPdView = null;

    /**
     * Audio attached to the post, taken from the "xid" and "xlen" fields. showPostInfo shows the
     * player only when the length is above 0 and the id is not "0".
     */
    String audioId = null;
    //语音播放控件
    long audioLen = 0;
    AudioPlayLayout audioPlay = null;
    View audioPlayArea = null;

    /**
     * Created once by showCommReplyDialog and reused for new replies, reply edits and sub-replies;
     * showDialogId records which one it is serving.
     */
    CommReplyDialog commReplyDialog = null;

    View visitorMoreView = null;

    /**
     * List footer that shows loading, result or nothing. initWidget replaces it, and a tap on it
     * loads the next page.
     */
    LoadingStatusLayout loadingStatus = null;
    View loading = null;
    TextView loadText = null;

    View loadResultView = null;
    TextView retText = null;

    View refreshView = null;

    TouxiangUtil txUtil = null;
    CommCutImgUtil commImgUtil = null;
    CommCutImgUtil commLogoUtil = null;

    /**
     * netApi carries sub-replies, viewApi the post with its first reply page, and replyApi the
     * later reply pages; each has its own listener.
     */
    NetApi netApi = null;
    NetApi subNetApi = null;
    NetApi viewApi = null;
    NetApi replyApi = null;

    ShakeSensorUtil shakeUtil = null;

    View postPopBtn = null;

    View rootView = null;

    /**
     * Index of the next reply page to request; getReplyList sends begin = pno * page_len, so pno 3
     * with page_len 10 asks from the 30th reply. -2 marks that the last page has been read.
     */
    int pno = 0;
    int page_len = 10;


    /**
     * Number of replies already held when a reply-page request starts; getReplyList records it.
     */
    int last_item_cnt = 0;
    /**
     * Which reply dialog is open: 1 new reply, 2 edit reply, 3 reply to a reply. It is saved with
     * the instance state and used to reopen the right dialog.
     */
    int showDialogId = 0;
    /**
     * String resource id of the reply-list endpoint; getReplyListUrl sets it to the newest-first
     * or the in-order list.
     */
    int reply_url = -1;


    /**
     * Starts true, but init's call to getReplyListUrl flips it to false, so the first list is
     * shown in order; each sort tap flips it again.
     */
    boolean bShowLastReply = true;

    /**
     * False while post info is loading and true after updateUi has finished. showReplyInfo reports
     * reply errors and jumps to the first reply only once it is true.
     */
    boolean bGetPostInfoEnd = false;

    ScreenUtil screenUtil = null;

    /**
     * The share object is configured on the first showOnekeyshare call only; later calls reuse it
     * as it was set up then.
     */
    OnekeyShare oks = null;

    /**
     * Image ids in the order showPic laid them out, used for the preview pager and as share
     * images; imgViewList pairs each id with its view for the click listeners.
     */
    List<String> imgIdList = new ArrayList<>();
    List<ImgBean> imgViewList = new ArrayList<>();

    private Context mContext;

    /**
     * The title-bar dropdown. Every dismiss sets it to null, and titleTop rebuilds it through
     * menuLayout before showing it again.
     */
    PopupWindow popMenu = null;

    private KeyboardListenRelativeLayout keyboardListenRelativeLayout;

    PopupWindow popupWindow;

    /**
     * Text of the reply last sent by replyPost, kept so dealWithReplyResult can insert the same
     * text into the list.
     */
    private String groupContent = null;

    private RelativeLayout zanBtn;

    private RelativeLayout postedBtn;
    private RelativeLayout postShareBtn;
    private RelativeLayout zanRLayout;
    // AA收款按钮
    private RelativeLayout postSKBtn;
    private RelativeLayout postedRLayout;

    private LoadingDialog replyDialog;
    private CustomTitleLayout newTitleLayout;

    private LinearLayout dynamicLL;

    /**
     * False while a like or unlike request is in flight, so a second tap only shows a toast; both
     * the success and failure callbacks set it back to true.
     */
    private boolean zanFlag = true;

    /**
     * The three liker avatar slots in the header; setWidgetVal looks them up, and requstData and
     * zan fill them.
     */
    CircleImageView[] imageView = new CircleImageView[3];

    /**
     * False between sending a reply and its response, so the send button does nothing while a
     * reply is pending.
     */
    private boolean replyBtnFlag = true;

    /**
     * Like state per post id learned in this session; zan prefers it over info.isPraise when
     * choosing between adding and removing a like.
     */
    private Map<String, Boolean> zan = new HashMap<>();

    Boolean zf = null;

    /**
     * Collect state per post id; menuLayout seeds it from info.isCollect, and sc and delSc update
     * it after the server answers.
     */
    private Map<String, Boolean> sc = new HashMap<>();
    HashMap<String, Integer> labelsMap = new HashMap<>();
    /**
     * Maps a channel id to a permission level; initIntentInfo checks the key "0" first, which
     * covers every channel, and then the post's own channel id.
     */
    HashMap<String, Integer> pmMap = new HashMap<>();

    private Pattern mPattern;

    View showImgViewArea = null;
    ImageView showImgView = null;

    TitleSimpleLayout titleLayout = null;

    /**
     * Follows or unfollows the post's channel in the local channel cache, then on success syncs
     * the list to the network and broadcasts a refresh intent.
     */
    View.OnClickListener joinListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean bRet = false;

            PindaoInfo info = new PindaoInfo();
            info.id = kind_id;
            info.img_id = LbbsPostViewActivity.this.info.k_imgid;
            info.kind = "huashuo_pd";
            info.title = LbbsPostViewActivity.this.kind;

            // Re-reads the state from the cache instead of trusting the field, because another
            // screen may have changed the followed list.
            isJiaed = pindaoCache.isJiaed(kind_id, "huashuo_pd") >= 0;

            if (!isJiaed) {
                bRet = pindaoCache.addPindaoInfo(info);
            } else {
                bRet = pindaoCache.delPindaoInfo(info);
            }
            // Only a change that succeeded invalidates the cached list, flips the flag, saves the
            // list, sends the broadcast and redraws the button.
            if (bRet) {
                pindaoCache.invalidPindaoList(null);
            }
            if (bRet) {
                isJiaed = !isJiaed;
                pindaoCache.savePindaoListToNetWork();

                String PINDAO_ACTION = LbbsPostViewActivity.this.getApplicationContext().getResources().
                        getString(R.string.pindao_list_need_refresh);

                Intent i = new Intent(PINDAO_ACTION);
                i.putExtra("op", "refresh");
                LbbsPostViewActivity.this.sendBroadcast(i);

                showAddPdView(isJiaed);
            }
        }
    };
    View.OnClickListener viewSubjectDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The subject text opens this dialog with the full info.subject.
            MyAlertDialog.getInstance(LbbsPostViewActivity.this).setTitle("查看标题").setMessage(info.subject).show();
        }
    };


    /**
     * Pairs an image id with the ImageView that shows it, so dealTextContent can give each view an
     * IvListener for its own id.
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

    /**
     * Cell sizes for the visitor grid, computed in setVGridView; VisitorAdapter reads itemWidth to
     * make each avatar area square.
     */
    class GridViewParam {
        int itemHeight;
        int itemWidth;

        int gridColumn = 6;
    }

    /**
     * Every audio player created for this post, including the header player; onPause stops each
     * one.
     */
    private List<AudioPlayLayout> audioList = new ArrayList<>();
    // 将从网络又分享回来的图片集合
    private List<Bitmap> bitmapList = new ArrayList<>();

    /**
     * Index used in the names of copied upload files. onActivityResult resets it for each batch of
     * chosen photos, and uploadingImages raises it.
     */
    int i = 0;
    /**
     * Image id of the most recent successful upload.
     */
    String img_id = null;

    // 管理帖子：编辑或删除
    View.OnClickListener opViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The positive button opens the editor filled with the current post values; the
            // neutral button goes through delPostDialog's confirmation before deleting.
            AlertDialog dialog = new AlertDialog.Builder(LbbsPostViewActivity.this)
                    .setTitle("管理帖子：").setNegativeButton("取消", null).create();
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "编辑", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Set while a post-info request is in flight; getPostInfo does nothing while it is true, and
     * updateUi clears it.
     */
    boolean bLoading = false;
    JSONObject retJson = null;
    /**
     * Created when the activity is constructed on the main thread, so Runnables posted from
     * network callbacks run on the main thread and can touch views.
     */
    final Handler updateUiHandler = new Handler();

    String replyContent = null;
    String replyAudioId = null;
    long replyAudioLen = 0;
    /**
     * Path-to-image-id pairs attached to the reply being sent; replyPost clears and refills it
     * from group.uploadSend.
     */
    LinkedHashMap<String, String> uploadSend = new LinkedHashMap<>();
    boolean bReplying = false;
    JSONObject replyJson = null;
    /**
     * Posted by replyPost's callback. It clears bReplying before applying the result.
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
     * Receives later reply pages. processResult appends the page to replysList, and updateUi
     * redraws the list and clears bGetReplysing so the next page can be asked for.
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
    /**
     * Runs the delete-post result on the main thread and then lets a new delete request start.
     */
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
    /**
     * Runs the edit-reply result on the main thread; bEditReplyLoading stays true until it has
     * run, which blocks a second save.
     */
    final Runnable mEditReplyResults = new Runnable() {
        @Override
        public void run() {
            dealWithEditReplyResuklt();
            bEditReplyLoading = false;
        }
    };

    boolean bDelReplying = false;
    JSONObject delReplyJson = null;
    /**
     * Runs the delete-reply result on the main thread and then releases the bDelReplying guard.
     */
    final Runnable mDelReplyResults = new Runnable() {
        @Override
        public void run() {
            dealWithDelReplyResuklt();
            bDelReplying = false;
        }
    };

    /**
     * The reply being answered in dialog 3; onSaveInstanceState saves its reply_id so fromBundle
     * can find it again.
     */
    LbbsPostReplyInfo subReplyToInfo = null;
    LbbsPostSubReplyInfo subInfo = null;
    GridViewParam visitorGridItemInfo = new GridViewParam();
    boolean isOnPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window features must be requested before setContentView; Android rejects a feature
        // request once content has been added.
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.oc_dgc_post_view);
        replyDialog = new LoadingDialog(this);
        mContext = this;
        // Publishes this instance through the static field.
        lbbsPostViewActivity = this;
        keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root_view);
        keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                        Log.e("软键盘显示", "软键盘显示");
                        break;
                    case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
                        Log.e("软键盘隐藏", "软键盘隐藏");
                        break;
                }
            }
        });
        postedMenu();
        // Opens the per-user database keyed by the stored udid; dealPostInfoResult writes to it.
        dbUtils = DBManager.createDb(this, SharedPrefUtils.getInstance().getsUdid());
        bitmapUtils = new BitmapUtils(this);
        group = (PostedWidgetGroup) findViewById(R.id.widget_group);
        // kind is still null at this point, because initIntentInfo runs later inside init.
        group.setInitInfo(SharedPrefUtils.getInstance().getsUdid(), kind, null);
        group.sendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.reply_btn));

        group.sendBtn.setText("回复");
        group.sendBtn.setTextColor(getResources().getColor(R.color.reply_send_btn_text));
        group.content.setHint("我也来说一句");
        // Sending needs a stored user name; without one the login screen opens instead, and while
        // replyBtnFlag is false a tap does nothing.
        group.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = SharedPrefUtils.getInstance().getUserName();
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
        // Shows the pictures already chosen if there are any; otherwise it opens the photo picker
        // with request code 0, whose result onActivityResult handles when it returns 99.
        group.picBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Names the capture with the current millisecond time, so each photo gets a new
                // file in IMAGE_DIR.
                rukouImg = String.valueOf(System.currentTimeMillis()) + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_DIR + "/" + rukouImg)));
                startActivityForResult(intent, 1);
            }
        });
        RelativeLayout zanRlBtn = (RelativeLayout) findViewById(R.id.zan_rl);
        // Likes or unlikes the post; a stored user name is required, and zanFlag turns a repeat
        // tap during a pending request into a toast.
        zanRlBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("赞", "赞-赞-赞-赞-赞");
                String userName = SharedPrefUtils.getInstance().getUserName();
                if (!TextUtils.isEmpty(userName) && userName.length() > 0) {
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
        // Shows the bottom reply widget, focuses its input and brings up the keyboard; without a
        // login it opens the login screen.
        postedRlBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String userName = SharedPrefUtils.getInstance().getUserName();
                if (userName != null && userName.length() > 0) {
                    group.setVisibility(View.VISIBLE);
                    group.hideWidget();
                    group.content.setFocusable(true);
                    group.content.setFocusableInTouchMode(true);
                    group.content.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The soft input is toggled and then explicitly shown for the input field.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    imm.showSoftInput(group.content, 0);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LbbsPostViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        zanICO = (ImageView) findViewById(R.id.zan_rl_ico);
        // init must run before titleTop and menuLayout, because the menu reads info and the
        // collect map that init and its tasks fill.
        init(savedInstanceState);
        titleTop();
        menuLayout();
    }


    /**
     * Builds the bottom popup from its layout at full width with a translucent dark background; it
     * is focusable and closes when touched outside.
     */
    public void postedMenu() {
        LinearLayout managerMenu = (LinearLayout) getLayoutInflater().inflate(R.layout.lbbs_widget_group, null);
        popupWindow = new PopupWindow(managerMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
    }

	LinearLayout locLy;

	/**
	 * Picks the add or remove endpoint, posts the like with the stored user and location, and on
	 * success updates the icon, the counts and one liker avatar.
	 */
	private void  zan(){
		String uid = SharedPrefUtils.getInstance().getsUdid();
    	String addr = SharedPrefUtils.getInstance().getAddress();
    	String gps_lng = SharedPrefUtils.getInstance().getLongitude();
    	String gps_lat = SharedPrefUtils.getInstance().getLatitude();
	   
		String url;

		Boolean flag = zan.get(info.post_id);
		Log.e("--赞-flag", flag + "   " + info.isPraise);

		// The session map wins over the server value: with no map entry and info.isPraise true,
		// the remove endpoint is used.
		if(flag != null) {
			Log.e("--赞_1--", "--赞_1--");
			if(flag){
				url = UrlApi.getUrl(this, R.string.bbs_praise_del);
			}else {
				url = UrlApi.getUrl(this, R.string.bbs_praise_add);
			}
		}else {
			Log.e("--赞_2--", "--赞_2--");
			if(info.isPraise){
				url = UrlApi.getUrl(this, R.string.bbs_praise_del);
			}else {
				url = UrlApi.getUrl(this, R.string.bbs_praise_add);
			}
		}
		 
       	OCHttpUtils ocHttpUtils = new OCHttpUtils();
    	WRequestParams params = new WRequestParams();
    	
    	params.addBodyParameter(
    			"support_id", info.post_id,
    			"be_praised_uid", info.uid,
    			"praise_uid", uid,
    			"praise_kind", 1,
    			"addr", addr,
    			"gps_lng", gps_lng,
    			"gps_lat", gps_lat
    			);
     
        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST,
        		url
        		, params
        		, new OCRequestCallBack<String>() {
            
					@Override
					public void onFailure(WHttpException arg0, String arg1) {

						Toast.makeText(LbbsPostViewActivity.this, "赞失败，原因：" + arg1, Toast.LENGTH_SHORT).show();
						// Re-enables the like button so a failed attempt can be retried.
						zanFlag = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);

						try {
							JSONObject json = new JSONObject(arg0.result);

							// The button is re-enabled before the body is inspected.
							zanFlag = true;
							if(json != null && json.getBoolean("ret") ){
								   
								// Only this exact message counts as a new like; any other message
								// with ret true is handled as an unlike.
								if(json.getString("msg").equals("点赞成功")){
									info.isPraise = true;
									zanICO.setBackgroundResource(R.drawable.z1_2x);

									zan.put(info.post_id, true);

									Toast.makeText(LbbsPostViewActivity.this, "已赞", Toast.LENGTH_SHORT).show();

									// The new count is derived from the number shown, so showing 4
									// becomes 5 in both count labels.
									int num = Integer.parseInt(praiseNum.getText().toString());

									praiseNum.setText((num + 1) + "");

									praiseUserNum.setText("共" + (num + 1) + "人赞过该帖");

									String tx_id = SharedPrefUtils.getInstance().getUserImgId();
									// The user's avatar goes into the first free slot: one liker
									// shown puts it in slot 1, two put it in slot 2, none puts it
									// in slot 0, and three or more leave the slots unchanged.
									if(supportList != null && supportList.size() > 0) {
										String url = UrlApi.getImgUrl(LbbsPostViewActivity.this, R.string.comm_cut_img_url, tx_id);

										if(supportList.size() <= 2) {
											if(supportList.size() == 2) {
												// An image id of null or "0" means no avatar, so the
												// default head is shown.
												if(tx_id == null || tx_id.equals("0")) {
													imageView[2].setImageDrawable(
															getResources().getDrawable(R.drawable.default_head));
												}else {
													bitmapUtils.display(imageView[2], url);
												}
											}else {
												if(tx_id == null || tx_id.equals("0")) {
													imageView[1].setImageDrawable(
															getResources().getDrawable(R.drawable.default_head));
												}else {
													bitmapUtils.display(imageView[1], url);
												}
											}
										}
									}else {

										if(tx_id == null || tx_id.equals("0")) {
											imageView[0].setImageDrawable(getResources().getDrawable(R.drawable.default_head));
										}else {
											String url = UrlApi.getImgUrl(LbbsPostViewActivity.this, R.string.comm_cut_img_url, tx_id);
											bitmapUtils.display(imageView[0], url);
										}

									}

								}else{
									info.isPraise = false;
									zan.put(info.post_id, false);
									zanICO.setBackgroundResource(R.drawable.post_details_z2);

									Toast.makeText(LbbsPostViewActivity.this, "取消赞", Toast.LENGTH_SHORT).show();

									int num = Integer.parseInt(praiseNum.getText().toString());

									// The count never drops below zero: showing 0 stays 0.
									if(num > 0) {
										praiseNum.setText((num-1) + "");
										praiseUserNum.setText("共" + (num - 1) + "人赞过该帖");
									}else {
										praiseNum.setText(num + "");
										praiseUserNum.setText("共" + num + "人赞过该帖");
									}

									// Clears the same slot a like would have filled for the
									// current number of likers.
									if(supportList != null && supportList.size() > 0) {
										if(supportList.size() <= 2) {
											if(supportList.size() == 2) {
												imageView[2].setImageDrawable(null);
											}else {
												imageView[1].setImageDrawable(null);
											}
										}
									}else {
										imageView[0].setImageDrawable(null);
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
        });
    }
	
	/**
	 * Collects the post only when the map says it is not collected yet; on success it stores the
	 * new state in info and the map, and it shows the server's message.
	 */
	private void sc(){
		if(!sc.get(info.post_id)) {
			String url = UrlApi.getUrl(this, R.string.bbs_act_add);
			OCHttpUtils ocHttpUtils = new OCHttpUtils();
			WRequestParams params = new WRequestParams();
			params.addBodyParameter(
					"post_id", info.post_id,
					"uid", SharedPrefUtils.getInstance().getsUdid(),
					"owner_uid", info.uid,
					"action", "0",
					"act_kind", 1
			);
			ocHttpUtils.send(WHttpRequest.WHttpMethod.POST,
					url
					, params
					, new OCRequestCallBack<String>() {

						@Override
						public void onFailure(WHttpException arg0, String arg1) {

							Toast.makeText(LbbsPostViewActivity.this, "收藏失败，原因：" + arg1, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							super.onSuccess(arg0);
							LogUtils.e("--帖子收藏--" + arg0.result);

							try {
								JSONObject json = new JSONObject(arg0.result);
								if(json != null && json.getBoolean("ret")) {

									info.isCollect = true;

									Toast.makeText(LbbsPostViewActivity.this, (json != null) ? json.getString("msg") : "收藏成功", Toast.LENGTH_SHORT).show();

									sc.put(info.post_id, info.isCollect);
								}else {
									Toast.makeText(LbbsPostViewActivity.this, (json != null) ? json.getString("msg") : "收藏失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Removes the collection and, on success, clears the flag in info and in the map so the next
	 * menu shows the collect label again.
	 */
	private void delSc(){
		String url = UrlApi.getUrl(this, R.string.bbs_act_del);
		OCHttpUtils ocHttpUtils = new OCHttpUtils();
		WRequestParams params = new WRequestParams();
		params.addBodyParameter(
				"post_id", info.post_id,
				"uid", SharedPrefUtils.getInstance().getsUdid(),
				"action", "0",
				"act_kind", 1
		);

		ocHttpUtils.send(WHttpRequest.WHttpMethod.POST,
				url
				, params
				, new OCRequestCallBack<String>() {

					@Override
					public void onFailure(WHttpException arg0, String arg1) {

						Toast.makeText(LbbsPostViewActivity.this, "收藏取消失败，原因：" + arg1, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						LogUtils.e("删除收藏是否成功? json: " + arg0.result);

						try {
							JSONObject json = new JSONObject(arg0.result);
							if(json != null && json.getBoolean("ret")) {
								Toast.makeText(LbbsPostViewActivity.this, "收藏取消成功", Toast.LENGTH_SHORT).show();
								info.isCollect = false;
								sc.put(info.post_id, info.isCollect);
							}else {
								Toast.makeText(LbbsPostViewActivity.this, "收藏取消失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Asks the server whether the user already liked or collected this post and stores the answers
	 * in the zan and sc maps; a like also switches the icon to liked. init calls it before post
	 * info arrives, so only the post id from the Intent is known.
	 */
	private void selectZan(){
		String url = UrlApi.getUrl(this, R.string.get_user_acts_url);
		OCHttpUtils ocHttpUtils = new OCHttpUtils();
		WRequestParams params = new WRequestParams();
		params.addBodyParameter(
			"post_id", info.post_id,
				"uid", SharedPrefUtils.getInstance().getsUdid(),
				"act_kind", 1
		);

		ocHttpUtils.send(WHttpRequest.WHttpMethod.POST,
				url
				, params
				, new OCRequestCallBack<String>() {

					@Override
					public void onFailure(WHttpException arg0, String arg1) {

						Log.e("赞的查询", "赞的查询失败，原因：" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);

						Log.e("LbbsPostViewActivity赞的查询", "" + arg0.result);

						try {
							JSONObject json = new JSONObject(arg0.result);
							if(json != null && json.getBoolean("ret")) {

								if(json.getBoolean("isSupport")) {
									zan.put(info.post_id, true);
									zanICO.setBackgroundResource(R.drawable.z1_2x);
								}else {
									zan.put(info.post_id, false);
								}

								if(json.getBoolean("isCollect")) {
									sc.put(info.post_id, true);
								}else {
									sc.put(info.post_id, false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Installs the custom title with its right area; a tap dismisses an open dropdown, or rebuilds
	 * it through menuLayout so it reflects the current login, collect and manage state, and then
	 * shows it below that area.
	 */
	public void titleTop() {
		newTitleLayout = (CustomTitleLayout)findViewById(R.id.custom_title_layout);
		newTitleLayout.setTitleText("查看话题");
		View view = LayoutInflater.from(this).inflate(R.layout.custom_title_right_layout,null);

		ImageView post_send = (ImageView) view.findViewById(R.id.section_post);
		post_send.setVisibility(View.GONE);

		newTitleLayout.getRightExpandLL().addView(view);
		newTitleLayout.getRightExpandLL().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("popMenu", "1111111111111111111111   " + popMenu);
				// Dismissing also drops the reference, so the next tap builds a new menu.
				if (popMenu != null && popMenu.isShowing()) {
					popMenu.dismiss();
					popMenu = null;
				} else {
					menuLayout();
					popMenu.showAsDropDown(newTitleLayout.getRightExpandLL());
				}
			}
		});
	}

	/**
	 * Builds the dropdown with edit, delete, collect, refresh, visitors, share and sort items;
	 * edit and delete appear only for managers, and collect only for a logged-in user.
	 */
	public void menuLayout(){
		final LinearLayout managerMenu = (LinearLayout) getLayoutInflater().inflate(R.layout.post_details_cz,null);

		popMenu = new PopupWindow(managerMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow外部区域是否可触摸

		popMenu.setOutsideTouchable(true);
		// 不获取焦点
		popMenu.setFocusable(false);

		// Any touch on the menu's background closes it; returning false lets the touched item
		// still handle its click.
		managerMenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popMenu != null && popMenu.isShowing()) {
					popMenu.dismiss();
					popMenu = null;
				}
				return false;
			}
		});

		RelativeLayout bjBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_bj_btn);
		bjBtn.setVisibility(View.GONE);
		bjBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				String name = SharedPrefUtils.getInstance().getUserName();
				if(name == null || name.length() <= 0) {
					Intent intent = new Intent();
					intent.setClass(LbbsPostViewActivity.this, LoginActivity.class);
					startActivity(intent);
				}else {
					// info.content stays null until the post has loaded, so the editor is not
					// opened with empty data.
					if(info.content == null) {
						Toast.makeText(LbbsPostViewActivity.this, "内容加载中...", Toast.LENGTH_SHORT).show();
					}else {
						Intent i = new Intent(LbbsPostViewActivity.this, EditPostActivity.class);
						i.putExtra("post_id", info.post_id);
						i.putExtra("subject", info.subject);
						i.putExtra("content", info.content);
						i.putExtra("uid", info.uid);

						i.putExtra("audio_id", audioId);
						i.putExtra("audio_len", audioLen);
						i.putExtra("kind", kind);

						// Opened for a result; onActivityResult copies back the edited fields when
						// the result is EditPostActivity.RESULT_EDITED.
						startActivityForResult(i, 89);
					}
				}
			}
		});

		RelativeLayout delBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_del_btn);
		delBtn.setVisibility(View.GONE);
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				delPostDialog();
			}
		});

		RelativeLayout scBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_sc_btn);
		scBtn.setVisibility(View.GONE);
		TextView scText = (TextView) managerMenu.findViewById(R.id.post_details_sc);
		String loginName = SharedPrefUtils.getInstance().getUserName();
		if(loginName != null && loginName.length() > 0) {
			scBtn.setVisibility(View.VISIBLE);
		}
		// Reseeds the map from info.isCollect on every rebuild; sc and delSc update both, so they
		// agree.
		sc.put(info.post_id, info.isCollect);
		if(sc.get(info.post_id) != null && sc.get(info.post_id)) {
			scText.setText("已  收  藏");
		}else {
			scText.setText("收藏话题");
		}

		scBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				// Toggles according to the stored state: a collected post is removed, and an
				// uncollected one is added.
				if(sc.get(info.post_id)) {
					delSc();
				}else {
					sc();
				}
			}
		});

		if( info != null && info.uid != null ){
			// Ownership can only turn bManage on here, never off.
			bManage = bManage || info.uid.equals( SharedPrefUtils.getInstance().getsUdid() );
		}
	
		// Edit and delete stay hidden only when the viewer neither manages the post nor has a
		// permission level of 0 or more.
		if( !bManage && kind_pm < 0 ){
			bjBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
		}else{
			bjBtn.setVisibility(View.VISIBLE);
			delBtn.setVisibility(View.VISIBLE);
		}
	
		RelativeLayout reBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_refresh_btn);
		reBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				// The request goes out first, and the paging state is reset before its response
				// arrives, so processResult builds a fresh reply list.
				getPostInfo();
				reInitPos();
			}
		});

		RelativeLayout fkBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_fk_btn);
		fkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				Intent intent = new Intent();
				intent.setClass(LbbsPostViewActivity.this, VisitorInfoListActivity.class);
				intent.putExtra("from", "lbbs_post");
				intent.putExtra("kind_id", info.post_id);
				startActivity(intent);

			}
		});

		RelativeLayout fxBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_fx_btn);
		fxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				showShareDialog();
			}
		});

		RelativeLayout pxBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_px_btn);
		pxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				// Sorting flips the reply order and reloads the list from the first page.
				refreshReplys();
			}
		});

	}

	/**
	 * Runs on create and again for every new Intent. It sets up helpers, reads the post id,
	 * prepares the listeners, and then lets a BackTask build caches first and views second before
	 * requesting the post.
	 */
	void init(Bundle savedInstanceState) {
		netApi = new NetApi(asyn);
		subNetApi = new NetApi(asyn);
		nmBmp = getResources().getDrawable(R.drawable.default_head);

		txUtil = new TouxiangUtil(this);
		commImgUtil = new CommCutImgUtil(this, 200, 200);
		commLogoUtil = new CommCutImgUtil(this, 100, 100);
		commLogoUtil.DEFAULT_IMG_RES_ID = R.drawable.default_p_small;

		// The first call flips bShowLastReply from true to false, so the first reply list uses the
		// in-order endpoint.
		getReplyListUrl();

		initIntentInfo();

		cacheNetApi = new NetApi(db_handler);

		viewApi = new NetApi(db_handler);
		viewApi.setListener(this);
		// With this setting processResult parses off the main thread and updateUi then draws on
		// the main thread.
		viewApi.setProcessDataOnThread(true);

		replyApi = new NetApi(db_handler);
		replyApi.setListener(replyLisenter);
		// A later page is added to the list the adapter already shows, so it is parsed on the main thread.
		replyApi.setProcessDataOnThread(false);

		// Runs before the post loads, so the like and collect state can arrive first.
		selectZan();
		// 处理标题区域
		initTitleArea();

		// The first Runnable builds the channel cache, the key-value store and the screen helper;
		// the second builds the views, requests the post and restores dialog state, and it relies
		// on objects the first one created.
		BackTask task = new BackTask(new Runnable() {
			public void run() {
				commLogoUtil.DEFAULT_IMG = commLogoUtil
						.decodeImageRes(R.drawable.default_p_small);

				pindaoCache = new PindaoInfoCacher(cacheNetApi, db_handler,
						commImgUtil, false, null, null);
				kvdb = new SdKeyValueDb(LbbsPostViewActivity.this);
				screenUtil = new ScreenUtil(LbbsPostViewActivity.this);

				pindaoCache.setShowToast(false);
				pindaoCache.getPindaoListFromCache();

			}
		}, new Runnable() {
			public void run() {

				// 初始化，显示区域
				initBodyView();
				// 初始化操作
				initOpArea();
				// 顶部信息栏
				initTopView();

				getPostInfo();

				fromBundle(savedInstanceState);
			}
		});

		task.execute();
		// Five seconds later the share object is built without showing its panel, so a later share
		// tap finds it ready.
		updateUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showOnekeyshare(null, false, false);
			}
		},5000);
	}

	// 读取数据
	void getPostInfoFromCache() {
		// The cache key is a fixed prefix followed by the post id.
		String cache = kvdb
				.queryOnlyValue(getString(R.string.pindao_post_info_kv_)
						+ info.post_id);
		try {
			// With no cached entry, null is passed to dealPostInfoResult.
			retJson = cache != null ? new JSONObject(cache) : null;
			dealPostInfoResult(retJson);

			// The empty-adapter step also runs when no cache entry exists, so the header still
			// shows; any parse error is silently ignored.
			showEmptyListview();

		} catch (Exception e) {
		}
	}

	/**
	 * Finds the list and its loading and result views. The refresh view reloads the post, resets
	 * paging and asks for the first reply page at once.
	 */
	void initBodyView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnScrollListener(this);

		loading = findViewById(R.id.loading);
		loadText = (TextView) findViewById(R.id.loadText);

		loadResultView = findViewById(R.id.load_result);
		retText = (TextView) findViewById(R.id.ret_info);

		refreshView = findViewById(R.id.refresh);
		refreshView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getPostInfo();
				reInitPos();
				// The reply page is requested right after reInitPos, so it starts from page 0 in
				// parallel with the post request.
				getReplyList();
			}
		});
	}

	/**
	 * Rebuilds the list header with the post, its action buttons and the visitor area. The old
	 * header is removed first, so repeated init calls do not stack headers.
	 */
	void initTopView() {

		// 顶部信息,滚动条
		//上面的topView
		if (topAreaView != null)
			listView.removeHeaderView(topAreaView);
		topAreaView = getLayoutInflater().inflate(R.layout.dgc_post_top_view,
				null);

		// Both helpers look up views inside topAreaView, so they must follow the inflate.
		initAudioPlayWidget();
		initWidget();
		RelativeLayout postTop = (RelativeLayout) topAreaView.findViewById(R.id.post_top);
		postTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("from","lbbs_post_view_activity");
				intent.putExtra("kind_id", info.kind_id);
				intent.putExtra("kind_name", info.kind);
				intent.putExtra("kind_desc",info.k_desc);
				intent.putExtra("kind_img_id",info.k_imgid);
				intent.setClass(LbbsPostViewActivity.this,SectionMainActivity.class);
				startActivity(intent);
			}
		});

		//转账按钮
		postSKBtn = (RelativeLayout) topAreaView.findViewById(R.id.posts_details_sha);
		postSKBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The collect-money button only shows a toast.
				Toast.makeText(LbbsPostViewActivity.this,"AA收款",Toast.LENGTH_SHORT).show();
			}
		});

		//分享按钮
		postShareBtn = (RelativeLayout) topAreaView.findViewById(R.id.post_shart_btn);
		postShareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showShareDialog();
			}
		});

		//显示更多的按钮
		supportListRl = (RelativeLayout)topAreaView.findViewById(R.id.support_list_rl);
		supportListRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("post_id",info.post_id);
				intent.setClass(LbbsPostViewActivity.this, SupportPostedListActivity.class);
				startActivity(intent);
			}
		});

		//回复帖子，编辑帖子，删除帖子的按钮
		delText = (TextView) topAreaView.findViewById(R.id.del_post);
		editText = (TextView) topAreaView.findViewById(R.id.edit_post);
		replyText = (TextView) topAreaView.findViewById(R.id.r_post);
		delText.setVisibility(View.GONE);
		editText.setVisibility(View.GONE);

		//添加帖子区域进入到list里面来
		listView.addHeaderView(topAreaView);
		//编辑按钮的点击事件
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LbbsPostViewActivity.this,
						LbbsPostEditActivity.class);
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

		//删除按钮的点击事件
		delText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				delPostDialog();
			}
		});

		//回复按钮的点击事件
		replyText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				newReplyDialog();
			}
		});

		// The visitor views come from the activity layout, not from the header; the "more" link
		// stays hidden until setVGridView shows it.
		visitorMoreView = findViewById(R.id.visitor_more);
		visitorGridView = (GridView) findViewById(R.id.visitor_gridview);
		visitorGridView.setSelector(R.anim.grid_light);
		visitorMoreView.setVisibility(View.GONE);
		//访问者的点击事件
		visitorMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LbbsPostViewActivity.this,
						LbbsPostVisitorsActivity.class);
				i.putExtra("post_id", info.post_id);
				i.putExtra("subject", info.subject);

				LbbsPostViewActivity.this.startActivity(i);
			}
		});
	}

	/**
	 * Fetches the top five likers, rebuilds supportList from their avatar ids and fills up to
	 * three slots. With 5 ids slots 0 to 2 are filled; with 2 ids only slots 0 and 1.
	 */
	private void requstData(String post_id, ImageView[] imageView, TextView
			textView) {
		String url = UrlApi.getUrl(this, R.string.bbs_praise_topn_url);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		OCHttpUtils httpUtils = new OCHttpUtils();
		WRequestParams params = new WRequestParams();
		params.addBodyParameter("support_id", post_id, "praise_kind", 1, "topN", 5);
		httpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, new OCRequestCallBack<String>() {
			@Override
			public void onFailure(WHttpException exception, String msg) {
				Log.e("请求失败", "获取赞该帖的用户信息失败，原因：" + msg);
				Toast.makeText(LbbsPostViewActivity.this, "获取赞该帖的用户信息失败，原因：" + msg, Toast.LENGTH_SHORT).show();
			}


			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Log.e("获取赞该帖的用户信息", "" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					supportList = null;
					supportList = new ArrayList<String>();
					userInfos = null;
					userInfos = new ArrayList<UserInfo>();
					if (json != null && json.getBoolean("ret")) {
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							supportList.add(array.getJSONObject(i).getString("img_id"));
							UserInfo userInfo = new UserInfo();
							userInfo.setUid(array.getJSONObject(i).getString("uid"));
							userInfo.setTx_id(array.getJSONObject(i).getString("img_id"));
						}
					}
					if (supportList.size() >= 3) {
						for (int i = 0; i < 3; i++) {
							// An id of "0" or "null" gets the default head as background instead
							// of a download.
							if (supportList.get(i).equals("0") || supportList.get(i).equals("null")) {
								imageView[i].setBackgroundResource(R.drawable.default_head);
							} else {
								String url = UrlApi.getImgUrl(LbbsPostViewActivity.this, R.string.comm_cut_img_url, supportList.get(i));
								bitmapUtils.display(imageView[i], url);
							}
						}
					} else {
						for (int i = 0; i < supportList.size(); i++) {
							if (supportList.get(i).equals("0") || supportList.get(i).equals("null")) {
								imageView[i].setBackgroundResource(R.drawable.default_head);
							} else {
								String url = UrlApi.getImgUrl(LbbsPostViewActivity.this, R.string.comm_cut_img_url, supportList.get(i));
								bitmapUtils.display(imageView[i], url);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 显示空的列表（方便操作）
	void showEmptyListview() {

		try {
			if (replysList == null || replysList.size() == 0) {

				List<LbbsPostReplyInfo> emptyList = new ArrayList<LbbsPostReplyInfo>();
				listView.setAdapter(new LbbsReplyAdapter(this, emptyList,
						updateUiHandler));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Closes the image dialog if it is open before handling back, and then finishes the activity.
	 */
	public void onBackPressed() {
		if (dialog != null && dialog.isShowing())
			dialog.closeDialog();
		super.onBackPressed();
		finish();
	}

	void showBtnAnim(boolean in) {
		// Chooses the rotate-in or rotate-out animation from the flag.
		postPopBtn.startAnimation(AnimationUtils.loadAnimation(this,
				in ? R.anim.post_btn_rotate_in : R.anim.post_btn_rotate_out));
	}

	@Override
	public void shakeNow() {
		MyLog.d(tag, "into shakeNow!");
	}


	/**
	 * init also calls fromBundle after it builds the views, so on recreation the saved dialog
	 * state is read twice.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		fromBundle(savedInstanceState);
	}

	/**
	 * Restores the dialog id, draft text and draft audio. For dialog 3 it looks the saved reply_id
	 * up in replysList, and if none is found it makes a placeholder that carries only that id.
	 */
	void fromBundle(Bundle savedInstanceState) {
		MyLog.d(tag, "into fromBundle");

		if (savedInstanceState != null) {
			Bundle b = savedInstanceState.getBundle(BUNDLE_KEY);
			if (b != null) {
				showDialogId = b.getInt("show_dialog_id");

				replyContent = b.getString("content");
				replyAudioId = b.getString("audioId");
				replyAudioLen = b.getLong("audioLen");

				// 3：回复某条回复的对话框
				if (showDialogId == 3) {
					String reply_id = b.getString("reply_id");

					if (reply_id != null) {
						if (replysList != null) {
							for (int i = 0; i < replysList.size(); i++) {
								String tmpId = replysList.get(i).reply_id;
								// Stops at the first reply with the same id.
								if (tmpId.equals(reply_id)) {
									subReplyToInfo = replysList.get(i);
									MyLog.d(tag,
											"from savedInstanceState-replyId:"
													+ tmpId);
									break;
								}
							}
						}

						if (subReplyToInfo == null) {
							subReplyToInfo = new LbbsPostReplyInfo();
							subReplyToInfo.reply_id = reply_id;
						}
					}

				}

			}
		}

		MyLog.d(tag, "replyContent:" + replyContent + " rAudioId:" + replyAudioId + " rAudioLen:" + replyAudioLen);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored Intent so initIntentInfo reads the new extras, and drops the last
		// post's replies. Passing null to init means no dialog state is restored.
		setIntent(intent);
		reInitPos();
		init(null);
	}

	/**
	 * Reads the post id from the Intent, using the serialized object that matches the "page"
	 * extra, and works out bManage from the post owner and the permission map.
	 */
	void initIntentInfo() {
		Intent intent = getIntent();
		Log.e("info.post_id",""+info.post_id);
		String page = intent.getStringExtra("page");
		// Reset so a permission from a previous post does not carry over when onNewIntent calls
		// init again.
		bManage = false;
		if (page != null && page.equals("audio_page")) {

			AudioInfo aInfo = (AudioInfo) intent
					.getSerializableExtra("audioInfo");
			info.post_id = aInfo.getPost_id();

			info.uid = aInfo.getUid();
			int pmVal = -1;
			// The "0" entry covers every channel; for example pmMap {"0": 1} gives pmVal 1, and
			// with bManage that grants editing.
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(aInfo.getKind_id()) != null) {
				pmVal = pmMap.get(aInfo.getKind_id());
			}

			bManage = aInfo.getUid() != null
					&& aInfo.getUid().equals(
							SharedPrefUtils.getInstance().getsUdid());
			bManage = bManage || pmVal >= 0;
		} else if (page != null && page.equals("hotInfo_page")) {
			HotInfo hInfo = (HotInfo) intent.getSerializableExtra("hotInfo");
			info.post_id = hInfo.getPost_id();
			info.kind_id = hInfo.getKind_id();
			info.kind = hInfo.getBbs_kind();
			int pmVal = -1;
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(hInfo.getKind_id()) != null) {
				pmVal = pmMap.get(hInfo.getKind_id());
			}

			bManage = hInfo.getUid() != null
					&& hInfo.getUid().equals(
							SharedPrefUtils.getInstance().getsUdid());
			bManage = bManage || pmVal >= 0;
		} else if (page != null && page.equals("simpleInfo_page")) {
			PostsSimpleInfo sInfo = (PostsSimpleInfo) intent
					.getSerializableExtra("simpleInfo");
			info.post_id = sInfo.getPost_id();
			// kind_id comes from a plain extra here, while the permission lookup uses the channel
			// id inside the object.
			info.kind_id = getIntent().getStringExtra("kind_id");

			int pmVal = -1;
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(sInfo.getKind_id()) != null) {
				pmVal = pmMap.get(sInfo.getKind_id());
			}

			bManage = sInfo.getUid() != null
					&& sInfo.getUid().equals(
							SharedPrefUtils.getInstance().getsUdid());
			bManage = bManage || pmVal >= 0;

		} else if (page != null && page.equals("imagesInfo_page")) {
			MainImgsInfo sInfo = (MainImgsInfo) intent
					.getSerializableExtra("mainImgsInfo");
			// Images pages set bManage from the owner only; the permission map is not consulted.
			info.post_id = sInfo.getPost_id();

			bManage = sInfo.getUid() != null
					&& sInfo.getUid().equals(
							SharedPrefUtils.getInstance().getsUdid());

		} else if (page != null && page.equals("posted_page")) {
			info.post_id = intent.getStringExtra("post_id");
			info.kind_id = intent.getStringExtra("kind_id");
			info.uid = intent.getStringExtra("uid");
			int pmVal = -1;
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(info.kind_id) != null) {
				pmVal = pmMap.get(info.kind_id);
			}

			bManage = info.uid != null
					&& info.uid.equals(SharedPrefUtils.getInstance()
							.getsUdid());
			bManage = bManage || pmVal >= 0;

		} else if (page != null && page.equals("acts_page")) {
			ActsInfo aInfo = (ActsInfo) intent
					.getSerializableExtra("acts_info");
			info.post_id = aInfo.getPost_id();
			info.kind_id = aInfo.getKind_id();
			info.uid = aInfo.getOwner_uid();
			int pmVal = -1;
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(aInfo.getKind_id()) != null) {
				pmVal = pmMap.get(aInfo.getKind_id());
			}

			// The post's owner must be the stored user.
			bManage = info.uid != null
					&& info.uid.equals(SharedPrefUtils.getInstance().getsUdid());
			bManage = bManage || pmVal >= 0;

		} else if (page != null && page.equals("inbox_me")) {
			// For inbox_me, for an unknown page and for a missing page, only post_id is read;
			// bManage stays false until the post's uid arrives.
			info.post_id = intent.getStringExtra("post_id");

		} else {
			info.post_id = intent.getStringExtra("post_id");
		}
	}
	
    @Override
    public PortalInfo getPortalInfo(){
    	LogUtils.e("info.subject:"+info.subject);
       	return CSPost.getPortalInfo(info.post_id, info.subject);
    }

    String getNullStr(String str){
    	// Turns null into an empty string so setText never shows the word null.
    	return str == null ? "" : str;
    }

    /**
     * The title's refresh action reloads the post and resets reply paging.
     */
    void initTitleArea(){
    	titleLayout = (TitleSimpleLayout)findViewById(R.id.title_area);
    	titleLayout.setOPListener(new OnClickListener(){
			public void onClick(View v) {
				getPostInfo();
				reInitPos();
			}
    	});
    	titleLayout.setOPDrawable(R.drawable.dgc_title_refresh_selector);
    	titleLayout.setVisiable(true, true);
    	titleLayout.setTitle(getString(R.string.dgc_post_title));
    }
	
	/**
	 * Sharing always opens the full platform panel in edit mode.
	 */
	void showShareDialog(){
    	sharePost();
    }

    
    void sharePost() {
        showOnekeyshare(null, false, true);
    }

	/**
	 * 一键分享
	 *
	 * @param platform
	 *            平台名称
	 * @param silent
	 *            否隐藏编辑界面
	 * @param showPlatform
	 *            是否要显示平台节列表
	 */
	public void showOnekeyshare(String platform, boolean silent, boolean showPlatform) {
		// 初始化分享SDK
		ShareSDK.initSDK(this, getResources().getString(R.string.shard_sdk_key));
		// 初始化分享实体，已有则复用成员变量
		OnekeyShare share;
		// Configuration happens only when oks is null, so text, images and location are the ones
		// present when the first call ran.
		if (oks == null) {
			share = new OnekeyShare();
		} else {
			share = oks;
		}
		if (oks == null) {
			// 注册一个分享返回的状态回调
			share.setCallback(new PlatformActionListener() {
				// post分享成功后回调
				public void onComplete(Platform platform, int action, HashMap hashMap) {
					MyLog.e(tag, "share success");
					// hashMap 分享回来的信息
					updateUiHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
						}
					});
				}

				// post分享失败后回调
				public void onError(Platform platform, int i, Throwable throwable) {
					MyLog.e(tag, "share failed:" + throwable);
					updateUiHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

				// post取消分享后回调
				public void onCancel(Platform platform, int i) {
					MyLog.e(tag, "share cancel");
					updateUiHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
						}
					});
				}

			});
			// 通知栏显示
			// Notification样式
			share.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

			// 分享地址
			String postUrl = "http://m.site.example/post_view.jsp?id=" + info.post_id + "&k=" + getString(R.string.ibg_kind);
			// 标题
			share.setTitle(info.subject);
			share.setTitleUrl(postUrl);

			// 内容描述
			String simple = "";
			if (info != null && !TextUtils.isEmpty(info.content)) {
				// Image tags become spaces: "hi[img:42]" becomes "hi " and then "hi" after the
				// trim.
				simple = info.content.replaceAll("\\[img:[0-9]{1,15}\\]", " ").trim();
			}
			// Text under two characters gets an app-name note appended, so the share text is never
			// empty.
			if (simple.length() < 2) {
				simple = simple + "(分享来自" + getString(R.string.app_name) + ")";
			}

			// 确保字符不超过
			if (simple != null && simple.length() > 139 - postUrl.length()) {
				simple = simple.substring(0, 139 - postUrl.length()) + " " + postUrl;
			}

			final String simpleContent = simple;
			share.setText(simple);

			// Uses the first image in the content text, and otherwise the app logo's id, as a 100
			// by 100 picture.
			String imgId = TextImageParser.getFirstImgId(contentText);
			if(imgId == null){
				imgId = getString(R.string.app_logo_id);
			}

			if (imgId != null) {
                String imgUrl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgId, 100, 100);
				//存在图片
				share.setImageUrl(imgUrl);
            }
			// Once any content picture has loaded, the first laid-out image id at 500 by 500
			// replaces that picture.
			if(bitmapList.size() > 0){
                String imgUrl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgIdList.get(0), 500, 500);
                share.setImageUrl(imgUrl);
            }

            // 分享链接
            share.setUrl(postUrl);
            // 评论文字
            share.setComment(simple);
            // 分享网站名称
            share.setSite(getString(R.string.app_name));
            // 分享网站域名
            share.setSiteUrl(postUrl);
            
            share.setVenueName(getString(R.string.app_name));
            share.setVenueDescription(getString(R.string.app_desc));
            
            share.setLatitude((float)gps_lat);
            share.setLongitude((float)gps_lng);

			// 是否直接分享
			share.setSilent(silent);
			// 指定要分享的平台名称
			if (platform != null) {
				share.setPlatform(platform);
			}

			// 分享内容定制
			share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				// Adjusts each platform: WechatMoments gets share type 4 with image data, QZone
				// and QQ get the first image at 500 by 500, and both weibo platforms get text cut
				// to 80 characters plus the link.
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					if(platform.getName().equals(WechatMoments.NAME)){ // 微信朋友圈帖子形式
						//分享类型 4
						paramsToShare.setShareType(4);
                        // Without a loaded picture the launcher icon is sent as image data.
                        if (bitmapList.size() == 0){
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            paramsToShare.setImageData(bitmap);
                        }else{
                            paramsToShare.setImageData(bitmapList.get(0));
                        }
						//点击后跳到改地址
						paramsToShare.setUrl(postUrl);
					}

					if(platform.getName().equals(QZone.NAME) && imgIdList.size() >0){//qq空间
                        String imgUrl = UrlApi.getImgUrl(mContext,R.string.comm_cut_img_url,imgIdList.get(0),500,500);
                        paramsToShare.setImageUrl(imgUrl);
					}
					if(platform.getName().equals(QQ.NAME) && imgIdList.size() >0){ //qq
                        String imgUrl = UrlApi.getImgUrl(mContext,R.string.comm_cut_img_url,imgIdList.get(0),500,500);
                        paramsToShare.setImageUrl(imgUrl);
					}
					if (platform.getName().equals(TencentWeibo.NAME)) {//腾讯微博
						if(bitmapList.size() > 0){
                            paramsToShare.setImageData(bitmapList.get(0));
                        }
						//设置包含帖子地址的文字
						if(simpleContent != null && simpleContent.length() > 80){
							paramsToShare.setText(simpleContent.substring(0, 80) + " " + postUrl);
						}else {
							paramsToShare.setText(simpleContent + " " + postUrl);
						}
                        paramsToShare.setTitle(info.simple);
                        paramsToShare.setUrl(postUrl);
                        paramsToShare.setTitleUrl(postUrl);
                        paramsToShare.setSiteUrl(postUrl);
					}
					if(platform.getName().equals(SinaWeibo.NAME)){//新浪微博
                        // SSOSetting(true) is called on the platform before its share parameters
                        // are filled.
                        platform.SSOSetting(true);
						if(imgIdList.size() > 0) {
                            String imgUrl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgIdList.get(0),500, 500);
                            paramsToShare.setImageUrl(imgUrl);
                        }
                        if (simpleContent != null && simpleContent.length() > 80){
                            paramsToShare.setText(simpleContent.substring(0,80) + " " + postUrl);
                        }else{
                            paramsToShare.setText(simpleContent + " " + postUrl);
                        }
                        paramsToShare.setTitle(info.simple);
                        paramsToShare.setUrl(postUrl);
                        paramsToShare.setTitleUrl(postUrl);
                        paramsToShare.setSiteUrl(postUrl);
					}
				}
			});
			
			Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.share_more);	    
            String label = "更多平台";
            // Adds an extra entry that opens the system chooser with the post link as plain text;
            // the link is rebuilt from info when it is tapped.
            share.setCustomerLogo(enableLogo, label, new View.OnClickListener() {
                    public void onClick(View v) {
				    	String postUrl = "http://m.site.example/post_view.jsp?id=" + info.post_id + "&k=" + getString(R.string.ibg_kind);
				        Intent intent = new Intent(Intent.ACTION_SEND);
				        intent.setType("text/plain");
				        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				        intent.putExtra(Intent.EXTRA_TEXT, postUrl);
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        startActivity(Intent.createChooser(intent, getTitle()));
                    }
			});
		}
		oks = share;
		// 启动分享GUI
		if(showPlatform){
            share.show(this);
        }
   }
		
	void saveHistoryCs(){
		CSHistoryCache cache = new CSHistoryCache(getApplicationContext());
		// Stamps the entry with the current time in seconds and forces the history to be written
		// at once.
		cache.addHeader(new CSHistoryInfo(CSParser.parsePortalInfo(getPortalInfo()), System.currentTimeMillis()/1000));
		MyLog.d(tag, "force-save-cs:"+cache.forceSaveHistorys());
	}
	
	/**
	 * Switches the follow button's icon, label and color between the followed and unfollowed
	 * looks.
	 */
	void showAddPdView(boolean isJiaed){
		View focusView = addPdView.findViewById(R.id.focus);
		TextView focusTextView = (TextView)addPdView.findViewById(R.id.focus_tips);
		if(isJiaed){
			focusView.setBackgroundResource(R.drawable.dgc_pindao_del_icon);
			focusTextView.setText("已关注");
			focusTextView.setTextColor(getResources().getColor(R.drawable.dgc_pindao_jia_gray));
		}else{
			focusView.setBackgroundResource(R.drawable.dgc_pindao_jia_icon);
			focusTextView.setText("关注");
			focusTextView.setTextColor(getResources().getColor(R.drawable.dgc_comm_blue));
		}
	}
	
	/**
	 * Finds the header's text and image views and wires taps on the author, the channel and the
	 * location. It also replaces the list footer, whose tap loads the next reply page.
	 */
	void initWidget(){
        dynamicLL = (LinearLayout)topAreaView.findViewById(R.id.dynamic_view);
		subjectText = (TextView)topAreaView.findViewById(R.id.subject);
		subjectText.setOnClickListener(viewSubjectDialog);
		contentText = (TextView)topAreaView.findViewById(R.id.content);
		((CommTextView)contentText).setImgGoodShow(true);
		TextPaint tp = subjectText.getPaint();
		tp.setFakeBoldText(true);
		
		userText = (TextView)topAreaView.findViewById(R.id.name);
		
		kindArea = topAreaView.findViewById(R.id.kind_area);
		kindLogoView = (ImageView)topAreaView.findViewById(R.id.logo);
		descText = (TextView)topAreaView.findViewById(R.id.desc);
		kindText = (TextView)topAreaView.findViewById(R.id.kind);
		TextPaint ktp = kindText.getPaint();
		if(ktp != null){
			ktp.setFakeBoldText(true);
		}
		timeText = (TextView)topAreaView.findViewById(R.id.time);
		distanceText = (TextView)topAreaView.findViewById(R.id.distance);
		
		replyNumText = (TextView)topAreaView.findViewById(R.id.reply_num_tip);
		replyNumText.setVisibility(View.GONE);
		touxiangView = (ImageView)topAreaView.findViewById(R.id.touxiang);
		
		addPdView = topAreaView.findViewById(R.id.add_pd);
		addPdView.setOnClickListener(joinListener);
		
		// The old footer is removed first, so repeated init calls leave only one.
		if (loadingStatus != null)
			listView.removeFooterView(loadingStatus);
		loadingStatus = new LoadingStatusLayout(this);
		listView.addFooterView(loadingStatus);
		
		loadingStatus.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					getReplyList();
				}
		});
				
		locLy = (LinearLayout)topAreaView.findViewById(R.id.posts_loc);
		
		locLy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The map screen receives the post's address and coordinates as extras.
				intent.putExtra("loc_addr", info.locAddr);
				intent.putExtra("gps_lng", info.gps_lng);
				intent.putExtra("gps_lat", info.gps_lat);
				intent.setClass(LbbsPostViewActivity.this, BaiduMapOverlayActivity.class);
				startActivity(intent);
			}
		});
		
		OnClickListener userPageListener = new OnClickListener(){
			public void onClick(View v){
				MyLog.d(tag, "into userPageListener - onclick");
				// The author's page opens only once the post's uid is known.
				if(info != null && info.uid != null){
					Intent i = new Intent();
					i.putExtra("user_id", info.uid);
					i.setClass(LbbsPostViewActivity.this,PersonalMainActivity.class);
					LbbsPostViewActivity.this.startActivity(i);
				}
			}
		};
		
		touxiangView.setOnClickListener(userPageListener);
		userText.setOnClickListener(userPageListener);
		
		kindArea.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i = new Intent();
				i.setClass(LbbsPostViewActivity.this, SectionMainActivity.class);
				i.putExtra("from", "lbbs_post_view_activity");
				i.putExtra("kind_id", info.kind_id);
				i.putExtra("kind_name", info.kind);
				i.putExtra("kind_desc", info.k_desc);
				i.putExtra("kind_img_id", info.k_imgid);
	        	startActivity(i);
			}
		});
	}
    
	/**
	 * Flips the order and picks the endpoint: true selects the newest-first list, and false
	 * selects the in-order list.
	 */
	void getReplyListUrl(){
		bShowLastReply = !bShowLastReply;
		reply_url = bShowLastReply ? R.string.post_last_replys_url : R.string.post_replys_url;
	}
    /**
     * Opens the shared reply dialog with the saved draft. Its send button copies the text and
     * audio into the draft fields and calls replyPost, and showDialogId 1 lets the dialog be
     * restored later.
     */
    void newReplyDialog(){
		new BackTask(null,  new Runnable() {
			public void run() {
				showCommReplyDialog("post_reply", replyAudioId, replyAudioLen, replyContent)
				.setTitle("参与该话题").
				setButtonLisenter(1, "发言", new OnClickListener(){
						public void onClick(View v) {
							replyContent = commReplyDialog.getReplyWidget().getText();
							replyAudioId = commReplyDialog.getReplyWidget().getAudioId();
							replyAudioLen = commReplyDialog.getReplyWidget().getAudioLen();
							replyPost(replyContent);
						}
				});
				showDialogId = 1;
			}
		}).execute();
	}

	/**
	 * Sets the background, icon, label and click handler of one item in the bottom action bar.
	 */
	void initOpAreaItem(int areaId, int bgId, int logoId, int textId, OnClickListener l){
		View opView = findViewById(areaId);
		opView.setBackgroundResource(bgId);
		View imgView = opView.findViewById(R.id.op_logo);
		TextView textView = (TextView)opView.findViewById(R.id.op_text);
		imgView.setBackgroundResource(logoId);
		textView.setText(getString(textId));
		opView.setOnClickListener(l);
	}

	/**
	 * Wires the four action-bar items: reply, sort, share, and return to DGCViewActivity without a
	 * transition.
	 */
	void initOpArea(){
		initOpAreaItem(R.id.op_reply, 
				R.drawable.dgc_post_op_reply_bg_selector,
				R.drawable.dgc_post_op_reply_selector,
				R.string.dgc_post_op_reply,
				new OnClickListener() {
						public void onClick(View v) {
							newReplyDialog();
						}
				});
		initOpAreaItem(R.id.op_sort, 
				R.drawable.dgc_post_op_sort_bg_selector,
				R.drawable.dgc_post_op_sort_selector,
				R.string.dgc_post_op_sort,
				new OnClickListener() {
						public void onClick(View v) {
							refreshReplys();
						}
				});
		initOpAreaItem(R.id.op_share, 
				R.drawable.dgc_post_op_share_bg_selector,
				R.drawable.dgc_post_op_share_selector,
				R.string.dgc_post_op_share,
				new OnClickListener() {
						public void onClick(View v) {
							showShareDialog();
						}
				});
		initOpAreaItem(R.id.op_ret, 
				R.drawable.dgc_post_op_ret_bg_selector,
				R.drawable.dgc_post_op_ret_selector,
				R.string.dgc_post_op_ret,
				new OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(LbbsPostViewActivity.this, DGCViewActivity.class);
							finish();
		        			startActivityNoAnim(i);
						}
				});
	}

	/**
	 * Flips the reply order, shows which order is now active, resets paging and loads the first
	 * page; BackTask runs only the UI part here.
	 */
	void refreshReplys(){
		new BackTask(null,  new Runnable() {
			public void run() {
				getReplyListUrl();
				if(bShowLastReply){
					Toast.makeText(getApplicationContext(), "最新的评论", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "顺序查看评论", Toast.LENGTH_SHORT).show();
				}
				reInitPos();
				getReplyList();
			}
		}).execute();
	}

	CommReplyDialog showCommReplyDialog(String kind,String audioId,long len,String content){

		// The dialog is made once, with no key listener and not cancelable, so it closes only
		// through its own buttons.
		if( commReplyDialog==null ){
			
			commReplyDialog  = new CommReplyDialog(
				     LbbsPostViewActivity.this,
				     R.style.CustomProgressDialog);

		    commReplyDialog.setOnKeyListener( null );
		    commReplyDialog.setCancelable(false);

        }

		// A null draft becomes empty text before the dialog is filled.
		if( content==null )
			content = "";
		
		commReplyDialog.setInitInfo( kind,audioId,len,content );
	 
		commReplyDialog.show(); 

		return commReplyDialog;
	}


	/**
	 * Saves the open dialog's id, its current text and audio (empty values when no dialog exists),
	 * and for dialog 3 the reply being answered, all under BUNDLE_KEY.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		MyLog.d(tag,"into onSaveInstanceState" );
		Bundle b = new Bundle();

		b.putInt("show_dialog_id",showDialogId );

		String content= commReplyDialog == null?"":commReplyDialog.getReplyWidget().getText();
		String audioId= commReplyDialog == null?"":commReplyDialog.getReplyWidget().getAudioId();
		long l= commReplyDialog == null?0:commReplyDialog.getReplyWidget().getAudioLen();
		b.putString("content",  content);
		
		b.putString("audioId",  audioId);
		b.putLong("audioLen",  l);

		MyLog.d(tag,"content:"+content+"\t audioId:"+audioId+"\t audioLen:"+audioLen );

		if( showDialogId == 3 && subReplyToInfo != null )	
			b.putString("reply_id",subReplyToInfo.reply_id );

		outState.putBundle( BUNDLE_KEY,b);
		super.onSaveInstanceState(outState);
		
	}
	

	/**
	 * Fills the header from info after a successful load. The images' sizes in jsonObject decide
	 * how dealTextContent lays out the content.
	 */
	void setWidgetVal(JSONObject jsonObject ){

		MyLog.d(tag,"into setWidgetVal" );
		// Recomputed from ownership alone; a permission level still shows edit and delete through
		// kind_pm below.
		bManage = info.uid!=null 
			&& info.uid.equals(ibg_udid);

		// The flag prefix from info.label comes before the subject, and the result is parsed as
		// HTML.
		subjectText.setText(
				Html.fromHtml( 
					BbsPostManage.getPostFlagStrAll(info.label)+
					getNullStr(info.subject) ) );
		dealTextContent(info.content,jsonObject);
		LogUtils.e("---:>"+info.content);
		imageView[0] = (CircleImageView) topAreaView.findViewById(R.id.posted_support_img1);
		imageView[1] = (CircleImageView) topAreaView.findViewById(R.id.posted_support_img2);
		imageView[2] = (CircleImageView) topAreaView.findViewById(R.id.posted_support_img3);
		praiseUserNum = (TextView) topAreaView.findViewById(R.id.posted_support_num);
		requstData(info.post_id,imageView,praiseUserNum);
		praiseNum = (TextView) findViewById(R.id.post_praise_num);
		// A missing count shows as 0 in both the counter and the likers line.
		praiseNum.setText( ((info.praise_num==null) ? "0":info.praise_num) + "" );
		praiseUserNum.setText("共"+((info.praise_num==null) ? "0":info.praise_num)+"人赞过该帖");
		//用户回复数
		replyNumTextView = (TextView) findViewById(R.id.post_reply_num);
		// The two longs are added before the empty string turns the result into text, so 12
		// replies and 5 sub-replies show as "17".
		replyNumTextView.setText(info.replyNum+info.sub_reply_num+"" );
		LogUtils.e("info.replyNum+info.sub_reply_num="+(info.replyNum+info.sub_reply_num));
		LogUtils.e("info.replyNum:info.sub_reply_num="+info.replyNum+":"+info.sub_reply_num);
		userText.setText( getNullStr(info.userName ));
		// create_time is in seconds, so it is multiplied by 1000 for the formatter.
		timeText.setText("楼主   "+TimeTool.getFriedlyTimeStr2(info.create_time*1000L));
		info.locAddr = (info.locAddr==null) ? "":info.locAddr;
		distanceText.setText(info.locAddr + "");
		//判定地址，如果地址为   未知地址  没有地址  则不显示
		if(info.locAddr.equals("") || info.locAddr.equals("未知地址")){
			locLy.setVisibility(View.GONE);
		}else{
			locLy.setVisibility(View.VISIBLE);
		}
		kind = (info.kind);

		kind = (kind==null)?"":kind;

		kindText.setText( getNullStr(kind) )  ;
		descText.setText( "" + info.k_desc )   ;

		// A cached logo is shown at once; otherwise LoadImageCallback sets it when the image has
		// loaded.
		Bitmap bmp = commLogoUtil.getBitmapFromImgid( info.k_imgid,
				new LoadImageCallback(kindLogoView));
		if( bmp!=null )
			kindLogoView.setBackgroundDrawable( new MyBitmapDrawable(bmp));

		isJiaed = !(pindaoCache.isJiaed(kind_id,"huashuo_pd")<0) ;

		showAddPdView(isJiaed);

		if( bManage || kind_pm >= 0 ){
			if( editText!=null ) editText.setVisibility( View.VISIBLE );
			if( delText!=null ) delText.setVisibility( View.VISIBLE );
		}

		getTouxiang();
	}

	/**
	 * Cuts the content into text, emoticon and picture parts and adds them in order to dynamicLL,
	 * then gives each picture a tap listener that opens the preview.
	 */
	private void dealTextContent(String content,JSONObject jsonObject){

		dynamicLL.removeAllViews();
		// Matches an image tag such as "[img:123]", optionally followed by up to 20 characters and
		// a number in parentheses.
		mPattern = Pattern.compile("\\[img:[0-9]{1,15}\\]{1,1}(.{1,20}\\(\\d{1,15}\\))*");
		Matcher matcher = mPattern.matcher(content);
		int oldEnd = 0;
		boolean isBiaoqing = false;
		Float w = 0.0f;
		Float h = 0.0f;
		while(matcher!=null&&matcher.find()) {//循环每一个标签  [img: 加上文字
			String matStr = matcher.group();
			int lastIdx = matStr.indexOf(']',"img:".length());
			// The id lies between index 5 and the first ']' after index 4: for "[img:123]" the ']'
			// is at 8, which gives "123".
			String imgId = matStr.substring("img:".length() + 1, lastIdx);
			try {// an image no larger than 60 in width or height is shown inline as an emoticon
				w = Float.parseFloat(jsonObject.getString("w"+imgId));
				h = Float.parseFloat(jsonObject.getString("h"+imgId));
				LogUtils.e("w:"+w+"h:"+h+imgId);
				// Looks up the sizes "w123" and "h123"; if either is 60 or less, the tag stays
				// inline as an emoticon. When the lookup fails, w, h and the flag keep their
				// values from the previous tag.
				if(w <= 60 || h <=60){
					isBiaoqing = true;
				}else {
					isBiaoqing = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int jianxi = matcher.start() - oldEnd;//两个表情之间的间隔
			// jianxi equals start only while oldEnd is 0, so this branch is the first tag after
			// some text. An emoticon's text runs through the tag's end, and a picture's text stops
			// at its start.
			if((jianxi == matcher.start()) && (matcher.start() != 0)){// first match, with text before it
				String s= "";//当前图片角标前面的字符串
				if(isBiaoqing){
					s = content.substring(0, matcher.end());
				}else{
					s = content.substring(0, matcher.start());
				}
				showContent(s);
				if ( !isBiaoqing){
					showPic(imgId,w,h);
				}
				}    else if((matcher.start() == 0)){
					if (!isBiaoqing){
						showPic(imgId,w,h);
					}else{
						showContent(matStr);
					}
					
				}
				// A tag after an earlier one: with a gap of at most one character no text is
				// added; otherwise the text since the last tag comes first.
				if ((jianxi!=matcher.start())&&(oldEnd>0)) {//中间的图片
					if (jianxi<=1) {
						if (!isBiaoqing){
							showPic(imgId,w,h);
						}else{
							showContent(matStr);
						}
					} else {
						String s = "";
                        if(isBiaoqing){
                            s = content.substring(oldEnd, matcher.end());
                        }else {
                            s = content.substring(oldEnd, matcher.start());
                        }
						showContent(s);

						if ( !isBiaoqing){
							showPic(imgId,w,h);
						}

					}
				}
				oldEnd = matcher.end();


		}

			// Whatever follows the last tag becomes the final text part; "ab[img:7]cd" with a 800
			// by 600 image shows "ab", the picture and then "cd".
			if (oldEnd<content.length()) {
				String s = content.substring(oldEnd, content.length());
				showContent(s);
			}



		//注册监听事件
		for (int k=0;k<imgViewList.size();k++){

			String imgId = imgViewList.get(k).getImgId();
			imgViewList.get(k).getView().setOnClickListener(new IvListener(imgId));

		}

	}

		/**
		 * Splits text on audio tags "[yy:ID:LEN]", putting text parts through showText and audio
		 * parts through showAudio, with the same gap rules as dealTextContent.
		 */
		private void showContent(String s) {
			mPattern = Pattern.compile("\\[yy:[0-9]{1,15}:[0-9]{1,15}\\]");
			Matcher matcher= mPattern.matcher(s);
			int oldEnd = 0;
			String text;
			while(matcher!=null&&matcher.find()){
				String matStr = matcher.group();
				int begin = "yy:".length() + 1;
				// Strips "[yy:" and the final "]" and splits on ':', so "[yy:55:12]" gives id "55"
				// and length 12; a tag that does not give two parts is skipped.
				String[] infos = matStr.substring(begin, matStr.length() - 1).split(":");
				if (infos.length == 2) {
					String id = infos[0];
					long len = Long.parseLong(infos[1]);
					int jianxi = matcher.start() - oldEnd;

					if ((jianxi==matcher.start())&&(matcher.start()!=0)) {
						text = s.substring(0, matcher.start());
						showText(text);
						showAudio(id,len);
					}    else if((matcher.start() == 0)){
						showAudio(id,len);
					}
					if ((jianxi!=matcher.start())&&(oldEnd>0)) {
						if (jianxi<=1) {
							showAudio(id,len);
						} else {
							text = s.substring(oldEnd, matcher.start());
							showText(text);
							showAudio(id,len);
						}
					}
					oldEnd = matcher.end();
				}
			}

			if (oldEnd<s.length()) {
				text = s.substring(oldEnd, s.length());
				showText(text);
			}

		}

		/**
		 * Adds an audio player at full width and registers it so onPause can stop it.
		 */
		private void showAudio(String id,long len) {
			AudioPlayLayout audioPlayLayout = new AudioPlayLayout( LbbsPostViewActivity.this );
			audioPlayLayout.setAudioInfo(id,len);
	    audioList.add(audioPlayLayout);

			audioPlayLayout.setLayoutParams(new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			));
			dynamicLL.addView(audioPlayLayout);
		}

		/**
		 * Splits text on short links, turning each link into a link view and the text between
		 * links into text views.
		 */
		private void showText(String s) {
			String text;
			Pattern p=Pattern.compile("(http://cs.host.example/)[a-zA-Z0-9]{1,15}");
			Matcher matcher = p.matcher(s);
			int oldEnd = 0;
			while(matcher.find()){
				String shortLinK = matcher.group();
				LogUtils.e(shortLinK+"----------------------------------||----");
				int jianxi = matcher.start() - oldEnd;

				if ((jianxi==matcher.start())&&(matcher.start()!=0)) {
					text = s.substring(0, matcher.start());
					showText2(text);
					showLinK(shortLinK);
				}    else if((matcher.start() == 0)){
					showLinK(shortLinK);
				}
				if ((jianxi!=matcher.start())&&(oldEnd>0)) {
					if (jianxi<=1) {
						showLinK(shortLinK);
					} else {
						text = s.substring(oldEnd, matcher.start());
						showText2(text);
						showLinK(shortLinK);
					}
				}
				oldEnd = matcher.end();
			}

			if (oldEnd<s.length()) {
				text = s.substring(oldEnd, s.length());
				showText2(text);
			}


		}

		/**
		 * The link view is added before it is configured, and then asked to resolve the link for
		 * this app's kind.
		 */
		private void showLinK(String shortLinK) {
			SuperLinkRL rl = new SuperLinkRL( LbbsPostViewActivity.this );
			dynamicLL.addView(rl);


			rl.setStartClass( MoreInfoWebViewActivity.class,info.post_id,UrlApi.getUrl(this,  R.string.comm_cut_img_url) );
			rl.requestLink(getString(R.string.ibg_kind), shortLinK,rl);

		}

		/**
		 * Removes channel links, then adds a text view whose URLs, emails and phone numbers become
		 * tappable.
		 */
		private void showText2(String text) {
			String s = replaceCs(text);
			CommTextView commEditText = new CommTextView(this);
			commEditText.setTextSize(19);
			commEditText.setLineSpacing(2,(float) 1.38);
			commEditText.setTextColor(getResources().getColor(R.drawable.dgc_post_content_gray));
			commEditText.setText(s);
			commEditText.setAutoLinkMask(Linkify.ALL);
			commEditText.setLinkTextColor(0xFF356AB0);
			commEditText.setLayoutParams(new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			));
			dynamicLL.addView(commEditText);

		}

	public String replaceCs(String text) {
		String regex = "cs://[^\\[:#!'\\s\"?\\.]{1,20}(\\.[0-9]{1,20})*/.{1,}?//";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			text=text.replace("欢迎大家关注：","");
			text=text.replace(matcher.group(),"");
		}
		return text;
	}

	/**
	 * Records the image id, adds a sized placeholder view, and loads the picture at a size that
	 * depends on its shape; the load callback sets a white background and keeps the bitmap for
	 * sharing.
	 */
	private void showPic(String imgId,float w, float h) {
		imgIdList.add(imgId);
		iv = new ImageView(LbbsPostViewActivity.this);
			ImgBean imgBean = new ImgBean();
			imgBean.setImgId(imgId);
			imgBean.setView(iv);
			imgViewList.add(imgBean);
			dynamicLL.addView(iv);
			// The height scales with the full screen width, but the width is 25 px narrower. For
			// example, on a 1080 px screen with w=800 and h=600 the ratio is 0.75, giving a 1055 x
			// 810 view. Without a size (w is 0) the height wraps the image.
			float wh1 = h / w;
			int screen_width = ScreenUtil.getScreenWidth(LbbsPostViewActivity.this);
			int height = w > 0 ? (int) ((screen_width) * wh1) : LinearLayout.LayoutParams.WRAP_CONTENT;
			iv.setLayoutParams(new LinearLayout.LayoutParams(screen_width - 25, height)//在此处设置发帖页面图片的大小
			);
			iv.setBackgroundResource(R.drawable.dgc_default_100);
		dynamicLL.postInvalidate();
		BitmapLoadCallBack callBack = new BitmapLoadCallBack() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
				container.setBackgroundResource(R.color.white);
				super.onLoadCompleted(container,uri, bitmap, displayConfig, from);
				bitmapList.add(bitmap);
			}
		};
			// Tall images, at least four times higher than wide, are requested at 2000 px: w 200
			// and h 1000 give 5. With w 0, wh1 is NaN when h is also 0 and takes the smaller
			// request, or Infinity when h is positive and takes the 2000 px request.
			if(wh1 >= 4 ){
				String img_url = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgId, 2000, 2000);
				bitmapUtils.display(iv,img_url,callBack );
			}else {
				// Screens wider than 500 px get 800 px images, and others get 600.
				int size = 600;
				if (com.ixmerel.tools.utils.ScreenUtil.getScreenWidth(LbbsPostViewActivity.this) > 500) {
					size = 800;
				}
				String img_url = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgId, size, size);
				bitmapUtils.display(iv, img_url,callBack);
			}
		}




	/**
	 * Loads the author's avatar unless the id is null or "0", in which case the layout's default
	 * stays.
	 */
	void getTouxiang(){

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		if(info.txImgId!=null){
			if(!info.txImgId.equals("0")){
				String url = UrlApi.getImgUrl(this,R.string.comm_cut_img_url,info.txImgId);
				bitmapUtils.display(touxiangView,url);
			}

		}
	}

	void initAudioPlayWidget(){
		audioPlay=(AudioPlayLayout)topAreaView.findViewById(R.id.play_audio);
		audioPlayArea=topAreaView.findViewById(R.id.audio_play_area);
	}

	/**
	 * Sets a loaded bitmap as a view's background through updateUiHandler, so the change runs on
	 * the main thread; a null view or null bitmap is ignored.
	 */
	public class LoadImageCallback implements SelnotiaLoadImageCallback {

		View img = null;

		public LoadImageCallback( View imgTmp ){
			img = imgTmp;
		}

		@Override
		public void loadedImage(Bitmap bm ) {
			if( img == null )
				return ;

			if( bm==null )
				return ;

			 
			Drawable bmp = new MyBitmapDrawable(bm);
			LbbsPostViewActivity.this.updateUiHandler.post(
					new Runnable(){
						public void run() {
							img.setBackgroundDrawable(bmp); 
						}
					});

		}
	}
	/**
	 * Uploads one chosen picture. Files of 300 KB or more are first recompressed, then copied to a
	 * temporary name and sent. On success the original path is mapped to the returned image id in
	 * group.uploadSend, which replyPost reads.
	 */
	private void uploadingImages(String picPath) {
		if (picPath != null) {
			String url = UrlApi.getUrl(this, R.string.comm_up_img_url);
			File uploadingFile = new File(picPath);
			// The size is compared in KB, so a 450 KB file is recompressed and a 200 KB file is
			// sent as it is.
			if (uploadingFile != null && (uploadingFile.length() / 1024.0) >= 300) {
				uploadingFile = getFileCompress(uploadingFile);
			}
			// The upload reads the copy, not the original; replyPost's callback deletes the whole
			// directory after sending.
			copyFile(uploadingFile.getPath(),
					FileIOUtils.createReduceDir() + "/" + "15011" + i + "_user.jpg");
			File file = new File(
					FileIOUtils.createReduceDir() + "/" + "15011" + i + "_user.jpg");
			// The caller's loop also raises i, so after a reset to 0 the files use indexes 0, 2, 4
			// and so on.
			i++;
			OCHttpUtils httpUtils = new OCHttpUtils();
			WRequestParams params = new WRequestParams();
			params.addBodyParameter("file", file);
			// A null stored udid is replaced by a fixed value.
			params.addBodyParameter("uid", SharedPrefUtils.getInstance().getsUdid()== null?"150117":SharedPrefUtils.getInstance().getsUdid());
			params.addBodyParameter("img_fmt", "jpg");
			httpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, new OCRequestCallBack<String>() {
				@Override
				public void onFailure(WHttpException arg0, String arg1) {
					Log.e("图片上传失败", "图片上传失败，原因：" + arg1);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					super.onSuccess(arg0);
					Log.e("图片上传是否成功？", "" + arg0.result);
					try {
						JSONObject json = new JSONObject(arg0.result);
						if (json != null) {
							if(json.getBoolean("ret")){
								img_id = json.getString("img_id");
								group.uploadSend.put( picPath ,img_id );
								LogUtils.e(" 上传图片信息  " +picPath+img_id);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			});
		}

	}

	/**
	 * Copies a file in 1444-byte chunks when the source exists; the streams are closed
	 * automatically. Errors are printed and not thrown, so the caller cannot tell whether the copy
	 * was made.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				try (InputStream inStream = new FileInputStream(oldPath);
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread;
						System.out.println(bytesum);
						Log.e("字节数 文件大小", "" + bytesum);
						fs.write(buffer, 0, byteread);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

    /**
     * Decodes a reduced bitmap and writes it as a JPEG at quality 40 named "small_" plus the
     * original name in the album directory, then returns that file. An IOException gives null, and
     * the bitmap is recycled in every case.
     */
    public File getFileCompress(File file) {
        if (file != null) {
            Bitmap smallBitmap = null;
            File file2 = null;
            try {
                smallBitmap = PictureUtil.getSmallBitmap(file.getPath());
                FileOutputStream fos = new FileOutputStream(new File(new PictureUtil(this).getAlbumDir().getPath(), "small_" + file.getName()));
                smallBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                fos.close();

                file2 = new File(new PictureUtil(this).getAlbumDir(), "small_" + file.getName());
                Log.e("压缩文件：","compressFile:" + file2);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                if (smallBitmap != null) {
                    smallBitmap.recycle();
                    smallBitmap = null;
                }
            }
            return file2;
        }
        return null;
    }

    
	/**
	 * Handles photo picks, camera and gallery results, results from the edit screen, adapter
	 * refreshes, and the reply dialog's image uploads; a result that matches an earlier branch
	 * skips the later ones.
	 */
	@Override
	public void onActivityResult(int req, int ret, Intent data) {
		MyLog.d(tag, "onActivityResult: req:" + req +
			    " ret:" + ret + 
			    " intent:" + data);

		// Code 99 from the picker: every chosen path is uploaded and the picture map is replaced
		// in the order chosen; an empty choice clears the map.
		if(req==0&&ret==99){
		    List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra("chosen_photos_data");
            if(list!=null&&list.size()>0){
                HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                i = 0;
                for(ImageItem item:list){
                    hashMap.put(item.getOrigin_path(), item.getOrigin_path());
                    uploadingImages(item.getOrigin_path());
                    i++;
                }
                group.pictrueMap.clear();
                group.pictrueMap.putAll(hashMap);
            }else{
                group.pictrueMap.clear();
            }
            
            // The picture badge is hidden at zero and otherwise shows the number of chosen
            // pictures.
            if (group.pictrueMap == null || group.pictrueMap.size() <= 0) {
                group.pitrueNumRl.setVisibility(View.GONE);
                group.pictrueNum.setText("0");
            } else {
                group.pitrueNumRl.setVisibility(View.VISIBLE);
                group.pictrueNum.setText(group.pictrueMap.size() + "");
            }

            group.showPictrue();
            
            group.llPictrue();

        }
		// The edit screen's result copies the edited subject, content and audio back into info and reloads
		// the post. xlen defaults to 0 when absent.
		if(ret == EditPostActivity.RESULT_EDITED)
		{
    		// A missing "xlen" becomes 0, and getPostInfo then reloads the post from the server.
    		String subject1 = data.getStringExtra("subject");
            String content1 = data.getStringExtra("content");
            String audioId1 = data.getStringExtra("xid");
            long xlen = data.getLongExtra("xlen", 0);
            contentText.setText(content1);
            subjectText.setText(subject1);
            info.subject = subject1;
            info.content = content1;
            info.audioId = audioId1;
            info.audioLen = xlen;
            getPostInfo();
            reInitPos();
		}
		else if (ret == 90)
		{
			replysAdapter.notifyDataSetChanged();
			LogUtils.e("2014-1-8 16:23   刷新适配器");
		}
		else if(ret == 88)
		{
			if(replysAdapter != null)
			{
				replysAdapter.notifyDataSetChanged();
			}	
		}
		else
		{
		if(ret == RESULT_OK){
			// Camera result: the file name saved at capture time gives the photo's path, which is
			// uploaded and added to the picture map.
			if (req == 1) {
                String picturePath = IMAGE_DIR + "/" + rukouImg;
                uploadingImages(picturePath);

                group.pictrueMap.put(picturePath, picturePath);
                if (group.pictrueMap == null || group.pictrueMap.size() <= 0) {
                    group.pitrueNumRl.setVisibility(View.GONE);
                    group.pictrueNum.setText("0");
                } else {
                    group.pitrueNumRl.setVisibility(View.VISIBLE);
                    group.pictrueNum.setText(group.pictrueMap.size() + "");
                }

                group.showPictrue();
                return;
            }else if (req == 2) {
                // Gallery result: the file path comes from the media DATA column; a null cursor or
                // missing column ends the handling.
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor == null)
                    return;

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (picturePath == null)
                    return;

                uploadingImages(picturePath);

                group.pictrueMap.put(picturePath, picturePath);

                if (group.pictrueMap == null || group.pictrueMap.size() <= 0) {
                    group.pitrueNumRl.setVisibility(View.GONE);
                    group.pictrueNum.setText("0");
                } else {
                    group.pitrueNumRl.setVisibility(View.VISIBLE);
                    group.pictrueNum.setText(group.pictrueMap.size() + "");
                }

                group.showPictrue();
                return;
            }
			
		}
		
		//多图上传
        if(req>100){
        if(commReplyDialog == null) {    
          if(showDialogId ==  1){
            newReplyDialog();
          }else if(showDialogId ==  2){
            editReplyDialog(replyContent);
          }else {
            subReplyDialog(subReplyToInfo);
          }       

        String reqType = "post_reply";
         if(showDialogId ==  3)
               reqType = "sub_reply";
        commReplyDialog.setInitInfo(reqType, replyAudioId, replyAudioLen, replyContent);
        }

        // Opens the upload dialog when the uploader has no layout yet.
        if(commReplyDialog.getReplyWidget().getImgUploadWidget().getImgUploadLayout()==null){
           commReplyDialog.getReplyWidget().getImgUploadWidget().showUploadDialog();
        }
        }

        // Only a successful result reaches the image upload layout, and only when the dialog and
        // that layout already exist.
        if(ret==RESULT_OK && commReplyDialog != null && commReplyDialog.getReplyWidget().getImgUploadWidget().getImgUploadLayout()!=null){
        	commReplyDialog.getReplyWidget().getImgUploadWidget().getImgUploadLayout().onActivityResult(req, ret, data);
            commReplyDialog.getReplyWidget().getImgUploadWidget().showUploadDialog();   
        }
		}
	}

    /**
     * Returns whether a user name is stored and refreshes ibg_udid along the way; without a login
     * it offers a dialog whose first button opens the login screen with request code 3.
     */
    boolean checkLogined(){
		boolean ret = true;
		String name = SharedPrefUtils.getInstance().getUserName();
		ibg_udid = SharedPrefUtils.getInstance().getsUdid();
		if(name!=null&&name.length()>0){
		}
		else{
			MyAlertDialog.getInstance(this).setTitle("请先登录帐号").setMessage(getResources().getString(R.string.not_login_info2)).
			setBtnLisenter(1,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LbbsPostViewActivity.this,LoginActivity.class);
					startActivityForResult(intent,3);
				}
			}).setBtnLisenter(4, null).show();
			ret = false;
		}
        
		return ret;
	}
	
	
	/**
	 * Asks for confirmation before delPost runs; cancelling does nothing.
	 */
	void delPostDialog(){
		AlertDialog tD = new AlertDialog.Builder(this).
			setTitle("确定删除帖子吗？").
			setMessage("删除后将无法恢复！").
            setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	delPost();
                    }
                }
            ).
            setNegativeButton("取消", null).
            create();
		
		tD.show();
	}
	
	
	/**
	 * Requests the post together with its first reply page (begin 0, page_len items), plus image
	 * sizes and flags. Nothing is sent before initBodyView has set loading, or while bLoading is
	 * true.
	 */
	private void getPostInfo(){
		if(loading != null&&bLoading==false){
			bLoading = true;
			bGetPostInfoEnd = false;
			loading.setVisibility(View.VISIBLE);
			loadResultView.setVisibility(View.GONE);
			
			viewApi.postApi(R.string.post_info2_url,
			         new Object[]{
			                        "post_id", info.post_id,
			                        "uid",  ibg_udid,
			                        "need_pm" , (kind_pm < 0)+"",
			                        "gps_lng", gps_lng,
			                        "gps_lat", gps_lat, 
					                "addr", loc_addr, 
					                "s_udid", ibg_udid,
					                "s_id", SharedPrefUtils.getInstance().getsId(),
					                "begin", 0,
					                "len", page_len,
					                "need_flag", true,
					                "need_imgs", "yes",
					                "need_whs", "yes"
			         });
		}
	}
	
	@Override
	public void preLoad() {

	}

	/**
	 * Runs off the main thread because viewApi processes data on its thread; the parse order fills
	 * info before the replies read its uid.
	 */
	@Override
	public boolean processResult(JSONObject json) {
		dealPostInfoResult(json);
		processVisitorList(json);
		dealWithReplysResult(json);
		return true;
	}

	/**
	 * bGetPostInfoEnd is still false while showReplyInfo runs here, so the first page neither
	 * reports errors nor jumps the list; it becomes true only at the end.
	 */
	@Override
	public boolean updateUi(JSONObject json) {
		bLoading = false;
		loading.setVisibility(View.GONE);
		showPostInfo(json);
		setVGridView();
		showReplyInfo(json);		
		showEmptyListview();
		bGetPostInfoEnd = true;
		return true;
	}

	
	/**
	 * On success shows the header, the post audio and the widget values; a "not_have" reply closes
	 * the screen, and any other failure hides the header and shows the reason.
	 */
	void showPostInfo(JSONObject json){
		try {
			if(json != null && json.getBoolean("ret")){
				topAreaView.setVisibility(View.VISIBLE);

				if(audioLen > 0  && audioId != null  &&  !audioId.equals("0")){
		            audioPlay.setAudioInfo(audioId, audioLen);
		            audioList.add(audioPlay);
		            audioPlayArea.setVisibility(View.GONE);
		            audioPlay.setVisibility(View.VISIBLE);
				} 
				else{
					audioPlayArea.setVisibility(View.GONE);
				}
				
				JSONObject imgWH = json.getJSONObject("img_wh");
				setWidgetVal(imgWH);
				// pno is 1 or -2 after the first page, so the subject takes focus after the first
				// load and the list stays at its top.
				if(pno <= 1){
					subjectText.setFocusable(true);
					subjectText.setFocusableInTouchMode(true);  
					subjectText.requestFocus();
				} 
			}
			else {
			    boolean not_have = false;
			    try{
			    	not_have = json.getBoolean("not_have");
			    } catch(Exception ex){
			    	
			    }
			    String str = "";
				if(not_have){
					Toast.makeText(this, "帖子不存在",Toast.LENGTH_SHORT).show();
					this.finish();
				} else{
					if(json != null)
						str += "原因:" +  json.getString("msg");
					retText.setText("获取帖子信息失败！" + str);
					loadResultView.setVisibility(View.GONE);
				    topAreaView.setVisibility(View.GONE);
					showCustomToast("获取帖子信息失败！" + str + ", 请刷新！");
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Resets the footer, then creates the adapter or refreshes it while keeping the scroll
	 * position; a "not_have" reply stops paging with -2.
	 */
	void showReplyInfo(JSONObject json){
		loadingStatus.hideAllView();
		
		try {
			if(json != null && json.getBoolean("ret")){
		        
                JSONArray jarr = json.getJSONArray("list");
                if(jarr.length() < page_len){
        			//加载结束
        			loadingStatus.hideAllView();
        		}
                
                if(replysAdapter == null){
        			replysAdapter = new LbbsReplyAdapter(this, replysList, updateUiHandler);
        			listView.setAdapter(replysAdapter);
                } else{
        			// Saving and restoring the list state around the refresh keeps the visible row
        			// in place when a page is added.
        			Parcelable state = listView.onSaveInstanceState();
                	
                	replysAdapter.notifyDataSetChanged();
                	
                	listView.onRestoreInstanceState(state);
        		}
                
                
        		// Jumps just past the header only after post info has loaded, and only while at
        		// most one page is held.
        		if(bGetPostInfoEnd == true && pno <= 1 && (replysList == null || replysList.size()<= page_len)){
	                listView.setSelection(listView.getHeaderViewsCount());
				}
		        
			} 
			else{
				boolean not_have = false;
			    try{
			    	not_have = json.getBoolean("not_have");
			    } catch(Exception ex){
			    	
			    }
			    String str = "";
				if(json != null && not_have){
					pno = -2;
					loadingStatus.hideAllView();
				} else{
					if(json != null)
						str += "原因:" +  json.getString("msg");
					// Reply errors are shown in the footer only after the post itself has loaded.
					if(bGetPostInfoEnd == true)
					    loadingStatus.showResultView("获取评论列表失败！" + str);
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	
	/**
	 * Copies the post fields from the JSON into info. A missing required field aborts the rest but
	 * keeps what was already set; optional groups such as audio, location, channel and permission
	 * each have their own try, so a missing one leaves its old value.
	 */
	void dealPostInfoResult(JSONObject json){
		MyLog.d(tag, "json-str:" + json);
		try {
			if(json != null && json.getBoolean("ret")){
				LogUtils.e("get posts info :"+json.toString());
				try {
					info.kind = json.getString("kind");
					info.kind_id = json.getString("kind_id");
					kind_id = info.kind_id;
					
					LogUtils.e("info.kind:"+info.kind + "info.kind_id:"+info.kind_id);
				} catch(Exception ex){
					ex.printStackTrace();
				}
				info.content  =  json.getString("content");
				info.create_time  =  json.getLong("create_time");
				info.edit_time  =  json.getLong("edit_time");
                info.uid = json.getString("uid");
				info.userName  =  json.getString("user_name");
				info.replyNum  =  json.getLong("reply_num");
				info.sub_reply_num = json.getLong("subr_num");
				info.subject  =  json.getString("subject");
				info.txImgId  =  json.getString("tx_id");
				// A missing "flag" means label 0.
				info.label = json.has("flag") ? json.getInt("flag"): 0;
				
				info.isPraise = json.getBoolean("isPraise");
				info.reply_num = json.getString("reply_num");
				info.subr_num = json.getString("subr_num");
				info.praise_num = json.getString("praise_num");
				info.isCollect = json.getBoolean("isCollect");
				
				// Records the post in the reading history with the current time in seconds,
				// replacing any earlier row for the same post.
				HistoryInfo h = new HistoryInfo();
				h.setComm_id(info.post_id);
				h.setFlag(1);
				h.setSubject(info.subject + "");
				h.setSave_time(System.currentTimeMillis() / 1000);
				dbUtils.saveOrUpdate(h);
				
				try {
					audioLen = json.getLong("xlen");
					
					audioId = json.getString("xid");
					xkind = json.getString("xkind");
				} catch(Exception ex){
					ex.printStackTrace();
				}
				
				try {
					info.locAddr = json.getString("addr");
					info.gps_lat = json.getDouble("gps_lat");
					info.gps_lng = json.getDouble("gps_lng");
				} catch(Exception ex){
				}
				
				try {
					info.k_desc = json.getString("k_desc");
					info.k_imgid = json.getString("k_imgid");
				} catch(Exception ex){
					ex.printStackTrace();
				}
				
				
				try {
					// kind_pm changes only when the response contains "pm"; otherwise it keeps the
					// earlier level.
					if (json.has("pm"))
					    kind_pm = json.getInt("pm");
					MyLog.d(tag, "kind_pm:" + kind_pm);
				} catch(Exception ex){
					ex.printStackTrace();
				}
				
				MyLog.d(tag, "kind_pm:" + kind_pm);
			}
		
		} catch(Exception ex){
			MyLog.d(tag, "" + ex.getLocalizedMessage());
			LogUtils.e(ex.getMessage(), ex);
			ex.printStackTrace();
		}
	}

	
    /**
     * Matches digits only, so "12a" is false; the pattern allows zero digits, so the empty string
     * counts as numeric.
     */
    public static boolean isNumeric(String str){ 
        Pattern pattern = Pattern.compile("[0-9]*"); 
        return pattern.matcher(str).matches();    
     } 
	
	/**
	 * Loads the stored coordinates and address; a value that does not parse as a number becomes 0.
	 */
	void getLocInfo(){
		try {
			gps_lng = Double.parseDouble(SharedPrefUtils.getInstance().getLongitude());
		} catch(Exception ex){
			gps_lng = 0f;
		}
		
		try {
			gps_lat = Double.parseDouble(SharedPrefUtils.getInstance().getLatitude());
		} catch(Exception ex){
			gps_lat = 0f;
		}
		
		loc_addr = SharedPrefUtils.getInstance().getAddress();
		// display text for the location; loc_addr itself is left unchanged
		String addrText = loc_addr;
		if(addrText == null || addrText.equals("null") || addrText.length() < 3){
			addrText = "未知地点";
		}
		
		addrText += "(" + MyFormat.getDoubleScaleVal(gps_lng, 3) +
                "," + MyFormat.getDoubleScaleVal(gps_lat, 3) + ")";
	}
	/**
	 * Sends a reply to the post. Uploaded pictures still chosen are appended as image tags;
	 * otherwise a reply needs audio or text that passes LbbsFormat.checkContent. On success the
	 * JSON goes through mReplyResults.
	 */
	void replyPost(String content) {
		
	    if(!checkLogined()) return;
	    
	    uploadSend.clear();
        // Emoji are stripped before the picture tags are appended.
        content = EmojiFilter.filterEmoji(content);
        if (group.uploadSend != null && group.uploadSend.size() > 0) {
            for (Map.Entry<String, String> entity : group.uploadSend.entrySet()) {
                if (group.pictrueMap.get(entity.getKey()) != null) {
                    // Each uploaded picture still in the map adds a line: "hi" with one upload
                    // whose id is 77 becomes "hi\n[img:77]".
                    content = content + "\n[img:" + entity.getValue() + "]";
                    uploadSend.put(entity.getKey(), entity.getValue());
                }
            }
        } else if((group.audio_id == null || group.audio_id.equals("0")) && !LbbsFormat.checkContent(content)){
            // uploadSend was just cleared, so this shows the uploading message whenever pictures
            // are chosen but none has an id yet.
            if (group.pictrueMap.size() > 0 && group.pictrueMap.size() != uploadSend.size()) {
                Toast.makeText(mContext, "图片上传中...", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(mContext, "请输入两个以上字符或者一段语音。", Toast.LENGTH_SHORT).show();
            return;
        }
	    
        getLocInfo();
        
        String _uid = SharedPrefUtils.getInstance().getsUdid();
        String _sid = SharedPrefUtils.getInstance().getsId();
        if (group.audio_id != null && !group.audio_id.equals("0")) {
        }

        // The send button stays disabled until the callback below re-enables it.
        replyBtnFlag = false;
        replyDialog.showDlg("正在发送...");
        groupContent = content;

        HttpAsyn httpAsyn = new HttpAsyn(db_handler);
        httpAsyn.getJsonByPostFunc(R.string.new_reply_plus_url, new HttpAsynCallback() {

            @Override
            public void dealWithData(JSONObject results) {
                replyBtnFlag = true;
                replyDialog.closeDlg();
                // The temporary upload copies are deleted once the server has answered.
                DelFileUTIL.delFolder(FileIOUtils.createReduceDir());
                replyJson = results;
                updateUiHandler.post(mReplyResults);
            }
        }, new Object[] { "post_id",
                info.post_id,
                "content",
                content,
                "uid",
                _uid,
                "s_id",
                _sid,
                "s_udid",
                _uid,
                "gps_lng",
                gps_lng,
                "gps_lat",
                gps_lat,
                "addr",
                loc_addr,
                "xid",
                group.audio_id,
                "xlen",
                group.xlen,
                "xkind",
                "audio"
        });
	}
	
	/**
	 * After a successful reply it bumps the shown count, resets the input widget and keyboard,
	 * inserts a local copy of the reply and scrolls to it; on failure it shows the server's
	 * reason.
	 */
	void dealWithReplyResult() {
		JSONObject json = replyJson;

		try {
			if (json != null && json.getBoolean("ret")) {
				Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
				String s = replyNumTextView.getText().toString();
				if (s != null) {
					Pattern pattern = Pattern.compile("[0-9]+");
					boolean b = pattern.matcher(s).matches();
					if (b) {
						// A numeric count goes up by one, so 9 becomes 10; any other text is
						// replaced by 0.
						replyNumTextView.setText("" + (Integer.parseInt(s) + 1));
					} else {
						replyNumTextView.setText("" + 0);
					}
				}

				String audio_id = group.audio_id;
				long xlen = group.xlen;

				// 清除页面上的内容
				group.content.setText("");
				img_id = null;
				group.audio_id = "" + 0;
				group.audio_id = null;
				group.xlen = 0;

					group.img_dw_id = null;
					group.uploadSend.clear();
					group.pictrueMap.clear();
					group.pitrueNumRl.setVisibility(View.GONE);
					group.pictrueNum.setText("");
					group.pictrueLayout.setVisibility(View.GONE);
			
					if (group.redIco != null) {
						group.redIco.setVisibility(View.GONE);
					}
				if (group.paintBoardView != null)
					group.paintBoardView.reset();

				group.setVisibility(View.GONE);

				// 隐藏输入法（为输入框打开的那个；这时窗口可能没有焦点）
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(
						group.content.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// 重设页面信息
				replyContent = groupContent;
				LbbsPostReplyInfo info = new LbbsPostReplyInfo();
				info.reply_id = json.getString("reply_id");
				info.reply_time = System.currentTimeMillis() / 1000;
				info.content = replyContent;
				info.uid = SharedPrefUtils.getInstance().getsUdid();
				info.tx_id = SharedPrefUtils.getInstance().getUserImgId();
				info.user_name = SharedPrefUtils.getInstance().getUserName();
				// The new reply's floor is the post's reply count plus one, so 9 replies give
				// floor 10, and the count then becomes 10.
				info.layer = this.info.replyNum + 1;
				info.post_id = this.info.post_id;
				info.bManage = true;
				info.show_op = false;
				this.info.replyNum++;

				if(audio_id == null) {
					audio_id = "0";
				}
				info.xid = audio_id;
				info.xkind = "audio";
				info.xlen = xlen;
				int lastPos = listView.getHeaderViewsCount();
				// With no replies held, the list is reloaded from the server instead of inserting
				// the local copy.
				if (replysList == null || replysList.size() == 0) {
					reInitPos();
					getReplyList();
				} else {
					// Newest-first lists get the reply at the top; in-order lists append it, and
					// the selection moves to header count plus list size minus one, so 1 header
					// and 5 replies select row 5.
					if (bShowLastReply)
						replysList.add(0, info);
					else {
						replysList.add(info);
						lastPos = replysList.size() + lastPos - 1;
					}
					replysAdapter.notifyDataSetChanged();
				}
				listView.setAdapter(replysAdapter);
				listView.setSelection(lastPos);

				// The draft is cleared and the dialog emptied and closed only after success, so a
				// failed send keeps the text.
				replyContent = "";
				replyAudioId = "0";
				replyAudioLen = 0;
				commReplyDialog.getReplyWidget().setContent("", null, 0);
				commReplyDialog.closeDialog();
			} else {
				Toast.makeText(
						this,
						"发言失败"
								+ (json != null ? ("原因:" + json.getString("msg"))
										: ""), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Drops the held replies and the adapter and restarts paging at page 0; the next reply result
	 * builds a new list and adapter.
	 */
	void reInitPos() {
		replysList = null;
		replysAdapter = null;
		pno = 0;
		last_item_cnt = 0;
	}

	/**
	 * Asks for the next page in the current order. It returns at once when all pages are read (pno
	 * -2) or a request is pending, so repeated scroll events send one request.
	 */
	void getReplyList() {
		if(pno == -2 || bGetReplysing) {
			return;
		}
		bGetReplysing = true;
		last_item_cnt = replysList == null ? 0 : replysList.size();

		loadingStatus.showLoading();

		String url = UrlApi.getUrl(mContext, reply_url); 
		MyLog.d(tag, "url:" + url);
		Log.e("-------------111---------------","url:" + url+"\ns_udid:"+SharedPrefUtils.getInstance().getsUdid()+"   s_id:"+SharedPrefUtils.getInstance().getsId());
		replyApi.postApi(
				url,
				new Object[] { 
				  "post_id", info.post_id, 
				  "begin", pno * page_len, "len",
				  page_len ,"s_udid", SharedPrefUtils.getInstance().getsUdid(),"s_id", SharedPrefUtils.getInstance().getsId()});
	}

	/**
	 * Appends one page of replies with their sub-replies and avatars; a page shorter than page_len
	 * ends paging, while a full page moves pno on. Parsing errors release the bGetReplysing guard.
	 */
	void dealWithReplysResult(JSONObject json) {
		try {
			if (json != null && json.getBoolean("ret")) {

				if (json.has("list")) {
					Log.e("得到回帖列表",json.toString());
					JSONArray jarr = json.getJSONArray("list");
					if (replysList == null)
						replysList = new ArrayList<LbbsPostReplyInfo>();
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject tmp = jarr.getJSONObject(i);
						LbbsPostReplyInfo info = new LbbsPostReplyInfo();
						info.praise_num = tmp.getInt("praise_num");
						info.isPraise = tmp.getBoolean("isPraise");
						info.isCollect = tmp.getBoolean("isCollect");
						info.isReport = tmp.getBoolean("isReport");
						info.content = tmp.getString("content");
						info.reply_time = tmp.getLong("reply_time");
						info.edit_time = tmp.getLong("edit_time");
						info.post_id = this.info.post_id;
						info.reply_id = tmp.getString("reply_id");
						info.uid = tmp.getString("uid");
						info.user_name = tmp.getString("user_name");
						int iLayer = tmp.getInt("layer");
						// A floor of 0 falls back to the reply's position: with 14 replies held,
						// the next one becomes floor 15.
						info.layer = iLayer == 0 ? replysList.size() + 1
								: iLayer;

						// The reply's manage flag reflects whether the viewer owns the post;
						// bParentManage also counts bManage and the permission level.
						info.bManage = this.info.uid != null
								&& this.info.uid.equals(ibg_udid);
						info.bParentManage = bManage || kind_pm >= 0;
						try {
							info.tx_id = tmp.getString("tx_id");
							this.info.tx = info.tx_id == null
									|| info.tx_id.equals("0") ? null
									: new MyBitmapDrawable(
											txUtil.getBitmapFromImgid(
													info.tx_id,
													new LoadReplyImageCallback(
															info)));

							info.xid = tmp.getString("xid");
							info.xlen = tmp.getLong("xlen");
							info.xkind = tmp.getString("xkind");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						getReplySubReplytList(info, tmp);

						replysList.add(info);
					}
					// For example 10 items move pno from 2 to 3, while 7 items set -2 so no
					// further page is asked for.
					if (jarr.length() < page_len) {
						pno = -2;
					} else {
						pno++;
					}
				}

			}
		} catch (Exception ex) {
			bGetReplysing = false;
			MyLog.d(tag, "" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the post after a login check, sending its owner's uid with the session; bDelLoading
	 * blocks a second request until the result has run.
	 */
	void delPost() {
		if (!checkLogined())
			return;

		if (bDelLoading) {
			return;
		}
		bDelLoading = true;

		String s_id = SharedPrefUtils.getInstance().getsId();
		String s_udid = SharedPrefUtils.getInstance().getsUdid();
		HttpAsyn asyn = new HttpAsyn(db_handler);
		asyn.getJsonByPostFunc(R.string.del_post_url,
				new HttpAsynCallback() {

					@Override
					public void dealWithData(JSONObject json) {
						Log.e("删除话题，服务器返回数据：",""+json);
						retDelJson = json;
						updateUiHandler.post(mDelPostResults);
					}
				}, new Object[] { "post_id", info.post_id, "uid", info.uid,"s_udid",s_udid,
						"s_id", s_id });
	}

	/**
	 * Success closes the screen; failure shows the server's reason.
	 */
	void dealWithDelPostResult() {
		JSONObject json = retDelJson;
		try {
			if (json != null && json.getBoolean("ret")) {
				Toast.makeText(this, "删帖成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(
						this,
						"删帖失败"
								+ (json != null ? ("原因:" + json.getString("msg"))
										: ""), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Opens the shared dialog to edit a reply; replyInfo must already point to that reply, as
	 * MyEditReplyListener does. Saving copies the text and audio into the draft fields and calls
	 * editPostReply.
	 */
	void editReplyDialog(String content) {
		CommReplyDialog cd = showCommReplyDialog("post_reply", replyAudioId, replyAudioLen, content);
		cd.setTitle("编辑发言").setButtonLisenter(1, "保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyContent = commReplyDialog.getReplyWidget().getText();
				replyAudioId = commReplyDialog.getReplyWidget().getAudioId();
				replyAudioLen = commReplyDialog.getReplyWidget().getAudioLen();
				editPostReply();
			}
		});
	
		showDialogId = 2;
	}
	/**
	 * Rejects a reply with no audio and text that fails LbbsFormat.checkContent, then sends the
	 * edit unless one is already pending.
	 */
	void editPostReply() {		
		if ((commReplyDialog.getReplyWidget().getAudioId() == null || commReplyDialog.getReplyWidget().getAudioLen() <= 0 )
		        && !LbbsFormat.checkContent(replyContent)) {
			new AlertDialog.Builder(this).setTitle("内容不能为空")
					.setMessage("请输入两个字符以上文字或者一段语音。")
					.setPositiveButton("确定", null).create().show();
			return;
		}

		
		if (!bEditReplyLoading) {
			bEditReplyLoading = true;

			HttpAsyn asyn = new HttpAsyn(db_handler);
			asyn.getJsonByPostFunc(R.string.edit_post_reply_plus_url,
					new HttpAsynCallback() {

						@Override
						public void dealWithData(JSONObject json) {
							jsonEditReply = json;
							updateUiHandler.post(mEditReplyResults);
						}
					}, new Object[] { "reply_id", replyInfo.reply_id, "uid",
							replyInfo.uid, "content", replyContent ,"xid",replyAudioId,"xlen",replyAudioLen,"xkind","audio"});
		}
	}

	/**
	 * On success updates the reply in place with the draft, refreshes the list, empties and closes
	 * the dialog, and re-measures the list height.
	 */
	void dealWithEditReplyResuklt() {
		JSONObject json = jsonEditReply;
		try {
			if (json != null && json.getBoolean("ret")) {
				Toast.makeText(this, "保存修改成功！", Toast.LENGTH_SHORT).show();
				replyInfo.content = replyContent;
				replyInfo.xid = replyAudioId;
				replyInfo.xlen = replyAudioLen;
				replyInfo.xkind = "audio";
				replysAdapter.notifyDataSetChanged();
				commReplyDialog.getReplyWidget().setContent("", null, 0);
				commReplyDialog.closeDialog();
				ListViewUtils.setListViewHeightBasedOnChildren(listView);
			} else {
				String result = "";
				if (json != null) {
					result = "原因：" + json.getString("msg");
				}
				Toast.makeText(this, "保存修改失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the reply held in replyInfo; bDelReplying blocks a second request until the result
	 * has run.
	 */
	void delPostReply() {
		if (bDelReplying) {
			return;
		}
		bDelReplying = true;

		Log.e("-------------222---------------","\ns_udid:"+SharedPrefUtils.getInstance().getsUdid()+"   s_id:"+SharedPrefUtils.getInstance().getsId());
		String s_id = SharedPrefUtils.getInstance().getsId();
		String s_udid = SharedPrefUtils.getInstance().getsUdid();
		HttpAsyn asyn = new HttpAsyn(db_handler);
		asyn.getJsonByPostFunc(R.string.del_post_reply_url,
				new HttpAsynCallback() {

					@Override
					public void dealWithData(JSONObject json) {
						delReplyJson = json;
						updateUiHandler.post(mDelReplyResults);
					}
				}, new Object[] { "reply_id", replyInfo.reply_id, "uid", replyInfo.uid ,"s_id", s_id,"s_udid", s_udid
				});
	}

	void dealWithDelReplyResuklt() {
		JSONObject json = delReplyJson;
		try {
			if (json != null && json.getBoolean("ret")) {
				Toast.makeText(this, "删除发言成功！", Toast.LENGTH_SHORT).show();
				// The reply is removed by object from the held list, so the row disappears without
				// a reload.
				replysList.remove(replyInfo);
				replysAdapter.notifyDataSetChanged();
			} else {
				String result = "";
				if (json != null) {
					result = "原因：" + json.getString("msg");
				}
				Toast.makeText(this, "删除发言失败：" + result, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the shared dialog in sub-reply mode for one reply. It remembers that reply for saving
	 * and restoring, and sends the typed text through sendSubReply.
	 */
	void subReplyDialog(LbbsPostReplyInfo info) {
		if (info != null) {
			subReplyToInfo = info;
			final LbbsPostReplyInfo tmpInfo = info;
			showCommReplyDialog("sub_reply", replyAudioId, replyAudioLen, replyContent)
					.setTitle("回复该发言").setButtonLisenter(1, "回复",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									replyContent = commReplyDialog.getReplyWidget().getText();
									sendSubReply(tmpInfo, replyContent);
								}
							});
			commReplyDialog.getReplyWidget().setShowAudioUrl(true, this);
			showDialogId = 3;
		}
	}

	/**
	 * Sends a sub-reply after a login check; each call gives the shared netApi a new listener that
	 * captures the target reply and text.
	 */
	void sendSubReply(LbbsPostReplyInfo info, String content) {
		if (!checkLogined())
			return;

		String uid = SharedPrefUtils.getInstance().getsUdid();
		String s_id = SharedPrefUtils.getInstance().getsId();

		netApi.setListener(new SendSubReplyLisenter(info, content));
		getLocInfo();
		netApi.postApi(
				R.string.post_sub_reply_url,
				new Object[] { "reply_id", info.reply_id, "content", content,
						"uid", uid, "s_id", s_id,"s_udid", uid, "gps_lng", gps_lng, "gps_lat",
						gps_lat, "addr", loc_addr });
	}

	/**
	 * Rebuilds one reply's sub-reply list from "sub_list"; the list stays null when that array is
	 * empty, and a parsing error keeps the entries read so far.
	 */
	void getReplySubReplytList(LbbsPostReplyInfo info, JSONObject json) {
		if (info == null || json == null)
			return;

		info.list = null;

		try {
			JSONArray jarr = json.getJSONArray("sub_list");
			MyLog.d(tag, "sub_list-jarr:"+jarr.length());
			if (jarr != null && jarr.length() > 0) {
				info.list = new ArrayList<LbbsPostSubReplyInfo>();
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject tmp = jarr.getJSONObject(i);
					LbbsPostSubReplyInfo tmpInfo = new LbbsPostSubReplyInfo();
					tmpInfo.uid = tmp.getString("uid");
					// A sub-reply can be managed by its author, by anyone with a permission level,
					// or by the post's manager.
					tmpInfo.bManage = ibg_udid.equals(tmpInfo.uid)||kind_pm >= 0 || bManage;
					tmpInfo.content = tmp.getString("content");
					tmpInfo.reply_id = info.reply_id;
					tmpInfo.reply_time = tmp.getLong("reply_time");
					tmpInfo.sub_id = tmp.getString("sub_id");
					tmpInfo.tx_id = tmp.getString("tx_id");
					tmpInfo.user_name = tmp.getString("user_name");

					if (tmpInfo.tx_id != null && !tmpInfo.tx_id.equals("0")) {
					}

					info.list.add(tmpInfo);
				}
				MyLog.d(tag, "sub_list-slist:"+info.list.size());
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Ignores the bitmap itself and asks the reply adapter to redraw on the main thread once an
	 * avatar has loaded.
	 */
	public class LoadReplyImageCallback implements SelnotiaLoadImageCallback {
		LbbsPostReplyInfo info = null;

		public LoadReplyImageCallback(LbbsPostReplyInfo _info) {
			info = _info;
		}

		@Override
		public void loadedImage(Bitmap bm) {
			if (info != null) {
				updateUiHandler.post(new Runnable() {
					public void run() {
						if (replysAdapter != null) {
							replysAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}

	}

	void processVisitorList(JSONObject json) {
		processMemList(json, "visitorlist");
	}

	/**
	 * When the last row is visible and at least one full page is held, the next page is requested;
	 * getReplyList's guards drop repeated calls.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
			if (replysList != null && replysList.size() >= page_len)
				getReplyList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 1 is touch scrolling; the reply widget hides and the keyboard closes as soon as
		// the user drags the list.
		if (scrollState == 1) {
			if (group != null && group.getVisibility() == View.VISIBLE) {
				group.setVisibility(View.GONE);
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}


    /**
     * Handles a sent sub-reply: on success it appends a local copy with the returned sub_id,
     * refreshes both adapters, and empties and closes the dialog; otherwise it shows the server's
     * reason.
     */
    class SendSubReplyLisenter implements NetApi.NetApiListener{
	LbbsPostReplyInfo replyInfo = null;
	String content = null;

	public SendSubReplyLisenter(LbbsPostReplyInfo info, String content){
	    this.replyInfo = info;
	    this.content = content;
	}

	public void preLoad(){}

	public boolean processResult(JSONObject json){
            try{
                if( json!=null &&
                    (json.getBoolean("ret")==true ) ){
                    LbbsPostSubReplyInfo info = new LbbsPostSubReplyInfo();
                    info.reply_id = replyInfo.reply_id;
                    info.content = content;
                    info.reply_time = System.currentTimeMillis() / 1000;
                    info.sub_id = json.getString("sub_id");
                    info.tx_id = SharedPrefUtils.getInstance().getUserImgId();
                    info.uid = SharedPrefUtils.getInstance().getsUdid();
                    info.user_name = SharedPrefUtils.getInstance().getUserName();

                    info.bManage = true;

                    if( replyInfo.list == null ){
                        replyInfo.list = new ArrayList<LbbsPostSubReplyInfo>();
                    }
                    replyInfo.list.add(info);

                    if( replyInfo.listAdapter != null ){
                        replyInfo.listAdapter.notifyDataSetChanged();
                    }

                    replysAdapter.notifyDataSetChanged();

                    replyContent = "";
                    commReplyDialog.getReplyWidget().setContent("",null, 0L);
                    commReplyDialog.closeDialog();

                    Toast.makeText(LbbsPostViewActivity.this,
                                   "评论成功！",
                                   Toast.LENGTH_SHORT).show();
                }else{
                    String s = "";
                    if( json != null ){
                        s = "原因:" + json.getString("msg");
                    }
                    Toast.makeText(LbbsPostViewActivity.this,
                                   "评论失败!"+s,
                                   Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){ e.printStackTrace(); }
	    return true;
	}

	public boolean updateUi(JSONObject json){
	    return true;
	}
    }


    /**
     * Builds visitorList from the named array; each entry gets its name, uid, avatar and optional
     * creator, distance and join-time values, and entries without a value keep their defaults.
     */
    void processMemList(JSONObject json,String listKey){
	PindaoMemInfo info = null;

	List<PindaoMemInfo> memList = null;
	if( listKey.equals("visitorlist") ){
	    memList = visitorList = new ArrayList<PindaoMemInfo>();
	}

	try{	
	    if( json!=null && json.getBoolean("ret")==true ){
		JSONArray jarr = json.getJSONArray(listKey);
		for(int i=0;i<jarr.length();++i){
			JSONObject tmp = jarr.getJSONObject(i);
			info = new PindaoMemInfo();

			if( tmp.has("pm") )
                info.pm = tmp.getInt("pm");
			info.uid = tmp.getString("uid");
			info.name = tmp.getString("name");
			info.nmBmp = nmBmp;

			info.tx_id = tmp.getString("tx_id");
			info.bCreator = false;

                    try{
                        if( tmp.has("creator")  ){
                            info.bCreator = tmp.getBoolean("creator");
                            info.createTime = tmp.getLong("create_time");
                        }
                    }catch(Exception ee){}

                    try{
                        info.distance = tmp.getLong("distance");
                    }catch(Exception ee){}

                    try{
                        info.jiaTime = tmp.getLong("save_time");
                    }catch(Exception e){}

                    // An avatar id of null or "0" leaves the drawable null, which VisitorAdapter
                    // later replaces with the default image.
                    info.tx = (info.tx_id!=null && !
                               info.tx_id.equals("0"))?
                        (new MyBitmapDrawable( txUtil.getBitmapFromImgid(info.tx_id, new LoadMemImageCallback(info))  )):
                        null;

			memList.add(info);
            }
		}
	}catch(Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Lays the visitors out in six columns, with cells one sixth of the screen width minus 54 dp
     * and 19 dp taller than wide. The grid height is rows times cell height, so 13 visitors give
     * (13 + 5) / 6 = 3 rows.
     */
    void setVGridView(){
	visitorGridItemInfo.gridColumn = 6;
	visitorGridView.setNumColumns(visitorGridItemInfo.gridColumn);
	visitorGridView.setHorizontalSpacing(screenUtil.dip(1));     //设置图片横向距离 
	visitorGridView.setVerticalSpacing(screenUtil.dip(1));       //设置图片纵向距离

	int scrollViewW =  (int)(ScreenUtil.SCREEN_WIDTH - ScreenUtil.dip(this,54.0));

	visitorGridItemInfo.itemHeight = (int)((double)scrollViewW / visitorGridItemInfo.gridColumn + ScreenUtil.dip(this,19.0) );
	visitorGridItemInfo.itemWidth = (int)((double)scrollViewW/ visitorGridItemInfo.gridColumn );

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)visitorGridView.getLayoutParams();
	l.height = ((visitorList.size() + visitorGridItemInfo.gridColumn-1)/
		      visitorGridItemInfo.gridColumn ) * visitorGridItemInfo.itemHeight;

	visitorGridView.setLayoutParams(l);

	visitorGridView.setAdapter(new VisitorAdapter(this,visitorList));
        visitorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
	// The "more" link shows only for five or more visitors and only to a manager or someone with a
	// permission level.
	if( visitorList !=null && visitorList.size() >=5
        && (kind_pm >= 0 || bManage ) ){
	    visitorMoreView.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Adapter for the visitor grid; it reuses cell views through a ViewHolder and shows each
     * visitor's name, join time and avatar.
     */
    class VisitorAdapter extends BaseAdapter {

        public String tag = "PostAdapter-TAG";
        protected Context context;
        protected ArrayList<PindaoMemInfo> list;
        protected LayoutInflater layoutInflater;
        public VisitorAdapter(Context mContext,List<PindaoMemInfo> list) {
            this.context = mContext;
            this.list = (ArrayList<PindaoMemInfo>) list;
            this.layoutInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder{
            TextView titleText = null;
            TextView innerTips = null;
            TextView newsNumText = null;
            ImageView imgView = null;
            View imgArea = null;
        }
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            PindaoMemInfo info = list.get(position);
            if (view == null) {
                view = layoutInflater.inflate(R.layout.pindao_main_user_grid_item, null);//装载布局文件
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) view.findViewById(R.id.title);
                viewHolder.innerTips = (TextView) view.findViewById(R.id.inner_tips);
                viewHolder.newsNumText = (TextView)view.findViewById(R.id.news_num);

                viewHolder.imgArea = view.findViewById(R.id.img_area);
                viewHolder.imgView = (ImageView) view.findViewById(R.id.img);

		// Avatar areas are made square at the computed cell width when a cell is first inflated.
		setImgAreaParam(viewHolder.imgArea,visitorGridItemInfo.itemWidth);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.newsNumText.setVisibility(View.GONE);
            viewHolder.innerTips.setText(TimeTool.getFriedlyTimeStr3(info.jiaTime*1000L));
	    // A missing avatar is replaced by the default image and stored back on the entry.
	    info.tx = (info.tx==null)?
		new MyBitmapDrawable(txUtil.DEFAULT_IMG):info.tx;
	    viewHolder.imgView.setBackgroundDrawable(info.tx);
            viewHolder.titleText.setText(info.name);
            return view;
        }
    }

    /**
     * Redraws the reply list on the main thread once a sub-reply avatar has loaded; the bitmap
     * itself is not used.
     */
    public class LoadSubReplyImageCallback implements
	SelnotiaLoadImageCallback{

	LbbsPostSubReplyInfo info = null;
	public LoadSubReplyImageCallback(LbbsPostSubReplyInfo info){
	    this.info = info;
	}

	public void loadedImage(final Bitmap bm){

	    if( info!=null ){
		updateUiHandler.post(new Runnable(){
			public void run(){
			    if( replysAdapter != null )
				replysAdapter.notifyDataSetChanged();
			}
		    });
	    }
	}
    }


    /**
     * Sets a loaded bitmap directly on the image view, on whatever thread delivers it.
     */
    public class LoadPostImageCallback implements
	SelnotiaLoadImageCallback{

	ImageView img = null;
	int flag = 0;
	public LoadPostImageCallback(ImageView imgTmp, int flag){
	    this.img = imgTmp;
	    this.flag = flag;
	}

	public void loadedImage(final Bitmap bm){
	    if( img!=null ){
			if( bm!=null ){
		Drawable bmp = new MyBitmapDrawable(bm);
		img.setImageDrawable(bmp);
		}
		updateUiHandler.post(new Runnable(){
			public void run(){
				
			}
		    });
	    }
	}
    }


    /**
     * Stores the loaded avatar on the visitor entry, or clears it when loading gave null; the grid
     * shows it the next time a cell is drawn.
     */
    public class LoadMemImageCallback implements
		SelnotiaLoadImageCallback{

	PindaoMemInfo info = null;
	public LoadMemImageCallback(PindaoMemInfo info){
	    this.info = info;
	}

	public void loadedImage(final Bitmap bm){
	    if( info!=null ){
			if( bm==null ){
				info.tx = null;
			}
			else{
		info.tx = new MyBitmapDrawable(bm);
			}
		updateUiHandler.post(new Runnable(){
			public void run(){
				
			}
		    });
	    }
	}
    }




    /**
     * Opens the personal page of a reply's author with their id, name and avatar id.
     */
    public class UserPageListener implements View.OnClickListener{
	LbbsPostReplyInfo info = null;
	public UserPageListener(LbbsPostReplyInfo info){
	    this.info = info;
	}
	public void onClick(View v){
	    Intent i = new Intent();
	    i.setClass(LbbsPostViewActivity.this,  PersonalMainActivity.class);
	    i.putExtra("user_id",info.uid);
	    i.putExtra("name", info.user_name );
	    i.putExtra("tx_id", info.tx_id);
	    startActivity(i);
	}
    }


    /**
     * Closes the reply's popup and opens the sub-reply dialog for that reply.
     */
    public class MyToReplyListener implements View.OnClickListener{
	LbbsPostReplyInfo info = null;
	PopupWindow popupWindow;
	public MyToReplyListener(LbbsPostReplyInfo info,
				 PopupWindow popupWindow){
	    this.info = info;
	    this.popupWindow = popupWindow;
	}

	public void onClick(View v){
	    //info是楼中最外层的那个,一级回复子评论窗口
	    if( info!=null ){
		if( popupWindow!=null ){
		    popupWindow.dismiss();
		    popupWindow = null;
		}
		subReplyDialog(info);
	    }
	}
    }

	/**
	 * Closes the popup, remembers the reply in replyInfo and asks for confirmation before
	 * delPostReply runs.
	 */
	public class MyDelReplyListener implements View.OnClickListener {

		LbbsPostReplyInfo info = null;
		PopupWindow popupWindow;

		public MyDelReplyListener(LbbsPostReplyInfo info,
								  PopupWindow popupWindow) {
			this.info = info;
			this.popupWindow = popupWindow;
		}

		public void onClick(View v) {
			if (info != null) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				replyInfo = info;
				new AlertDialog.Builder(LbbsPostViewActivity.this).setTitle("确定删除评论吗？").setMessage("删除后将无法恢复！").setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delPostReply();
					}
				}).setNegativeButton("取消", null).create().show();
			}
		}
	}
	/**
	 * Closes the popup, remembers the reply in replyInfo and opens the edit dialog with its text.
	 */
	public class MyEditReplyListener implements View.OnClickListener{
		LbbsPostReplyInfo info = null;
		PopupWindow popupWindow;
		public MyEditReplyListener(LbbsPostReplyInfo info,
								  PopupWindow popupWindow){
			this.info = info;
			this.popupWindow = popupWindow;
		}
		public void onClick(View v){
			if( info!=null ){
				if( popupWindow!=null ){
					popupWindow.dismiss();
					popupWindow = null;
				}
				replyInfo = info;
				editReplyDialog(info.content);
			}
		}
	}

    /**
     * Makes an image area iW by iW, reusing its existing layout params or creating new ones.
     */
    void setImgAreaParam(View imgArea,int iW){
	if( imgArea==null){
	    MyLog.d(tag,"imgArea:" + imgArea);
	    return;
	}
	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)imgArea.getLayoutParams();
	if( param==null ){
	    //需要注意，这里如果取到param，一些布局变量就是已知的，否则，需要新建。
	    param = new RelativeLayout.LayoutParams(iW,iW);
	}
	else{
	    param.width = iW;
	    param.height = iW;
	}
	imgArea.setLayoutParams(param);
    }

    /**
     * After a pause, resumes every WebView held in SuperLinkRL's shared list.
     */
    public void onResume(){
        super.onResume();
        if( this.isOnPause == true ){
            // WebView.onResume is invoked through reflection
            for(WebView wv: SuperLinkRL.wvList){
                try {
                    Class<? extends WebView> c = wv.getClass();
                    Method m = c.getMethod("onResume");
                    m.invoke(wv, (Object[]) null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            isOnPause = false;
        }
    }

    /**
     * Stops every audio player of this post and pauses the shared WebViews, marking the pause for
     * onResume.
     */
    public void onPause(){
        super.onPause();
        for (AudioPlayLayout audioPlayLayout: audioList){
            audioPlayLayout.stopPlay();
        }
        for(WebView wv: SuperLinkRL.wvList){
            try {
                Class<? extends WebView> c = wv.getClass();
                Method m = c.getMethod("onPause");
                m.invoke(wv, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        isOnPause = true;
    }

    /**
     * Detaches and destroys each shared WebView and then empties the shared list, so another
     * screen starts with no stale views.
     */
    public  void onDestroy(){
        super.onDestroy();
        for(WebView wv: SuperLinkRL.wvList){
            ViewGroup parent  = (ViewGroup)wv.getParent();
            if (parent != null){
                parent.removeView(wv);
            }
            wv.removeAllViews();
            wv.destroy();
            dynamicLL.removeAllViews();
        }
        SuperLinkRL.wvList.clear();
        isOnPause = false;
        finish();
    }

    /**
     * Opens the photo preview with every content image at 2000 px and starts it at the tapped id;
     * if an id appears twice the last match wins, so ids [5, 9, 5] with 5 tapped start at position
     * 2.
     */
    private class IvListener implements View.OnClickListener{
		private String imgNow;

		private IvListener(String imgNow){
			this.imgNow = imgNow;
		}
    	@Override
    	public void onClick(View view){
			List<ImageItem> list = new ArrayList<>();
			String[] imgIds = new String[imgIdList.size()];

			int position = 0;
			for (int i = 0;i < imgIds.length;i++){
				imgIds[i] = imgIdList.get(i);
				if (imgIds[i].equals(imgNow)){
					position = i;
				}

				ImageItem imageItem = new ImageItem();
				imageItem.setId(imgIds[i]);
				imageItem.setRotationDegree(0);
				imageItem.setOrigin_path(UrlApi.getImgUrl(view.getContext(),
					R.string.comm_cut_img_url,imgIds[i],2000,2000));
				list.add(imageItem);
			}
			Intent intent = new Intent();
			intent.setClass(view.getContext(), PhotosPreviewActivity.class);
			intent.putExtra("from", "preview_photos_action");
			intent.putExtra("photos_data",(Serializable)list);
			intent.putExtra("chosen_position", position);
			intent.putExtra("save_photos_path", FileIOUtils.createImageDir());
			startActivity(intent);
		}
	}
}
