/*
 * Wires the main activity's view fields to the views in its layout and routes clicks on the
 * borrow, return, search, register and settings views to onViewClicked, while unbind reverses all
 * of it. The five View fields keep the clickable views so their listeners can be removed later,
 * and target is cleared first so a second unbind fails at once.
 */
package com.melrotro.nsmartbookcase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View View2131296524;

  private View View2131296531;

  private View View2131296532;

  private View View2131296530;

  private View View2131296510;

  /**
   * Looks views up from the window's decor view, so the activity's content must already be set.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, so the layout and the fields must stay in step.
    target.tvTitleState = Utils.findRequiredViewAsType(source, R.id.tv_title_state, "field 'tvTitleState'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // A view with both a field and a click handler is found once, cast for the field, stored for
    // unbinding and given a listener.
    view = Utils.findRequiredView(source, R.id.ll_borrow_book, "field 'llBorrowBook' and method 'onViewClicked'");
    target.llBorrowBook = Utils.castView(view, R.id.ll_borrow_book, "field 'llBorrowBook'", LinearLayout.class);
    View2131296524 = view;
    // The debouncing listener ignores repeated taps in quick succession, so a double tap leads to
    // a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_return_book, "field 'llReturnBook' and method 'onViewClicked'");
    target.llReturnBook = Utils.castView(view, R.id.ll_return_book, "field 'llReturnBook'", LinearLayout.class);
    View2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    View2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_register, "field 'llRegister' and method 'onViewClicked'");
    target.llRegister = Utils.castView(view, R.id.ll_register, "field 'llRegister'", LinearLayout.class);
    View2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    View2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleState = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvDate = null;
    target.llBorrowBook = null;
    target.llReturnBook = null;
    target.llSearch = null;
    target.llRegister = null;
    target.ivSetting = null;

    // Removing the listeners drops their references to the activity, which each one captured as
    // target.
    View2131296524.setOnClickListener(null);
    View2131296524 = null;
    View2131296531.setOnClickListener(null);
    View2131296531 = null;
    View2131296532.setOnClickListener(null);
    View2131296532 = null;
    View2131296530.setOnClickListener(null);
    View2131296530 = null;
    View2131296510.setOnClickListener(null);
    View2131296510 = null;
  }
}
