/*
 * Maps a post's flag bits to one icon resource, checking top, then good, then hot. A post flagged
 * both top and hot shows the top icon, and 0 means no icon.
 */
package com.eltevio.dgc.util;

import selnotia.jgzp.R;
import selnotia.util.BbsPostManage;

/**
 * 帖子标记的小图标：置顶、精华、热门，没有标记时为 0
 */
public class PostsFlagUtil {

    public static int getPostFlagIco(int flag) {
        if ((flag & BbsPostManage.FLAG_TOP) != 0) {
            return R.drawable.post_flag_top;
        }
        if ((flag & BbsPostManage.FLAG_GOOD) != 0) {
            return R.drawable.post_flag_good;
        }
        if ((flag & BbsPostManage.FLAG_HOT) != 0) {
            return R.drawable.dgc_pindao_icon_hot;
        }
        return 0;
    }
}
