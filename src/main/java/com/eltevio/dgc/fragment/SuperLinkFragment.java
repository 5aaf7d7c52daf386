/*
 * Shows a single link in a web view. The link from the arguments is passed to SuperLinkUtils
 * together with the app kind and user ids, and the URL it returns (or the original key on failure)
 * is loaded. The inflated layout is kept across view recreations, and page titles go to an
 * optional listener. The host can route back presses, plain reloads and a fresh resolve through
 * the public methods.
 */
package com.eltevio.dgc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltevio.dgc.activity.basic.BaseFragment;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.utils.SuperLinkUtils;
import com.ixmerel.tools.widget.SuperLinkWebView;

import selnotia.jgzp.R;

public class SuperLinkFragment extends BaseFragment {


    private LinearLayout root;
    private SuperLinkWebView wv;
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    private static final String SUPER_LINK_KEY = "super_link_key";

    public static SuperLinkFragment newinstance(String superLink) {
        SuperLinkFragment superLinkFragment = new SuperLinkFragment();
        Bundle arguments = new Bundle();
        // Concatenating with "" turns a null link into the text "null", which is not empty, so
        // initData still sends it.
        arguments.putString(SUPER_LINK_KEY, "" + superLink);
        superLinkFragment.setArguments(arguments);
        return superLinkFragment;
    }


    private String superLink;
    private ISuperLinkTitle iSuperLinkTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept, so initView and initData run only the first time a view is created.
        if (root == null) {
            root = (LinearLayout) inflater.inflate(R.layout.super_link_fragment_layout, container, false);
            initView();
        }
        ViewGroup listParent = (ViewGroup) root.getParent();
        // A view can belong to only one parent, so the kept root is detached from its previous
        // container before it is returned.
        if (listParent != null) {
            listParent.removeView(root);
        }
        return root;
    }

    private void initView() {
        wv = (SuperLinkWebView) root.findViewById(R.id.super_link_wv);
        progressBar = (ProgressBar) root.findViewById(R.id.progressbar);
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initData() {
        superLink = getArguments().getString(SUPER_LINK_KEY);
        // An empty link leaves the web view blank and sets no callbacks or delayed task.
        if (!superLink.equals(""))
        {
            wv.setProgressBar(progressBar);
            String app_kind = getActivity().getString(R.string.ibg_kind);
            SuperLinkUtils superLinkUtils = new SuperLinkUtils(new SuperLinkUtils.SuperLinkCallBack() {
                @Override
                public void onSuccess(String url) {
                    LogUtils.e("url:::" + SuperLinkUtils.CopyUrl(url));
                    wv.loadUrl(url);
                }

                @Override
                public void onFailure(String strMsg, String urlKey) {
                    LogUtils.e("url:::" + strMsg + ":" + SuperLinkUtils.CopyUrl(urlKey));
                    wv.loadUrl(urlKey);
                }
            });
            superLinkUtils.send(superLink, app_kind, SharedPrefUtils.getInstance().getsUdid(), SharedPrefUtils.getInstance().getsId(), "YOUR_APP_KEY", null, null);
            wv.setIwvTitle(new SuperLinkWebView.IWVTitle() {
                @Override
                public void getTitle(String title) {
                    // The listener is optional, and a null title reaches it as "null".
                    if (iSuperLinkTitle != null)
                        iSuperLinkTitle.getTitle("" + title);
                }
            });
            // After 500 ms the activity's decor view is invalidated once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may be gone by then.
                    if (getActivity() == null)
                        return;
                    getActivity().getWindow().getDecorView().postInvalidate();
                    LogUtils.e("刷新");
                }
            }, 500);
        }
    }

    public boolean backFramgent() {
        LogUtils.e(this.getUserVisibleHint() + "this.getUserVisibleHint()");
        // Returns true only when the back press moved within the web history, which needs the
        // fragment attached and visible; false leaves the press to the host.
        if (this.isAdded() && this.getUserVisibleHint() && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return false;
    }

    public void refreshUrl() {
        if (this.isAdded() && wv != null) {
            // Reloads the current page without resolving the link again, unlike reLoadUrl.
            wv.reload();
        }
    }

    public void reLoadUrl() {
        LogUtils.e("this.isAdded() = " + this.isAdded());
        if (this.isAdded()) {
            // Resolves the link again. Each call creates a new SuperLinkUtils and posts another
            // delayed invalidate.
            initData();
        }
    }

    public interface ISuperLinkTitle {
        void getTitle(String title);

    }

    public void setiSuperLinkTitle(ISuperLinkTitle iSuperLinkTitle) {
        this.iSuperLinkTitle = iSuperLinkTitle;
    }
}
