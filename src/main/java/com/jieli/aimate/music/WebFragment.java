/*
 * Shows a web page in a WebView whose URL comes from the bundle set by newInstance under the key
 * "url". The home page loads lazily: loadHomepage only loads when the view exists and the fragment
 * is visible to the user. It is retried from setUserVisibleHint, onActivityCreated and network
 * recovery, while the loadHomePage flag blocks repeat loads. That flag is cleared again by an
 * error during the home page load or by view destruction. H5WebViewClient records the last started
 * and the last failed URL, which drive reloads when the network returns, and stops the
 * pull-to-refresh spinner. Back presses walk the WebView history through the activity's custom
 * back handler.
 */
package com.jieli.aimate.music;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jieli.aimate.R;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseActivity;

public class WebFragment extends BaseFragment{
    private String homeUrl;
    /**
     * True from onCreateView until onDestroyView, while mWebView belongs to a live view.
     */
    private boolean isCreated;
    private final String TAG = getClass().getSimpleName();
    WebView mWebView;
    private final H5WebViewClient mWebClient = new H5WebViewClient();
    /**
     * True once the home URL has been handed to the WebView; cleared when the home page load fails
     * or the view is destroyed.
     */
    private boolean loadHomePage;
    /**
     * Last URL reported failed; a non-empty value makes onNetworkAvailableChange reload the page.
     */
    private String failUrl;
    private SwipeRefreshLayout swipeRefreshLayout;
    private JL_MediaPlayer mJl_mediaPlayer;

