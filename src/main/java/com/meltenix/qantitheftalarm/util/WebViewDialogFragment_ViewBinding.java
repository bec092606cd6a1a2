/*
 * Fills and clears the four @BindView fields of WebViewDialogFragment: the constructor looks up
 * each id in the inflated view and casts it, and unbind sets them back to null.
 */
package com.meltenix.qantitheftalarm.util;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltenix.qantitheftalarm.R;
import com.google.android.material.appbar.AppBarLayout;

public class WebViewDialogFragment_ViewBinding implements Unbinder {
  public WebViewDialogFragment target;

  @UiThread
  public WebViewDialogFragment_ViewBinding(WebViewDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or of another type; the quoted field name
    // appears in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.pbWebview = Utils.findRequiredViewAsType(source, R.id.pbWebview, "field 'pbWebview'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewDialogFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.appBarLayout = null;
    target.mWebview = null;
    target.pbWebview = null;
  }
}
