package com.eltevio.dgc.fragment.hot;

import com.eltevio.dgc.activity.basic.BaseFragment;

/**
 * 图片标签页
 */
public class PictureFragment extends BaseFragment {
}
