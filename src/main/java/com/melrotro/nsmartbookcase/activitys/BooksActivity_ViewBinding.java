/*
 * Connects BooksActivity's annotated fields to views found under a root view, and sends clicks on
 * the three clickable views to onViewClicked through debouncing listeners. The constructor must
 * run after the layout is set, because every lookup is required and fails when an id is missing.
 * unbind() nulls the activity's fields, then removes the listeners through the views saved here.
 */
package com.melrotro.nsmartbookcase.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotro.nsmartbookcase.R;

/**
 * Binds the views and click handlers of BooksActivity, for both the borrow and the return screen
 * (ButterKnife looks the binding up along the superclasses); unbind() undoes this once.
 */
public class BooksActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); clearing it is what makes a second unbind fail.
   */
  private BooksActivity target;

  /**
   * The views that received click listeners are saved, because unbind() nulls the activity's
   * fields before removing the listeners.
   */
  private View ivBackClick;

  private View btnRefreshClick;

  private View btnSubmitClick;

  public BooksActivity_ViewBinding(BooksActivity target) {
    // Uses the decor view as the search root, so ids anywhere in the window's view tree are found.
    this(target, target.getWindow().getDecorView());
  }

  public BooksActivity_ViewBinding(final BooksActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so the error for a missing view says
    // which binding needed it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", TextView.class);
    ivBackClick = view;
    // The debouncing listener ignores a second click that arrives before the first is handled, so
    // a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handlers are found and cast in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'onViewClicked'");
    target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    btnRefreshClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    BooksActivity target = this.target;
    // On a second call target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvName = null;
    target.recyclerView = null;
    target.btnRefresh = null;
    target.btnSubmit = null;

    // Listeners are removed through the saved views, because the activity's own fields are already
    // null at this point.
    ivBackClick.setOnClickListener(null);
    ivBackClick = null;
    btnRefreshClick.setOnClickListener(null);
    btnRefreshClick = null;
    btnSubmitClick.setOnClickListener(null);
    btnSubmitClick = null;
  }
}
