/*
 * Butterknife binding: the constructor fills ten view fields of a ZhiWenFragment by finding their
 * ids in source, and unbind clears the same ten fields. One construction allows at most one
 * unbind, since a second call throws.
 */
package com.melrotro.nsmartbookcase.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotro.nsmartbookcase.R;

/**
 * Binds the views of ZhiWenFragment; unbind() undoes this once.
 */
public class ZhiWenFragment_ViewBinding implements Unbinder {
  private ZhiWenFragment target;

  public ZhiWenFragment_ViewBinding(ZhiWenFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent from source or the view has another type, so a
    // layout that drops one of these ids fails here, at bind time.
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'llStatus'", LinearLayout.class);
    // Field and id differ in name: ivTipCard takes the view with id iv_tip_zhiwen.
    target.ivTipCard = Utils.findRequiredViewAsType(source, R.id.iv_tip_zhiwen, "field 'ivTipCard'", ImageView.class);
    target.tvFailTip = Utils.findRequiredViewAsType(source, R.id.tv_fail_tip, "field 'tvFailTip'", TextView.class);
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.llPwd = Utils.findRequiredViewAsType(source, R.id.ll_pwd, "field 'llPwd'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ZhiWenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeat call hits the check above.
    this.target = null;

    target.ivStatus = null;
    target.tvTip = null;
    target.llStatus = null;
    target.ivTipCard = null;
    target.tvFailTip = null;
    target.ivCancel = null;
    target.etPwd = null;
    target.llPwd = null;
    target.tvTitle = null;
    target.tvMessage = null;
  }
}
