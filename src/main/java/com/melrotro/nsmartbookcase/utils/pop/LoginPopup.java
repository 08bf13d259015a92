/*
 * Full-screen, focusable popup that asks the user to present a credential for identification. The
 * constructor inflates the dialog layout, looks up its views and makes the close icon dismiss the
 * popup. Callers choose the prompt with setTypeAndData, which stores the type and fills in the
 * title, hint text and images. They then call showPop to center it on screen.
 */
package com.melrotro.nsmartbookcase.utils.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.R;

public class LoginPopup extends PopupWindow {
    private View contentView;
    private Context mContext;
    private ImageView ivCancel;
    private TextView tvTitle;
    private ImageView iv_tip_zhiwen;
    private ImageView iv_tip_card;
    private TextView tvTip;
    /**
     * Prompt kind: 1 finger vein, 2 ID card, 3 IC card. Any other value matches no case in setData
     * and leaves the views as inflated.
     */
    private int type;

    public LoginPopup(Context context) {
        mContext=context;
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Outside touches do not close the popup, which leaves the close icon to do so.
        setOutsideTouchable(false);
        contentView= LayoutInflater.from(mContext).inflate(R.layout.dialog_lgoin,null,false);
        setContentView(contentView);

        tvTitle = contentView.findViewById(R.id.tv_title);
        tvTip = contentView.findViewById(R.id.tv_tip);
        ivCancel = contentView.findViewById(R.id.iv_cancel);
        iv_tip_zhiwen = contentView.findViewById(R.id.iv_tip_zhiwen);
        iv_tip_card = contentView.findViewById(R.id.iv_tip_card);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTypeAndData(int type) {
        this.type=type;
        setData();
    }

    /**
     * Cases 2 and 3 share one image view and swap its drawable. Case 1 shows the separate finger
     * image and hides the card image.
     */
    protected void setData() {
        switch (type){
            case 1:
                tvTitle.setText("指静脉识别");
                iv_tip_zhiwen.setVisibility(View.VISIBLE);
                iv_tip_card.setVisibility(View.GONE);
                tvTip.setText("请放置手指进行指静脉识别");
                break;
            case 2:
                tvTitle.setText("身份证识别");
                iv_tip_card.setVisibility(View.VISIBLE);
                iv_tip_zhiwen.setVisibility(View.GONE);
                iv_tip_card.setImageResource(R.drawable.dialog_shenfenzheng);
                tvTip.setText("请将身份证放在读卡位置");
                break;
            case 3:
                tvTitle.setText("IC卡识别");
                iv_tip_card.setVisibility(View.VISIBLE);
                iv_tip_zhiwen.setVisibility(View.GONE);
                iv_tip_card.setImageResource(R.drawable.dialog_ic);
                tvTip.setText("请将IC卡放在读卡位置");
                break;

        }
    }

    public void showPop() {
        // The popup's own content view is the anchor, and CENTER gravity with zero offsets puts it
        // in the middle of the window.
        showAtLocation(contentView, Gravity.CENTER,0,0);
    }


}
