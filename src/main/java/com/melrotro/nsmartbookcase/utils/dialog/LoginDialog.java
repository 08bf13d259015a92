/*
 * Provides a non-cancelable login prompt dialog whose content switches between finger, ID card and
 * IC card modes according to an int type. Every dismissal, whether from the cancel icon or a call
 * made elsewhere, is reported through CancleDialogListenr. The window is forced to a fixed pixel
 * size each time it is shown.
 */
package com.melrotro.nsmartbookcase.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrotro.nsmartbookcase.R;

public class LoginDialog extends AlertDialog {
    private TextView tvTitle;
    private TextView tvTip;
    private ImageView ivCancel;
    private ImageView iv_tip_zhiwen;
    private ImageView iv_tip_card;
    /**
     * Optional; when null, dismissals are not reported to anyone.
     */
    private CancleDialogListenr cancleDialogListenr;
    /**
     * Defaults to 0, which matches no case in setData, so the layout's initial content stays until
     * setTypeAndData is called.
     */
    private int type;
    private View contentView;
    private Context mContext;

    public LoginDialog(Context context) {
        super(context, R.style.AlertDialog);
        mContext = context;
        contentView = getLayoutInflater().inflate(R.layout.dialog_lgoin, null);
        setView(contentView);
        // Back press and touches outside cannot close it, so the cancel icon or a dismiss call is
        // the only way out.
        setCancelable(false);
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

    @Override
    public void show() {
        super.show();
        // The size is applied after super.show(), so the shown window takes 800 by 842 pixels
        // regardless of the layout's own dimensions.
        getWindow().setLayout(800, 842);
    }

    @Override
    public void dismiss() {
        // The listener fires after every dismiss, so callers that dismiss the dialog from code
        // also receive OnCancelClick.
        super.dismiss();
        if (cancleDialogListenr != null) {
            cancleDialogListenr.OnCancelClick();
        }
    }

    public void setCancleDialogListenr(CancleDialogListenr cancleDialogListenr) {
        this.cancleDialogListenr = cancleDialogListenr;
    }

    /**
     * Stores the type and refreshes the views right away; values other than 1, 2 or 3 leave the
     * previous content visible.
     */
    public void setTypeAndData(int type) {
        this.type = type;
        setData();
    }

    protected void setData() {
        // Case 1 shows the finger hint image, while cases 2 and 3 show the card image with their
        // own drawable and hide the finger image.
        switch (type) {
            case 1:
                tvTitle.setText("\u6307\u9759\u8109\u8bc6\u522b");
                iv_tip_zhiwen.setVisibility(View.VISIBLE);
                iv_tip_card.setVisibility(View.GONE);
                tvTip.setText("\u8bf7\u653e\u7f6e\u624b\u6307\u8fdb\u884c\u6307\u9759\u8109\u8bc6\u522b");
                break;
            case 2:
                tvTitle.setText("\u8eab\u4efd\u8bc1\u8bc6\u522b");
                iv_tip_card.setVisibility(View.VISIBLE);
                iv_tip_zhiwen.setVisibility(View.GONE);
                iv_tip_card.setImageResource(R.drawable.dialog_shenfenzheng);
                tvTip.setText("\u8bf7\u5c06\u8eab\u4efd\u8bc1\u653e\u5728\u8bfb\u5361\u4f4d\u7f6e");
                break;
            case 3:
                tvTitle.setText("IC\u5361\u8bc6\u522b");
                iv_tip_card.setVisibility(View.VISIBLE);
                iv_tip_zhiwen.setVisibility(View.GONE);
                iv_tip_card.setImageResource(R.drawable.dialog_ic);
                tvTip.setText("\u8bf7\u5c06IC\u5361\u653e\u5728\u8bfb\u5361\u4f4d\u7f6e");
                break;
        }

    }


    /**
     * Called from dismiss, so it signals any closing of the dialog, not only a cancel click.
     */
    public interface CancleDialogListenr {
        void OnCancelClick();
    }
}
