/*
 * Binds LoginActivity's view fields from a layout and routes clicks on the back, face,
 * fingerprint, identity card and IC card views to onViewClicked. The constructor looks up each
 * view by id in the given source view and casts it to the field's type. It also keeps the
 * clickable views so unbind can detach their listeners. unbind clears every bound field and
 * listener and may be called only once.
 */
package com.melrotro.nsmartbookcase.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotro.nsmartbookcase.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks bindings already released.
   */
  private LoginActivity target;

  /**
   * Kept only for views with a click listener, so unbind can remove it; views bound by type alone
   * need no such field.
   */
  private View ivBackView;

  private View llLoginFaceView;

  private View llLoginZhiwenView;

  private View llLoginSfzView;

  private View llLoginIcView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit source, views are looked up from the whole window, so the layout must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", TextView.class);
    ivBackView = view;
    // The debouncing listener filters rapid repeated clicks before passing the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step and live only in the activity's
    // fields.
    target.tvTitleState = Utils.findRequiredViewAsType(source, R.id.tv_title_state, "field 'tvTitleState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_login_face, "field 'llLoginFace' and method 'onViewClicked'");
    target.llLoginFace = Utils.castView(view, R.id.ll_login_face, "field 'llLoginFace'", LinearLayout.class);
    llLoginFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_zhiwen, "field 'llLoginZhiwen' and method 'onViewClicked'");
    target.llLoginZhiwen = Utils.castView(view, R.id.ll_login_zhiwen, "field 'llLoginZhiwen'", LinearLayout.class);
    llLoginZhiwenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_sfz, "field 'llLoginSfz' and method 'onViewClicked'");
    target.llLoginSfz = Utils.castView(view, R.id.ll_login_sfz, "field 'llLoginSfz'", LinearLayout.class);
    llLoginSfzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_ic, "field 'llLoginIc' and method 'onViewClicked'");
    target.llLoginIc = Utils.castView(view, R.id.ll_login_ic, "field 'llLoginIc'", LinearLayout.class);
    llLoginIcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here rather than touching fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later call sees the released
    // state in the check above.
    this.target = null;

    target.ivBack = null;
    target.tvTitleState = null;
    target.llLoginFace = null;
    target.llLoginZhiwen = null;
    target.llLoginSfz = null;
    target.llLoginIc = null;
    target.tvTitle = null;
    target.tvTime = null;

    // Removing the listeners stops these views from holding the anonymous listeners that reference
    // the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llLoginFaceView.setOnClickListener(null);
    llLoginFaceView = null;
    llLoginZhiwenView.setOnClickListener(null);
    llLoginZhiwenView = null;
    llLoginSfzView.setOnClickListener(null);
    llLoginSfzView = null;
    llLoginIcView.setOnClickListener(null);
    llLoginIcView = null;
  }
}
