/*
 * Binds SettingsActivity's fields from a layout and sends clicks on the back view and the
 * connection button to onViewClicked. Each switch, edit field, spinner and text view is found by
 * id and cast to its field type. Only the two clickable views are also kept here, so unbind can
 * remove their listeners. unbind nulls all bound fields on the activity and works only once.
 */
package com.melrotro.nsmartbookcase.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotro.nsmartbookcase.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null to detect a second call.
   */
  private SettingsActivity target;

  /**
   * Retained because unbind must detach this view's click listener.
   */
  private View ivBackView;

  private View btnConnectionView;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Looks up views from the window's decor view, which holds the activity's content once it has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", TextView.class);
    ivBackView = view;
    // Clicks pass through a debouncing listener, which drops rapid repeats, to onViewClicked,
    // which saves the settings and finishes for this view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitleState = Utils.findRequiredViewAsType(source, R.id.tv_title_state, "field 'tvTitleState'", TextView.class);
    // Views with no click handler are found and cast in one step and kept only in the activity's
    // fields.
    target.scIcCard = Utils.findRequiredViewAsType(source, R.id.sc_ic_card, "field 'scIcCard'", SwitchCompat.class);
    target.scFace = Utils.findRequiredViewAsType(source, R.id.sc_face, "field 'scFace'", SwitchCompat.class);
    target.scZhiwen = Utils.findRequiredViewAsType(source, R.id.sc_zhiwen, "field 'scZhiwen'", SwitchCompat.class);
    target.spType = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'spType'", AppCompatSpinner.class);
    target.scPrinter = Utils.findRequiredViewAsType(source, R.id.sc_printer, "field 'scPrinter'", SwitchCompat.class);
    target.etPrinter = Utils.findRequiredViewAsType(source, R.id.et_printer, "field 'etPrinter'", EditText.class);
    target.scHandle = Utils.findRequiredViewAsType(source, R.id.sc_handle, "field 'scHandle'", SwitchCompat.class);
    target.etServer = Utils.findRequiredViewAsType(source, R.id.et_server, "field 'etServer'", EditText.class);
    target.etSchoolCool = Utils.findRequiredViewAsType(source, R.id.et_school_cool, "field 'etSchoolCool'", EditText.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'etUser'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_connection, "field 'btnConnection' and method 'onViewClicked'");
    target.btnConnection = Utils.castView(view, R.id.btn_connection, "field 'btnConnection'", Button.class);
    btnConnectionView = view;
    // The connection button shares onViewClicked with the back view; the method tells them apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSerial = Utils.findRequiredViewAsType(source, R.id.et_serial, "field 'etSerial'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Throws on a repeated unbind instead of dereferencing the click views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitleState = null;
    target.scIcCard = null;
    target.scFace = null;
    target.scZhiwen = null;
    target.spType = null;
    target.scPrinter = null;
    target.etPrinter = null;
    target.scHandle = null;
    target.etServer = null;
    target.etSchoolCool = null;
    target.etUser = null;
    target.etPwd = null;
    target.btnConnection = null;
    target.etSerial = null;

    // Detaching listeners removes the views' references to the anonymous listeners that hold the
    // activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnConnectionView.setOnClickListener(null);
    btnConnectionView = null;
  }
}
