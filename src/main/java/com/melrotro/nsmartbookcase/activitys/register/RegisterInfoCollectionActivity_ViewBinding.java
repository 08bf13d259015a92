/*
 * Fills twelve fields of RegisterInfoCollectionActivity from views under the given root, each
 * required to exist and to have the declared type. Clicks on the back arrow and on the submit
 * button both go to onViewClicked, which tells them apart by view id. unbind() clears all twelve
 * fields first, then removes the two listeners through the views saved at bind time; a second call
 * throws IllegalStateException.
 */
package com.melrotro.nsmartbookcase.activitys.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotro.nsmartbookcase.R;

/**
 * Binds the views and click handlers of RegisterInfoCollectionActivity; unbind() undoes this once.
 */
public class RegisterInfoCollectionActivity_ViewBinding implements Unbinder {
  private RegisterInfoCollectionActivity target;

  /**
   * Kept apart from target.ivBack, which unbind() nulls before the listener is removed.
   */
  private View ivBackClick;

  private View btnSubmitClick;

  public RegisterInfoCollectionActivity_ViewBinding(RegisterInfoCollectionActivity target) {
    // Using the decor view as the root lets the lookups reach every view in the window.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterInfoCollectionActivity_ViewBinding(final RegisterInfoCollectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and its message names the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", TextView.class);
    ivBackClick = view;
    // A second tap that arrives before the first is handled is ignored, so a quick double tap on
    // submit reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    // Bound only as a view; its checked state is read in onViewClicked.
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'rgGender'", RadioGroup.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.rbFace = Utils.findRequiredViewAsType(source, R.id.rb_face, "field 'rbFace'", RadioButton.class);
    target.rbZhiwen = Utils.findRequiredViewAsType(source, R.id.rb_zhiwen, "field 'rbZhiwen'", RadioButton.class);
    target.tvCardNum = Utils.findRequiredViewAsType(source, R.id.tv_card_num, "field 'tvCardNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterInfoCollectionActivity target = this.target;
    // target also serves as the flag that the bindings are still in place.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvUnit = null;
    target.etName = null;
    target.rgGender = null;
    target.etMobile = null;
    target.etEmail = null;
    target.rbFace = null;
    target.rbZhiwen = null;
    target.tvCardNum = null;
    target.btnSubmit = null;

    ivBackClick.setOnClickListener(null);
    ivBackClick = null;

    btnSubmitClick.setOnClickListener(null);
    btnSubmitClick = null;
  }
}