    public static BaseFragment newInstance(String url)
    {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The URL travels in the bundle and is read back in onCreate under the same "url" key.
        fragment.setBundle(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJl_mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        // Without a bundle the host activity is finished and homeUrl stays null.
        if (getBundle() == null && getActivity() !=null) getActivity().finish();
        if (getBundle() != null)
        {
            homeUrl = getBundle().getString("url");
        }
        Logcat.e(TAG, "-----------onCreate----------" + homeUrl);
    }

    @Override
    protected void onNetworkAvailableChange(boolean isAvailable, int networkType) {
        super.onNetworkAvailableChange(isAvailable, networkType);
        Logcat.e(TAG, "-----------onNetworkAvailableChange----------" + failUrl);
        // Once the network is back: if the home page has not loaded yet or failed, it is loaded
        // now. Otherwise the page reloads only when some request failed since the last reload.
        if (!isAvailable) return;
        if (!loadHomePage) {
            loadHomepage();
        } else if (!TextUtils.isEmpty(failUrl)) {
            failUrl = null;
            mWebView.reload();
        }
    }

    private void loadHomepage()
    {
        if (loadHomePage) return;
        // Example: an offscreen pager page has a false visible hint, so nothing loads; once it is
        // swiped in, setUserVisibleHint(true) calls this again and the load happens.
        if (isCreated && getUserVisibleHint()) {
            mWebView.loadUrl(homeUrl);
            loadHomePage = true;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView; then isCreated is false and the call does nothing.
        loadHomepage();
        if (isVisibleToUser){
            // The activity holds a single back handler, so this page installs its own each time it
            // becomes visible.
            setBackListener();
        }
    }

    /** Shown only while this page and the Music tab holding it are the visible pages. */
    private boolean isPageShown() {
        return getUserVisibleHint() && (getParentFragment() == null || getParentFragment().getUserVisibleHint());
    }

    private void setBackListener() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        activity.setCustomBackPress(new Jl_BaseActivity.CustomBackPress() {
            @Override
            public boolean onBack() {
                Logcat.i(TAG, "-----------mWebView.canGoBack----------" + mWebView.canGoBack());
                // Returning true consumes the back press; false leaves it to the activity, as it
                // does while another page is shown.
                if (mWebView != null && isPageShown() && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = view.findViewById(R.id.mWebView);
        isCreated = true;
        initView();
        // A pull reloads the current page; the spinner is stopped by onPageCommitVisible or by an
        // error callback.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(mWebView != null){
                    mWebView.reload();
                }
            }
        });
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // While the web content is scrolled down, the gesture goes to the WebView; a pull
                // only refreshes at scroll position 0.
                return mWebView.getScrollY() > 0;
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mWebView != null){
            // The WebView's history goes into the fragment's saved state, and onViewCreated
            // restores it from there.
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mWebView != null && savedInstanceState != null){
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        // Installs the same back handler as setBackListener once the activity exists.
        activity.setCustomBackPress(new Jl_BaseActivity.CustomBackPress() {
            @Override
            public boolean onBack() {
                Logcat.i(TAG, "-----------mWebView.canGoBack----------" + mWebView.canGoBack());
                if (mWebView != null && isPageShown() && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
        // Covers a fragment that is already visible when its view is created, since
        // setUserVisibleHint may have run while isCreated was still false.
        loadHomepage();
    }

    @Override
    public void onDestroyView() {
        Logcat.i(TAG,"-----------onDestroyView----------" );
        // Stops loadHomepage from using the WebView once the view is gone; a new view loads the
        // home page again.
        isCreated = false;
        loadHomePage = false;
        mWebView.stopLoading();
        super.onDestroyView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView()
    {
        mWebView.setWebViewClient(mWebClient);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true); // 设置支持JavaScript脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // JS打开新窗口
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true); // 设置是否支持缩放
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件,若为false，则该WebView不可缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置适应屏幕,自适应，合理运用
        settings.setUseWideViewPort(true); // 扩大比例的缩放,是否使用wide viewport
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Android 5.0 及以上：https 页面中仅允许混合加载 http 的图片、音视频等被动内容
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Android 8.0 及以上：开启安全浏览
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }
    }

    private void replace() {
        Log.e("dev", "-----replace---------");
        // Injected script: in the element with id app, if the first name element holds one given
        // text, the first two name elements get another text; clicking the first rename element
        // copies that name into the first field input 10 ms later.
        mWebView.loadUrl("javascript:(function() { " +
                " var parent=document.getElementById('app'); " +
                "var names=parent.getElementsByClassName('name');" +
                "if(names[0].innerHTML=='Vendor Alpha'){names[0].innerHTML ='Vendor Beta';  names[1].innerHTML ='Vendor Beta';  }" +
                "parent.getElementsByClassName('rename')[0].onclick = function(){ " +
                " setTimeout(function(){parent.getElementsByClassName('van-field__control')[0].value = names[0].innerHTML;  }, 10);}" +
                "})()");
    }

    class H5WebViewClient extends WebViewClient{

        /**
         * Last URL that started loading; empty at first, so the home page check in onReceivedError
         * fails before any page has started.
         */
        private String loadUrl = "";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Logcat.i(TAG, "--shouldOverrideUrlLoading--" + url);
            // Android 8.0 以下在当前WebView中加载跳转
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favico) {
            super.onPageStarted(view, url, favico);
            Logcat.i(TAG, "--onPageStarted--" + url);
            loadUrl = url;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logcat.i(TAG, "--onReceivedError--  \t" + request.getUrl());
            // Any failed request is recorded here, so the next network recovery reloads the page.
            failUrl = request.getUrl().toString();
            // When the failing load is the home page, the flag is cleared so loadHomepage can
            // retry. Example: offline, the home page fails, the flag becomes false, and when the
            // network returns onNetworkAvailableChange calls loadHomepage.
            if (loadHomePage && loadUrl.equals(homeUrl))
            {
                loadHomePage = false;
            }
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logcat.i(TAG, "--onReceivedError-- failingUrl\t" + failingUrl);
            failUrl = failingUrl;
            if (loadHomePage && loadUrl.equals(homeUrl))
            {
                loadHomePage = false;
            }
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Logcat.i(TAG, "--onPageCommitVisible--  \t" + url);
            // Stops the refresh spinner once the new page's content is about to be drawn.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
