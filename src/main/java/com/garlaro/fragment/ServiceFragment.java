/*
 * Hosts a WebView that shows the store's category page; it loads the page when the view is created
 * and reloads it each time the fragment is shown again. Page-start and page-finish callbacks show
 * and hide the host HomeActivity's loading indicator. Every navigation stays inside the same
 * WebView, and the back key steps back through its history before the host gets the key.
 */
package com.garlaro.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlaro.mmfq.HomeActivity;
import com.garlaro.mmfq.R;

public class ServiceFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "ServiceFragment";

    // 上下文对象
    private Context mContext;
    // Activity对象
    private Activity mActivity;
    private View rootView;
    private WebView wbv_service;

    /**
     * Keeps the host activity in both fields; the fragment itself later uses only mActivity's
     * value through getActivity() in callbacks.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.fragment_service_layout, null);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        wbv_service = (WebView) rootView.findViewById(R.id.wbv_service);
    }

    private void initData(){
        // Only passes the page title to the default handling; setting it gives the WebView a
        // chrome client for JavaScript dialogs and progress.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        // On KitKat and newer, images load immediately. On older versions, image loading stays off
        // until onPageFinished turns it on, so text can render first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断系统版本号
            wbv_service.getSettings().setLoadsImagesAutomatically(true);
        } else {
            wbv_service.getSettings().setLoadsImagesAutomatically(false);
        }
        wbv_service.getSettings().setJavaScriptEnabled(true);// 支持js
        wbv_service.setWebChromeClient(wvcc);
        wbv_service.loadUrl("https://m.shop.example/static/app/#/categories?accessMmfqLogo=mmfq_request_android");
        wbv_service.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // getActivity() can be null if a page callback arrives after the fragment has
                // detached, so the loading indicator is touched only while it is attached.
                if(getActivity() != null){
                    ((HomeActivity)getActivity()).showLoading();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to a browser.
                view.loadUrl(url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则
                return true;// 返回true.
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!wbv_service.getSettings().getLoadsImagesAutomatically()) {
                    wbv_service.getSettings().setLoadsImagesAutomatically(true);
                }
                if(getActivity() != null){
                    ((HomeActivity)getActivity()).cancelLoading();
                }
                super.onPageFinished(view, url);
            }
        });
        wbv_service.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // 按下和抬起都会回调，只在按下时回退一页
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN && wbv_service.canGoBack()) {
                    // Consuming the key-down event stops the host from also treating the same
                    // press as its own back action.
                    wbv_service.goBack();
                    return true;
                }
                // Key-up events, other keys, or an empty history are passed on, so back leaves the
                // page once there is nothing to go back to.
                return false;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading on every show resets the page to the categories view and drops any navigation
        // the user made in it.
        if(!hidden){
            wbv_service.loadUrl("https://m.shop.example/static/app/#/categories?accessMmfqLogo=mmfq_request_android");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }
}
