/*
 * Looks up each view of RegisterResultActivity by id, stores it in the activity's fields and
 * routes clicks on the complete button to onViewClicked. unbind() nulls those fields and removes
 * the listener, and it may run only once.
 */
package com.melrotro.nsmartbookcase.activitys.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotro.nsmartbookcase.R;

/**
 * Binds the views and click handlers of RegisterResultActivity; unbind() undoes this once.
 */
public class RegisterResultActivity_ViewBinding implements Unbinder {
  private RegisterResultActivity target;

  private View btnCompleteClick;

  public RegisterResultActivity_ViewBinding(RegisterResultActivity target) {
    // Uses the window's decor view as root, so ids are searched across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterResultActivity_ViewBinding(final RegisterResultActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // Throws when the id is absent. The description string names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onViewClicked'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
    // Kept so that unbind can remove the listener from the same view.
    btnCompleteClick = view;
    // The debouncing listener drops a second click that comes before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterResultActivity target = this.target;
    // A second unbind fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.tvName = null;
    target.btnComplete = null;

    btnCompleteClick.setOnClickListener(null);
    btnCompleteClick = null;
  }
}
