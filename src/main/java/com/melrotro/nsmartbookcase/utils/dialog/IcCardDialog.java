/*
 * Builds a centered alert dialog that prompts the user to present a finger, an ID card or an IC
 * card, depending on a string code. The constructor inflates the shared login layout and wires the
 * cancel button. setData then swaps the title, tip text and which hint image is visible.
 */
package com.melrotro.nsmartbookcase.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.R;

public class IcCardDialog extends AlertDialog {
    private View contentView;
    private TextView tvTitle;
    private TextView tvTip;
    private ImageButton ivCancel;
    private ImageView iv_tip_zhiwen;
    private ImageView iv_tip_card;

    /**
     * All views are looked up once from the inflated layout, so setData can be called at any time
     * after construction.
     */
    public IcCardDialog(Context context) {
        super(context);
        this.contentView = getLayoutInflater().inflate(R.layout.dialog_fragment_login, null);
        setView(contentView);
        getWindow().setGravity(Gravity.CENTER);
        this.tvTitle = this.contentView.findViewById(R.id.tv_title);
        this.tvTip = this.contentView.findViewById(R.id.tv_tip);
        this.ivCancel = this.contentView.findViewById(R.id.iv_cancel);
        this.iv_tip_zhiwen = this.contentView.findViewById(R.id.iv_tip_zhiwen);
        this.iv_tip_card = this.contentView.findViewById(R.id.iv_tip_card);
        // The cancel button only dismisses; no callback is sent out.
        ivCancel.setOnClickListener(view -> dismiss());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Accepts the codes "1", "2" and "3"; any other string leaves the views as they are, and a
     * null code throws NullPointerException because the switch is on a String.
     */
    public void setData(String type) {
        switch (type) {
            // The finger prompt shows the finger hint image and hides the card image, while both
            // card codes do the reverse and swap in their own drawable.
            case "1":
                this.tvTitle.setText("\u6307\u9759\u8109\u8bc6\u522b");
                this.iv_tip_zhiwen.setVisibility(View.VISIBLE);
                this.iv_tip_card.setVisibility(View.GONE);
                this.tvTip.setText("\u8bf7\u653e\u7f6e\u624b\u6307\u8fdb\u884c\u6307\u9759\u8109\u8bc6\u522b");
                break;
            case "2":
                this.tvTitle.setText("\u8eab\u4efd\u8bc1\u8bc6\u522b");
                this.iv_tip_card.setVisibility(View.VISIBLE);
                this.iv_tip_zhiwen.setVisibility(View.GONE);
                this.iv_tip_card.setImageResource(R.drawable.dialog_shenfenzheng);
                this.tvTip.setText("\u8bf7\u5c06\u8eab\u4efd\u8bc1\u653e\u5728\u8bfb\u5361\u4f4d\u7f6e");
                break;
            case "3":
                this.tvTitle.setText("IC\u5361\u8bc6\u522b");
                this.iv_tip_card.setVisibility(View.VISIBLE);
                this.iv_tip_zhiwen.setVisibility(View.GONE);
                this.iv_tip_card.setImageResource(R.drawable.dialog_ic);
                this.tvTip.setText("\u8bf7\u5c06IC\u5361\u653e\u5728\u8bfb\u5361\u4f4d\u7f6e");
                break;
        }
    }
}
