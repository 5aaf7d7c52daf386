package com.eltevio.dgc.fragment.hot;

import com.eltevio.dgc.activity.basic.BaseFragment;

/**
 * 语音标签页
 */
public class VoiceFragment extends BaseFragment {
}
