/*
 * Binds forum posts to feed rows and runs the actions behind each row's "more" button. A row shows
 * one picture, three pictures or only text, depending on how many of the post's images are at
 * least 120 pixels wide and high. Clicking "more" opens one shared popup whose labels come from
 * actFlagsMap, the per-post praise, collect and report state that clearData and addData merge in.
 * The popup items send praise, collect or report requests. A praise reply updates actFlagsMap and
 * the post's count, then redraws the list.
 */
package com.eltevio.dgc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.entity.ActFlag;
import com.eltevio.dgc.entity.api.PostsSimpleInfo;
import com.eltevio.dgc.entity.api.ResultApi;
import com.eltevio.dgc.util.PostsFlagUtil;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.umeng.common.Log;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.utils.TimeUtils;

import selnotia.jgzp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionMainAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter owns this backing list. clearData and addData copy the callers' items into it
     * rather than keeping the callers' list.
     */
    private List<PostsSimpleInfo> list;
    /**
     * Holds the one popup open at a time. initPopupWindow sets it, and every dismissal sets it
     * back to null, which the more-button listener relies on to tell an open popup from a closed
     * one.
     */
    private PopupWindow popupWindow;
    private List<ActFlag> actFlags;
    private BitmapUtils bitmapUtils;
    /**
     * Holds action state keyed by post id. Entries are only added or overwritten, never removed,
     * so flags survive clearData. zanPost also edits them after a server reply.
     */
    private LinkedHashMap<String, ActFlag> actFlagsMap;

    /**
     * Merges the given flags into actFlagsMap. A later flag for the same post id replaces the
     * earlier one, and null input is ignored.
     */
    public void setPosedIdList(List<ActFlag> actFlags){
        if(actFlags == null){
            return;
        }
        for(ActFlag actFlag : actFlags){
            this.actFlagsMap.put(actFlag.getPost_id(), actFlag);
        }
    }

    public SectionMainAdapter(Context context) {
        this.mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        this.list = new ArrayList<>();
        actFlagsMap = new LinkedHashMap<>();
    }

    /**
     * Replaces the shown posts. Null or empty input is ignored entirely, so the old rows and flags
     * stay and the list does not go blank.
     */
    public void clearData(List<PostsSimpleInfo> list, List<ActFlag> listFlags){
        if(list != null && list.size() > 0){
            this.list.clear();
            this.list.addAll(list);
            this.actFlags = listFlags;
            setPosedIdList(listFlags);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加更多数据
     * @param list
     */
    public void addData(List<PostsSimpleInfo> list, List<ActFlag> listFlags){
        // Appends a page of posts. As with clearData, nothing happens when the page is null or
        // empty, not even a redraw.
        if(list != null && list.size() > 0){
            this.list.addAll(list);
            this.actFlags = listFlags;
            setPosedIdList(listFlags);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_hot_item, null);
        }

        // A fresh holder is built on every bind, even for a recycled row, so every view is looked
        // up again. Each part below first resets visibility so nothing from the row's previous
        // post shows through.
        final ViewHolder holder = new ViewHolder();
        holder.contentRL1 = (RelativeLayout) convertView.findViewById(R.id.home_item_content_1);
        holder.contentRL1.setVisibility(View.GONE);
        holder.title1 = (TextView) convertView.findViewById(R.id.hot_item_title_tv_1);
        holder.pic1 = (ImageView) convertView.findViewById(R.id.hot_item_iv_1);
        holder.contentRL2 = (RelativeLayout) convertView.findViewById(R.id.home_item_content_2);
        holder.contentRL2.setVisibility(View.GONE);
        holder.title2 = (TextView) convertView.findViewById(R.id.hot_item_title_tv_2);
        int[] imgIds = new int[]{R.id.hot_item_iv2_1, R.id.hot_item_iv2_2, R.id.hot_item_iv2_3};
        for (int i = 0; i < imgIds.length; i++) {
            holder.pics[i] = (ImageView) convertView.findViewById(imgIds[i]);
        }
        holder.flagIv = (ImageView) convertView.findViewById(R.id.hot_item_flag);
        holder.flagIv.setVisibility(View.INVISIBLE);
        holder.usrName = (TextView) convertView.findViewById(R.id.hot_item_usr_name);
        holder.goodTv = (TextView) convertView.findViewById(R.id.hot_item_good);
        holder.commentTv = (TextView) convertView.findViewById(R.id.hot_item_comment_tv);
        holder.timeTv = (TextView) convertView.findViewById(R.id.hot_item_time_tv);
        holder.moreIv = (ImageView) convertView.findViewById(R.id.hot_item_more);
        holder.moreTvRl = (RelativeLayout) convertView.findViewById(R.id.hot_item_more_rl);

        // An icon id of zero means the post has no flag icon.
        int flag = PostsFlagUtil.getPostFlagIco(list.get(position).getPost_flag());
        if(flag == 0){
            holder.flagIv.setVisibility(View.INVISIBLE);
        }else{
            holder.flagIv.setVisibility(View.VISIBLE);
            holder.flagIv.setImageDrawable(mContext.getResources().getDrawable(flag));
        }
        holder.usrName.setText("" + list.get(position).getUser_name());
        // The text is "赞" followed by the count. zanPost later parses the count back out of
        // exactly this format.
        holder.goodTv.setText("赞" + (list.get(position).getPraise_num() == null ? "0" : list.get(position).getPraise_num()) + "");
        // The shown comment count is replies plus sub-replies; for example, 5 and 3 give "评论8".
        int countComment = (list.get(position).getReply_num() + list.get(position).getSubr_num());
        holder.commentTv.setText("评论" + countComment);
        long time = list.get(position).getCreate_time();
        // create_time is in seconds, and TimeUtils is given milliseconds.
        holder.timeTv.setText(TimeUtils.getFriedlyTimeStr(time * 1000));
        final List<String> imgsList = list.get(position).getImg_list();
        final PostsSimpleInfo postInfo = list.get(position);
        // Maps each image id to its size, in image order. Only images at least 120 pixels wide and
        // high are kept, and a repeated id is stored once.
        Map<String, Map<String, Integer>> map = new LinkedHashMap<>();
        if(imgsList != null && imgsList.size() != 0){
            for(int i = 0; i < imgsList.size(); i++){
                //通过图片id在map结构中拿出图片的宽高像素值
                Map<String, String> imgWH = postInfo.getImg_wh();
                if(imgWH != null){
                    // Sizes are looked up under "w" and "h" prefixed to the image id. A missing
                    // size counts as 0 and so drops the image; a non-numeric one makes
                    // Integer.parseInt throw.
                    String w = imgWH.get("w" + imgsList.get(i));
                    String h = imgWH.get("h" + imgsList.get(i));
                    int width = 0;
                    int higt = 0;
                    if(w != null)
                        width = Integer.parseInt(w);
                    if(h != null)
                        higt = Integer.parseInt(h);
                    Log.e("width", width + "");
                    Log.e("higt", higt + "");
                    // For example, 300 by 200 is kept, while 300 by 100 is not.
                    if(width >= 120 && higt >= 120){
                        Map<String, Integer> wh = new HashMap<>();
                        wh.put("w", width);
                        wh.put("h", higt);
                        map.put(imgsList.get(i), wh);
                    }
                }
            }
        }

        // Indexes holder.pics for the three-picture layout.
        int x = 0;
        for (final Map.Entry<String, Map<String, Integer>> entry : map.entrySet()) {
            // One or two usable images show only the first, in the single-picture layout. Three or
            // more switch to the three-picture layout, filled in map order.
            if (map.size() <= 2) {
                holder.contentRL1.setVisibility(View.VISIBLE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.contentRL2.setVisibility(View.GONE);
                holder.title1.setText("" + list.get(position).getSubject());
                // The tag holds the URL last loaded into this view, so an unchanged picture on a
                // recycled row is not requested again.
                String tag = (String) holder.pic1.getTag();
                String imgUrl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, entry.getKey(), 200, 200);
                if(imgUrl != null && !imgUrl.equals(tag)) {
                    bitmapUtils.display(holder.pic1, imgUrl);
                    holder.pic1.setTag(imgUrl);
                }
                break;
            } else {
                holder.contentRL1.setVisibility(View.GONE);
                holder.contentRL2.setVisibility(View.VISIBLE);
                holder.title2.setText("" + list.get(position).getSubject());
                String tag = (String) holder.pics[x].getTag();
                String imgUrl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, entry.getKey(), 200, 200);
                if(imgUrl != null && !imgUrl.equals(tag)){
                    bitmapUtils.display(holder.pics[x], imgUrl);
                    holder.pics[x].setTag(imgUrl);
                }
                // Stops after the third picture. With five usable images, x runs 0, 1, 2 and the
                // last two are skipped.
                if (x == 2) {
                    break;
                }
                x++;
            }
        }
        //没有符合尺寸的图片时只显示标题
        if(map.size() == 0){
            holder.contentRL1.setVisibility(View.VISIBLE);
            holder.contentRL2.setVisibility(View.GONE);
            holder.title1.setText("" + list.get(position).getSubject());
            // pic1 is hidden here and made visible again in the branch above, because the row may
            // be reused for another post.
            holder.pic1.setVisibility(View.GONE);
        }

        // The icon and its surrounding area open the same popup. Each bind installs new listeners
        // that carry this row's position, holder and post.
        holder.moreIv.setOnClickListener(new moreOnClickListener(position, holder, postInfo));
        holder.moreTvRl.setOnClickListener(new moreOnClickListener(position, holder, postInfo));
        // The row's tag is the bound post, not a holder; the image views' tags carry URLs instead.
        convertView.setTag(postInfo);
        return convertView;
    }


    /**
     * Builds and shows the action popup next to v. Its three labels switch to their done texts
     * when the post's flags say it is already praised, collected or reported.
     */
    private void initPopupWindow(final View v, final int position, final PostsSimpleInfo postInfo, final ViewHolder holder) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.hot_more_popupwindow_layout, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout zanLL = (LinearLayout) contentView.findViewById(R.id.hot_more_pop_zan_ll);
        LinearLayout favoriteLL = (LinearLayout) contentView.findViewById(R.id.hot_more_pop_favorite_ll);
        LinearLayout warningLL = (LinearLayout) contentView.findViewById(R.id.hot_more_pop_warning_ll);
        TextView zan = (TextView)zanLL.findViewById(R.id.hot_more_zan_text);
        TextView add = (TextView) contentView.findViewById(R.id.hot_more_add_text);
        TextView jb = (TextView) contentView.findViewById(R.id.hot_more_pop_warning);
        ActFlag actFlag = actFlagsMap.get(postInfo.getPost_id());
        if(actFlag != null){
            if(actFlag.isPraise())
                zan.setText("已赞");
            if(actFlag.isCollect())
                add.setText("已收藏");
            if(actFlag.isReport())
                jb.setText("已举报");
        }

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hot_more_pop_bg));
        popupWindow.update();
        // A touch outside dismisses the popup and clears the field, so the next "more" click
        // builds a new one. Returning false lets the touch carry on.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        int[] tempY = new int[2];
        v.getLocationInWindow(tempY);
        // The content is measured before showing so its width is known for placement. The popup
        // sits left of the anchor and one anchor height higher: an anchor at (600, 400), 48 high,
        // with a popup 300 wide, gives (300, 352).
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, tempY[0] - contentView.getMeasuredWidth(), tempY[1] - v.getHeight());

        // Every item gets its own listener with the same position and holder.
        zanLL.setOnClickListener(new popListener(position, holder));
        favoriteLL.setOnClickListener(new popListener(position, holder));
        warningLL.setOnClickListener(new popListener(position, holder));
    }

    /**
     * 赞文章
     * @param position
     * @param holder
     */
    private void zanPost(final int position, final ViewHolder holder){
        // Toggles praise. A post already flagged as praised goes to the delete endpoint, otherwise
        // to the add endpoint. The count changes by one only after the server accepts.
        // The reply updates this post and redraws the list, since the row may show another post
        // by then.
        final PostsSimpleInfo post = list.get(position);
        final String support_id = post.getPost_id();
        final String be_praised_uid = post.getUid();
        final String praise_udid = SharedPrefUtils.getInstance().getsUdid();
        final String s_id = SharedPrefUtils.getInstance().getsId();
        final String address = SharedPrefUtils.getInstance().getAddress();
        final String gps_lng = SharedPrefUtils.getInstance().getLongitude();
        final String gps_lat = SharedPrefUtils.getInstance().getLatitude();

        OCHttpUtils ocHttpUtils = new OCHttpUtils();

        WRequestParams params = new WRequestParams();

        // The same stored udid fills both praise_uid and s_udid.
        params.addBodyParameter("support_id", support_id, "be_praised_uid", be_praised_uid, "praise_uid", praise_udid, "s_id", s_id, "s_udid", praise_udid, "praise_kind", 1, "addr", address, "gps_lng", gps_lng, "gps_lat", gps_lat);

        String url = null;
        // The endpoint is chosen from the flag when the request is sent. The callback tests the
        // same flag object again, so the two agree unless the flag changes in between.
        final ActFlag actFlag = actFlagsMap.get(support_id);
        if(actFlag != null && actFlag.isPraise() == true){
            url = UrlApi.getUrl(mContext, R.string.bbs_praise_del);
        }else{
            url = UrlApi.getUrl(mContext, R.string.bbs_praise_add);
        }

        //拿出赞的数量并且去除赞字
        String num = holder.goodTv.getText().toString();
        // Reads the count back from the row's text, so "赞12" gives 12. The callback adds or
        // subtracts one from this number, not from the post's stored count. Text in any other
        // format makes parseInt throw.
        final int realNum = Integer.parseInt(num.substring(num.indexOf("赞") + 1));

        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, new OCRequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Gson gson = new Gson();
                // The whole body is parsed as a ResultApi. Its ret value decides between applying
                // the change and showing the server's message.
                ResultApi resultApi = gson.fromJson(responseInfo.result, ResultApi.class);
                LogUtils.e(responseInfo.result);
                if(resultApi.isRet()){
                    if(actFlag != null && actFlag.isPraise() == true){
                        // Only the praise bit is cleared; collect and report state stay.
                        actFlag.setPraise(false);
                        post.setPraise_num(""+(realNum - 1));
                        notifyDataSetChanged();
                    }else{
                        // The flag is fetched again because it may exist without being praised, or
                        // may not exist yet. In the second case a new one is created for the post
                        // id and stored.
                        ActFlag actFlag = actFlagsMap.get(support_id);
                        if(actFlag == null){
                            actFlag = new ActFlag();
                            actFlag.setPost_id(support_id);
                        }
                        actFlag.setPraise(true);
                        actFlagsMap.put(support_id, actFlag);
                        post.setPraise_num(""+(realNum + 1));
                        notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(mContext, "" + resultApi.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(WHttpException error, String msg) {
                super.onFailure(error, msg);
                // On a network failure nothing local changes; only the message is shown.
                Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 0 为收藏 1为举报
     * @param position
     * @param action
     * @param reason
     */
    public void jbPost(int position, int action, String reason){
        // Posts one action for the post at position, with uid carrying the stored udid.
        String post_id = list.get(position).getPost_id();
        String owner_uid = list.get(position).getUid();
        String uid = SharedPrefUtils.getInstance().getsUdid();

        final OCHttpUtils ocHttpUtils = new OCHttpUtils();

        WRequestParams params = new WRequestParams();

        params.addBodyParameter("post_id", post_id, "uid", uid, "owner_uid", owner_uid, "action", action, "reason", reason, "act_kind", 1);

        String url = UrlApi.getUrl(mContext, R.string.bbs_act_add);

        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, new OCRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Gson gson = new Gson();
                ResultApi resultApi = gson.fromJson(responseInfo.result, ResultApi.class);
                LogUtils.e(responseInfo.result);
                // Success is silent and leaves actFlagsMap as it was. Only a refused request or a
                // failure shows a toast.
                if(!resultApi.isRet()){
                    Toast.makeText(mContext, "" + resultApi.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(WHttpException error, String msg) {
                super.onFailure(error, msg);
                Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lists report reasons. The chosen text itself is sent as the reason, with action 1.
     */
    public void showListDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("举报原因");
        final String[] reason = new String[]{"色情", "广告", "诈骗", "侵权", "其他"};
        builder.setItems(reason, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                jbPost(position, 1, reason[which]);
            }
        });
        builder.create().show();
    }

    /**
     * Handles the three popup items by the clicked view's id, then closes the popup whatever was
     * picked.
     */
    private class popListener implements View.OnClickListener{

        private int position;
        private ViewHolder holder;

        private popListener(int position, ViewHolder holder){
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.hot_more_pop_zan_ll:
                    zanPost(position, holder);
                    break;
                case R.id.hot_more_pop_favorite_ll:
                    jbPost(position, 0, "");
                    break;
                case R.id.hot_more_pop_warning_ll:
                    showListDialog(position);
                    break;
            }
            // Clearing the field after dismissing lets the next "more" click open a fresh popup.
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

    /**
     * Toggles the popup from a row's "more" icon or its area. The anchor is always the row's
     * "more" icon, whichever of the two was clicked.
     */
    private class moreOnClickListener implements View.OnClickListener{

        private  int position;
        private ViewHolder holder;
        private ImageView moreIv;
        private PostsSimpleInfo postInfo;
        private moreOnClickListener(int position, ViewHolder holder, PostsSimpleInfo postInfo){
            this.position = position;
            this.holder = holder;
            this.moreIv = holder.moreIv;
            this.postInfo = postInfo;
        }
        @Override
        public void onClick(View v) {
            // Any open popup, from this row or another, is closed instead of a second one being
            // opened.
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow = null;
            }else {
                initPopupWindow(moreIv, position, postInfo, holder);
            }
        }
    }

    /**
     * 热点的ViewHodler
     */
    class ViewHolder {
        ImageView pic1;
        /**
         * Holds the three picture slots of the multi-picture layout, filled in getView from
         * hot_item_iv2_1 to hot_item_iv2_3.
         */
        ImageView[] pics = new ImageView[3];
        TextView title1;
        TextView title2;
        RelativeLayout contentRL1;
        RelativeLayout contentRL2;
        ImageView flagIv;
        TextView usrName;
        ImageView moreIv;
        TextView timeTv;
        TextView commentTv;
        TextView goodTv;
        RelativeLayout moreTvRl;
    }
}
