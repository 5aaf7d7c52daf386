/*
 * Lists shops near a location that match keywords from the launching Intent, fetched page by page
 * from a nearby-shops endpoint through NetApi. getShops sends the request for the next page;
 * through the NetApiListener callbacks, processResult parses the page into shopItemInfoList and
 * updateUi rebuilds the adapter, restores the scroll position and clears bLoading. Paging state
 * lives in pno, bLoading and last_item_cnt, and reInitPos must run before getShops to start over
 * from the first page. Scrolling to the bottom, the footer refresh and the refresh buttons all
 * call getShops. Logos load asynchronously, and LoadImageCallback refreshes the list through
 * updateUiHandler.
 */
package selnotia.basic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import selnotia.emoji.CSLifePindao;
import selnotia.emoji.PortalInfo;
import selnotia.global.SelnotiaApplication;
import selnotia.img.SelnotiaLoadImageCallback;
import selnotia.img.MyBitmapDrawable;
import selnotia.img.ShopWh32ImgUtil;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.util.BackTask;
import selnotia.util.MyFormat;
import selnotia.util.MyLog;
import selnotia.util.ResultMap;
import selnotia.widget.CSShareLayout;
import selnotia.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopListActivity extends
        SelnotiaBaseActivity implements
        OnScrollListener,
        OnItemClickListener,
        NetApi.NetApiListener {
    public static String tag = "ShopListActivity-TAG";
    private ListView listView;
    private List<ShopItemInfo> shopItemInfoList;
    private ShopItemAdapter shopItemAdapter;

    protected Intent intent = null;
    protected int lifeItemLogoId = 0;

    String lifeName = null;
    String keywords = null;

    LoadingStatusLayout loadingStatus = null;

    View loading = null;
    TextView loadText = null;
    View loadResultView = null;
    TextView retText = null;
    View refreshView = null;
    View viewBDMapData = null;
    View loadingMoreView = null;

    View gpsInfoView = null;
    TextView gpsText = null;
    String loc_addr = null;
    View gpsRefresh = null;
    View loadingGps = null;

    JSONObject retJson = null;

    double gps_lng = 0;
    double gps_lat = 0;

    /**
     * Set when a request goes out and cleared in updateUi or when parsing throws, so getShops
     * ignores calls while a page is pending.
     */
    boolean bLoading = false;
    boolean bSetDataing = false;

    /**
     * Index of the next page to request, or -2 once a short page has marked the end, which stops
     * getShops. Example: after page 0 returns 9 shops, pno is 1 and the next request begins at 9.
     */
    int pno = 0;
    /**
     * Page size sent as plen; a page with fewer items than this ends paging.
     */
    int page_len = 9;
    /**
     * Item count before the current request; it picks the full-screen or the footer spinner and
     * tells updateUI where to put the selection back.
     */
    int last_item_cnt = 0;

    /**
     * Title to search-key pairs filled by getTitleKeyMap.
     */
    ResultMap titleKey = new ResultMap();

    static boolean bCheckLocFlag = false;

    String searchKey = null;

    ShopWh32ImgUtil shopImgUtil = null;

    NetApi netApi = null;

    /**
     * Created with the activity, so image callbacks can post list refreshes back to this thread.
     */
    final Handler updateUiHandler = new Handler();

    /**
     * Smallest distance seen across all parsed pages. It starts at MAX_VALUE so the first shop
     * always lowers it, and reInitPos does not reset it.
     */
    int minDistance = Integer.MAX_VALUE;

    /**
     * Reads title, keywords, coordinates (default 0) and logo id from the Intent, and registers
     * this activity as the NetApi listener. It then builds the views and hands BackTask two tasks:
     * one fills titleKey and sets searchKey, the other resets paging and requests the first page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoplist3);
        shopImgUtil = new ShopWh32ImgUtil(this);
        // The image helper's default bitmap is set before any logo is requested.
        shopImgUtil.DEFAULT_IMG = shopImgUtil.decodeImageRes(R.drawable.shop_g_1);
        intent = this.getIntent();
        this.lifeName = this.intent.getStringExtra("title");
        this.keywords = this.intent.getStringExtra("keywords");
        this.gps_lng = this.intent.getDoubleExtra("gps_lng", 0);
        this.gps_lat = this.intent.getDoubleExtra("gps_lat", 0);
        netApi = new NetApi(db_handler);
        netApi.setListener(this);
        this.lifeItemLogoId = intent.getIntExtra("logo_id", 0);
        this.setTitle("附近的“" + lifeName + "”商家列表");
        initWidget();
        initTitleArea();
        new BackTask(new Runnable() {
            @Override
            public void run() {
                getTitleKeyMap();
                searchKey = keywords;
            }
        }, new Runnable() {
            @Override
            public void run() {
                reInitPos();
                getShops();
            }
        }).execute();
    }

    /**
     * The LoadingStatusLayout is added as a list footer before any adapter is set. The ListView
     * therefore has one row more than shopItemInfoList, which onItemClick must allow for.
     */
    void initWidget() {
        listView = (ListView) findViewById(R.id.list);
        loadingStatus = new LoadingStatusLayout(this);
        listView.addFooterView(loadingStatus);
        loadingStatus.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShops();
            }
        });

        loading = findViewById(R.id.loading_now);
        loadText = (TextView) findViewById(R.id.loadText);
        loadResultView = findViewById(R.id.load_result);
        retText = (TextView) findViewById(R.id.ret_info);
        refreshView = findViewById(R.id.refresh);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getShops();
            }
        });

        viewBDMapData = findViewById(R.id.no_nearby_shops);
        viewBDMapData.setVisibility(View.GONE);
        loadingMoreView = findViewById(R.id.loading_more);

        loadingGps = findViewById(R.id.loading_gps);
        loadingGps.setVisibility(View.GONE);
        gpsInfoView = findViewById(R.id.gps_info);
        gpsText = (TextView) findViewById(R.id.gps_info_text);
        gpsInfoView.setVisibility(View.VISIBLE);

        gpsRefresh = findViewById(R.id.refresh_gps);
        gpsRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLocInfo runs synchronously on the UI thread, so the spinner is shown and
                // hidden again within the same click.
                loadingGps.setVisibility(View.VISIBLE);
                gpsInfoView.setVisibility(View.GONE);

                getLocInfo();

                loadingGps.setVisibility(View.GONE);
                gpsInfoView.setVisibility(View.VISIBLE);
            }
        });

        gpsInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShopListActivity.this, SetMyPosActivity.class);
                i.putExtra("gps_lng", gps_lng);
                i.putExtra("gps_lat", gps_lat);
                // Request code 1 is what onActivityResult matches to take the picked position.
                startActivityForResult(i, 1);
            }
        });

        viewBDMapData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a map-based shop search with the current searchKey.
                Intent i = new Intent(ShopListActivity.this, BDShopsActivity.class);
                i.putExtra("keyword", searchKey);
                startActivity(i);
            }
        });

        viewBDMapData.setVisibility(View.GONE);


    }

    /**
     * Each title-area view is null-checked, so a view absent from the layout only skips its own
     * setup. A tap on the title opens the share dialog with portal info built from lifeName and
     * keywords, and refresh_list restarts the list from the first page.
     */
    void initTitleArea() {
        View titleAreaView;
        titleAreaView = this.findViewById(R.id.title_area);
        if (titleAreaView != null) {
            titleAreaView.setVisibility(View.VISIBLE);
        }
        View retBtn = this.findViewById(R.id.ret_btn);
        TextView titleText = (TextView) this.findViewById(R.id.inner_title);
        if (titleText != null) {
            titleText.setText("附近商家 | " + this.lifeName);
        }
        if (titleText != null) {
            titleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CSShareLayout.showDialog(ShopListActivity.this,
                            new CSShareLayout.CSShareLinsenter() {
                                @Override
                                public PortalInfo getPortalInfo() {
                                    return CSLifePindao.getPortalInfo(lifeName, keywords);
                                }
                            }, null,null);
                }
            });
        }
        if (retBtn != null) {
            retBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View refreshListView = findViewById(R.id.refresh_list);
        if (refreshListView != null) {
            refreshListView.setVisibility(View.VISIBLE);
            refreshListView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reInitPos();
                    getShops();
                }
            });
        }
    }

    /**
     * After this the next getShops asks for page 0 and shows the full-screen spinner. getShopList
     * then starts a new list because this one is dropped.
     */
    void reInitPos() {
        shopItemInfoList = null;
        shopItemAdapter = null;
        pno = 0;
        last_item_cnt = 0;
    }

    /**
     * Pairs titles and keys by index and stops at the shorter array; a repeated title keeps the
     * later key.
     */
    void getTitleKeyMap() {
        String titles[] = getResources().getStringArray(R.array.life_item_strs);
        String keys[] = getResources().getStringArray(R.array.life_item_search_keys);
        for (int i = 0; i < keys.length && i < titles.length; ++i) {
            titleKey.put(titles[i], keys[i]);
        }
    }

    /**
     * Each value is read from the application store in its own try, so a missing or wrong-typed
     * value keeps the field's previous content. When |lng|+|lat| is under 0.1 (e.g. lng 0.05, lat
     * 0.03 gives 0.08), the position is treated as unset and the last values saved in db_handler
     * are used. The label shown is the address plus the coordinates rounded to 3 places.
     */
    void getLocInfo() {
        SelnotiaApplication app = (SelnotiaApplication) getApplication();

        try {
            // Unboxing a missing (null) value throws here and is caught, so the old coordinate
            // stays.
            gps_lng = (Double) app.get("gps_lng");
        } catch (Exception ex) {
            MyLog.d(tag, "" + (ex != null ? ex.getLocalizedMessage() : "null"));
        }

        try {
            gps_lat = (Double) app.get("gps_lat");
        } catch (Exception ex) {
            MyLog.d(tag, "" + (ex != null ? ex.getLocalizedMessage() : "null"));
        }

        try {
            loc_addr = (String) app.get("loc_addr");
        } catch (Exception ex) {
            MyLog.d(tag, "" + (ex != null ? ex.getLocalizedMessage() : "null"));
        }

        if (Math.abs(gps_lng) + Math.abs(gps_lat) < 0.1) {
            MyLog.d(tag, "from the selnotiaDb  get last gps_info!");

            String str_lng = db_handler.queryOnlyValue("gps_lng");
            String str_lat = db_handler.queryOnlyValue("gps_lat");

            double d_lng = 0, d_lat = 0;
            if (MyFormat.isDouble(str_lng)) {
                d_lng = Double.parseDouble(str_lng);
            }
            if (MyFormat.isDouble(str_lat)) {
                d_lat = Double.parseDouble(str_lat);
            }

            loc_addr = db_handler.queryOnlyValue("loc_addr");

            // Saved coordinates replace the current ones only when both keys exist; a stored value
            // that is not a valid double becomes 0.
            if (str_lng != null && str_lat != null) {
                gps_lng = d_lng;
                gps_lat = d_lat;
                loc_addr = loc_addr == null || loc_addr.equals("null") || loc_addr.length() < 3
                        ? "未知地点" : loc_addr;

                String s = loc_addr + "(" + MyFormat.getDoubleScaleVal(d_lng, 2) + "," + MyFormat.getDoubleScaleVal(d_lat, 2) + ")";
                bCheckLocFlag = true;
            }
        }

        // An address that is null, the text "null" or shorter than 3 characters is replaced by a
        // fixed placeholder.
        String locInfo = (loc_addr == null || loc_addr.equals("null") || loc_addr.length() < 3
                ? "未知地点" : loc_addr) +
                "(" + MyFormat.getDoubleScaleVal(gps_lng, 3) + "," +
                MyFormat.getDoubleScaleVal(gps_lat, 3) + ")";
        gpsText.setText(locInfo);
        gpsInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing once pno is -2 or while a request is pending. The first page shows the
     * full-screen spinner and later pages show the footer spinner. The location is refreshed so
     * each request carries the latest coordinates and address. begin is pno*page_len, e.g. pno 2
     * asks for items 18 to 26.
     */
    private void getShops() {
        if (pno != -2 && bLoading == false) {
            bLoading = true;

            last_item_cnt = shopItemInfoList != null && shopItemInfoList.size() > 0 ?
                    shopItemInfoList.size() : 0;

            loadResultView.setVisibility(View.GONE);
            if (last_item_cnt == 0) {
                loading.setVisibility(View.VISIBLE);
            } else {
                loadingStatus.showLoading();
            }

            getLocInfo();

            netApi.postApi(R.string.shop_nearby_url,
                    new Object[]{
                            "keywords", keywords,
                            "gps_lng", gps_lng,
                            "gps_lat", gps_lat,
                            "max_len", 1000000000,
                            "begin", pno * page_len,
                            "plen", page_len,
                            "addr", loc_addr
                    });
        }
    }

    @Override
    public void preLoad() {

    }

    /**
     * Parses the response into shopItemInfoList, leaving all display work to updateUi.
     */
    @Override
    public boolean processResult(JSONObject json) {
        getShopList(json);
        return false;
    }

    /**
     * After the results are shown, both spinners are hidden and bLoading is cleared so the next
     * scroll can load another page.
     */
    @Override
    public boolean updateUi(JSONObject json) {
        updateUI(json);
        this.loadingMoreView.setVisibility(View.GONE);
        this.loading.setVisibility(View.GONE);
        this.bLoading = false;
        return false;
    }

    /**
     * On success a new adapter over the grown list replaces the old one, and the selection goes to
     * the last row of the previous load so the list does not jump to the top. Example: with
     * last_item_cnt 9 the selection becomes row 8. On failure with nothing shown yet, a
     * full-screen error with the server's msg appears. With rows already shown, ret false ends
     * paging, and a null response shows the error in the footer. A missing ret or msg key throws
     * and is only logged.
     */
    void updateUI(JSONObject retJson) {
        try {
            loadingStatus.hideAllView();
            if (retJson != null && retJson.getBoolean("ret")) {
                shopItemAdapter = new ShopItemAdapter(this, shopItemInfoList);
                listView.setAdapter(shopItemAdapter);
                listView.setOnItemClickListener(this);
                listView.setOnScrollListener(this);

                int nowSel = 0;
                if (last_item_cnt > 0) {
                    nowSel = (last_item_cnt - 1);
                }

                if (shopItemInfoList != null && shopItemInfoList.size() > 0) {
                    listView.setSelection(nowSel);
                }

                if (minDistance <= 1000) {
                    viewBDMapData.setVisibility(View.GONE);
                }
                // The footer offers more loading until the end of the list has been reached.
                if (pno != -2) {
                    loadingStatus.showLoadingMore();
                }
            } else if (last_item_cnt <= 0) {
                String ret = retJson != null ? ("原因：" + retJson.getString("msg")) : "";
                this.retText.setText(this.getResources().getString(R.string.loading_failed) + ret);
                loadResultView.setVisibility(View.VISIBLE);
            } else if (retJson != null && !retJson.getBoolean("ret")) {
                pno = -2;

            } else {
                String ret = retJson != null ? ("原因：" + retJson.getString("msg")) : "";
                loadingStatus.showResultView(this.getResources().getString(R.string.loading_failed) + ret);
            }
        } catch (Exception ex) {
            MyLog.d(tag, "" + (ex != null ? ex.getLocalizedMessage() : "null"));
        }
    }

    /**
     * Appends each returned shop to shopItemInfoList and creates the list on the first page.
     * Distance is stored as friendly text and also lowers minDistance.
     */
    public void getShopList(JSONObject json) {
        MyLog.d(tag, "into getShopList");
        try {
            if (json != null && json.getBoolean("ret")) {
                JSONArray jarr = json.getJSONArray("list");
                if (shopItemInfoList == null) {
                    shopItemInfoList =
                            new ArrayList<ShopItemInfo>();
                }

                for (int i = 0; i < jarr.length(); ++i) {
                    JSONObject tmp = jarr.getJSONObject(i);
                    ShopItemInfo info = new ShopItemInfo();

                    int distance = tmp.getInt("distance");
                    minDistance = distance < minDistance ? distance : minDistance;
                    info.setDistance(MyFormat.getFriendlyDistance(distance));
                    info.setShopId("" + tmp.get("shop_id"));
                    info.setInfo("");

                    String img_id = tmp.getString("img_id");

                    Drawable bmp = null;
                    // An img_id of "0" gets the built-in drawable. Any other id wraps what
                    // getCommBmp returns now and passes a callback bound to this item for the
                    // image when it loads.
                    if (img_id != null && !img_id.equals("0")) {
                        bmp = new MyBitmapDrawable(
                                shopImgUtil.getCommBmp(img_id,
                                        new LoadImageCallback(info)));
                    } else {
                        bmp = this.getResources().getDrawable(R.drawable.shop_g);
                    }

                    info.setLogo(bmp);
                    info.setImgId(img_id);

                    info.setName(tmp.getString("name"));
                    info.setNotice(tmp.getString("shop_notice"));
                    info.setPhone(tmp.getString("phone"));

                    // Address and collect flag are both read in one try: if address is missing,
                    // collect is not read either and keeps the item's default.
                    try {
                        info.setAddress(tmp.getString("address"));
                        info.setBCollect(tmp.getBoolean("collect"));
                    } catch (Exception ex) {

                    }

                    shopItemInfoList.add(info);
                }

                // A short page ends paging; a full page moves to the next one. Example: 9 items
                // move pno from 1 to 2, while 4 items set it to -2.
                if (jarr.length() < page_len) {
                    pno = -2;
                } else {
                    pno++;
                }
            }
        } catch (Exception ex) {
            // Clearing bLoading after a parse error leaves pno unchanged, so the same page can be
            // requested again.
            bLoading = false;
            MyLog.d(tag, "" + ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from the position picker, is acted on. Missing coordinate extras
        // keep the current values, but loc_addr is replaced even when the extra is absent.
        if (data != null) {
            MyLog.d(tag, "onActivityResult: req:" + requestCode + " ret:" + resultCode + " intent:" + data);

            if (requestCode == 0) {
                // just do nothing ..
            } else if (requestCode == 1) {
                gps_lng = data.getDoubleExtra("gps_lng", gps_lng);
                gps_lat = data.getDoubleExtra("gps_lat", gps_lat);
                loc_addr = data.getStringExtra("loc_addr");

                double lngVal = MyFormat.getDoubleScaleVal(gps_lng, 3);
                double latVal = MyFormat.getDoubleScaleVal(gps_lat, 3);
                String s = loc_addr == null || loc_addr.equals("null") || loc_addr.length() < 3 ?
                        "未知地点" : loc_addr;
                gpsText.setText(s + "(" + lngVal + "," + latVal + ")");
            }
        }
    }

    /**
     * Requests the next page whenever the last row, including the footer, is visible. Repeated
     * calls while scrolling are stopped by the bLoading and pno checks in getShops, and
     * totalItemCount 0 is skipped.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            getShops();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {
        // the loading footer row has no shop behind it
        if (shopItemInfoList == null || position < 0 || position >= shopItemInfoList.size()) {
            return;
        }
        // Footer rows come after the shop rows, so positions in range index shopItemInfoList
        // directly.
        ShopItemInfo info = shopItemInfoList.get(position);
        Intent intent = new Intent(this, ShopServiceActivity.class);
        intent.putExtra("shop_id", info.getShopId());

        intent.putExtra("keywords", this.keywords);
        intent.putExtra("shop_name", info.getName());
        intent.putExtra("distiance", info.getDistance());
        intent.putExtra("shop_notice", info.getNotice());
        intent.putExtra("img_id", info.getImgId());
        intent.putExtra("shop_phone", info.getPhone());
        intent.putExtra("shop_address", info.getAddress());

        startActivity(intent);
    }

    /**
     * Bound to one ShopItemInfo; when a bitmap arrives it replaces that item's logo. The refresh
     * is posted to updateUiHandler so the adapter is touched on the thread that created it. A null
     * bitmap is ignored, and while no adapter exists yet the new logo shows once updateUI builds
     * one.
     */
    public class LoadImageCallback implements SelnotiaLoadImageCallback {
        ShopItemInfo info = null;

        public LoadImageCallback(ShopItemInfo info) {
            this.info = info;
        }

        @Override
        public void loadedImage(Bitmap bm) {
            if (bm != null && info != null) {
                Drawable bmp = new MyBitmapDrawable(bm);
                info.setLogo(bmp);
                updateUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shopItemAdapter != null)
                            shopItemAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
