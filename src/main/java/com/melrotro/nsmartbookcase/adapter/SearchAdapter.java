/*
 * Lists BookInfoBean search results in item_search rows with bar code, name and a status whose
 * wording depends on type. Each row's location icon reports the clicked row's position to an
 * optional OnClickListener, which the caller uses to look the book up in the same list.
 */
package com.melrotro.nsmartbookcase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotro.nsmartbookcase.BookStatusEnum;
import com.melrotro.nsmartbookcase.BorrowStatusEnum;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyHolder> {
    private List<BookInfoBean> bookInfoBeans;
    private int type;//0：显示借阅状态；1：显示图书状态
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SearchAdapter(List<BookInfoBean> bookInfoBeans, int type) {
        this.bookInfoBeans = bookInfoBeans;
        this.type = type;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        BookInfoBean bookInfoBean = bookInfoBeans.get(position);
        holder.tv_code.setText(bookInfoBean.getBar_code());
        holder.tv_name.setText(bookInfoBean.getBook_name());
        // Both enums translate the same numeric status field; only type 0 selects
        // BorrowStatusEnum, and any other value uses BookStatusEnum.
        if (type == 0) {
            holder.tv_status.setText(BorrowStatusEnum.getStatusName(bookInfoBean.getStatus()));
        } else {
            holder.tv_status.setText(BookStatusEnum.getStatusName(bookInfoBean.getStatus()));
        }
    }

    @Override
    public int getItemCount() {
        return bookInfoBeans != null ? bookInfoBeans.size() : 0;
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name, tv_code, tv_status, tv_time;
        private ImageView iv_location;

        public MyHolder(@NonNull View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_code = view.findViewById(R.id.tv_code);
            tv_status = view.findViewById(R.id.tv_status);
            tv_time = view.findViewById(R.id.tv_time);
            iv_location = view.findViewById(R.id.iv_location);
            // Only the location icon reacts to clicks, not the whole row.
            iv_location.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is the row's position in the current layout, which can differ from
            // the adapter position while an update is pending. With no listener set, clicks are
            // ignored.
            if (onClickListener != null) onClickListener.OnClick(getLayoutPosition());
        }
    }

    /**
     * The int passed is the clicked row's position in the list the adapter was built with.
     */
    public interface OnClickListener {
        void OnClick(int i);
    }
}
