/*
 * Shows a non-cancelable message dialog whose text is set through setData. Its single button
 * starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and then closes the dialog.
 */
package com.melrotro.nsmartbookcase.utils.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;

public class TipDialog extends AlertDialog {

    private View contentView;
    private TextView tvContent ;
    private Button btnComplete;

    public TipDialog(Context context) {
        super(context);
        contentView = getLayoutInflater().inflate(R.layout.pop_tip, null);
        setView(contentView);

        tvContent = contentView.findViewById(R.id.tv_content);
        btnComplete = contentView.findViewById(R.id.btn_complete);
        getWindow().setGravity(Gravity.CENTER);

        setCancelable(false);



        btnComplete.setOnClickListener(v -> {
            // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
            // above it are finished instead of a second copy being stacked.
            context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            dismiss();
        });
    }

    public void setData(String data){
        tvContent.setText(data);
    }
}
