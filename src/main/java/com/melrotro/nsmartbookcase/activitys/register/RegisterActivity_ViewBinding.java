/*
 * Finds RegisterActivity's four views under the given root, requiring each to exist and to have
 * the expected type. Only the back arrow gets a listener, a debouncing one that calls
 * onViewClicked. unbind() clears the four fields, then removes that listener through the saved
 * view; a second call throws because target is already null.
 */
package com.melrotro.nsmartbookcase.activitys.register;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotro.nsmartbookcase.R;

/**
 * Binds the views and click handlers of RegisterActivity; unbind() undoes this once.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Saved because unbind nulls the activity's ivBack field before removing the listener.
   */
  private View ivBackClick;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", TextView.class);
    ivBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.lvUnit = Utils.findRequiredViewAsType(source, R.id.lv_unit, "field 'lvUnit'", ListView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.lvUnit = null;

    ivBackClick.setOnClickListener(null);
    ivBackClick = null;
  }
}
