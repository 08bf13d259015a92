/*
 * Lists the outcome of a borrow or return batch, one item_table row per
 * BorrowAndReturnBookResultBean, with type choosing the borrow or return wording. A status of 1
 * counts as success and any other value as failure. This holds both in the status cell, which
 * shows white or red text, and in getContent, which summarises only the failed books.
 */
package com.melrotro.nsmartbookcase.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyHolder>{
    private ArrayList<BorrowAndReturnBookResultBean> list;
    private int type;//0：借书；1：还书

    public ResultAdapter(ArrayList<BorrowAndReturnBookResultBean> list, int type) {
        this.list = list;
        this.type = type;
    }

    /**
     * Returns the failure summary of every result, also of rows below the screen that are never
     * bound.
     */
    public String getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null) {
            for (BorrowAndReturnBookResultBean borrowAndReturnBookResultBean : list) {
                // Only status 1 is skipped. For example, one book with status 1 and one with
                // status 0 yield a single line, for the second book, ending in CRLF. A null or
                // empty list yields an empty string.
                if (borrowAndReturnBookResultBean.getStatus() != 1) {
                    stringBuilder.append("《")
                            .append(borrowAndReturnBookResultBean.getBook_name())
                            .append("》").append(type == 0 ? "借阅失败" : "归还失败").append("\r\n");
                }
            }
        }
        return stringBuilder.toString();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultAdapter.MyHolder holder, int position) {
        BorrowAndReturnBookResultBean borrowAndReturnBookResultBean = list.get(position);
        // Same 1-based numbering as the other table adapters; the concatenation keeps setText from
        // reading the number as a resource id.
        holder.tv_number.setText(position + 1 + "");
        holder.tv_ct_code.setText(borrowAndReturnBookResultBean.getBar_code());
        holder.tv_book_name.setText(borrowAndReturnBookResultBean.getBook_name());
        // Both branches set the colour because recycled holders keep the colour of the row they
        // showed before; without the white reset, a red failure row reused for a success would
        // stay red.
        if (borrowAndReturnBookResultBean.getStatus() == 1) {
            holder.tv_status.setText(type == 0 ? "新借" : "已还");
            holder.tv_status.setTextColor(Color.WHITE);
        } else {
            holder.tv_status.setText(type == 0 ? "未借" : "未还");
            holder.tv_status.setTextColor(Color.RED);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called on it.
        return list != null ? list.size() : 0;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_number, tv_book_name, tv_ct_code, tv_status;

        public MyHolder(@NonNull View view) {
            super(view);
            tv_number = view.findViewById(R.id.tv_number);
            tv_book_name = view.findViewById(R.id.tv_book_name);
            tv_ct_code = view.findViewById(R.id.tv_ct_code);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }
}
