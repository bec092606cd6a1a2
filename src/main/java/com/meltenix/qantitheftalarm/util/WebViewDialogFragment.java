/*
 * Shows a web page in a full-screen dialog. onCreate reads the "stWebViewType" argument.
 * onCreateView binds the views, titles the toolbar with that type in upper case, and maps
 * "privacy", "help" or "faq" to a URL string resource to load. A WebViewClient shows the progress
 * bar while a page loads and keeps followed links inside the view. onStart saves getDialog() into
 * dialog, which the back arrow and the home item use to dismiss.
 */
package com.meltenix.qantitheftalarm.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenix.qantitheftalarm.R;
import com.google.android.material.appbar.AppBarLayout;

public class WebViewDialogFragment extends DialogFragment {
    /**
     * Filled by WebViewDialogFragment_ViewBinding when ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.appBarLayout)
    public AppBarLayout appBarLayout;
    /**
     * Set in onStart; the dismiss handlers read it after that.
     */
    public Dialog dialog;
    public AlertDialog alertDialog;
    public Context context;
    @BindView(R.id.pbWebview)
    public ProgressBar pbWebview;
    @BindView(R.id.webview)
    public WebView mWebview;
    public String url;
    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;
    public String webViewType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // Requires arguments to be present; a missing key yields "", which matches no type below
        // and leaves url unset.
        webViewType = getArguments().getString("stWebViewType", "");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_web_view, container,false);
        context = getActivity();
        // Must run before toolbarTitle, mWebview and pbWebview are used below.
        ButterKnife.bind(this,view);
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> {
            dialog.dismiss();
        });
        // Example: type "faq" gives the title "FAQ".
        toolbarTitle.setText(webViewType.toUpperCase());
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        mWebview.getSettings().setDisplayZoomControls(false);
        if(webViewType.equals("privacy")){
            url = getString(R.string.link_privacy_policy);
        }else if(webViewType.equals("help")){
            url = getString(R.string.link_help);
        } else if(webViewType.equals("faq")){
            url = getString(R.string.link_faq);
        }
        mWebview.loadUrl(url);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbWebview.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbWebview.setVisibility(View.VISIBLE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: dialog.dismiss();
        }
        // Returns true for every item, marking it as handled.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null)
        {
            // Stretches the dialog window to the full width and height of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }
}
