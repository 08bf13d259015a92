/*
 * Full-screen tip popup with a title, a settable message, a close icon and a complete button. Both
 * clicks go to a single optional listener, and neither click closes the popup by itself, so the
 * listener decides whether to dismiss. Dismissing also drops the listener, so it has to be set
 * again before the popup is shown again.
 */
package com.melrotro.nsmartbookcase.utils.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.R;

public class TipPopup extends PopupWindow {
    private View contentView;
    private Context mContext;
    private ImageView ivCancel;
    private TextView tvTitle;
    private TextView tv_content;
    private Button btnComplete;
    /**
     * Receives both the close and the complete clicks. While it is null, clicks do nothing.
     */
    private OnCancelClickListener onCancelClickListener;


    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public interface OnCancelClickListener{
        void OnCancelClick();
        void OnCompleteClick();
    }



    public TipPopup(Context context) {
        mContext=context;
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        contentView= LayoutInflater.from(mContext).inflate(R.layout.pop_tip,null,false);
        setContentView(contentView);
        tvTitle = contentView.findViewById(R.id.tv_title);
        ivCancel = contentView.findViewById(R.id.iv_cancel);
        tv_content = contentView.findViewById(R.id.tv_content);
        btnComplete = contentView.findViewById(R.id.btn_complete);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener!=null){
                    onCancelClickListener.OnCancelClick();
                }
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener!=null){
                    onCancelClickListener.OnCompleteClick();
                }
            }
        });

    }

    public void setContent(String content) {
        // Guards against a layout without the content view, in which case the text is ignored.
        if (tv_content!=null){
            tv_content.setText(content);
        }
    }


    public void showPop() {
        showAtLocation(contentView, Gravity.CENTER,0,0);
    }

    @Override
    public void dismiss() {
        // Cleared before the window closes, so no later click reaches the old listener and the
        // popup stops holding a reference to it.
        onCancelClickListener=null;
        super.dismiss();
    }
}
