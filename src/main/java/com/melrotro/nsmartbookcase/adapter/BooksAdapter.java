/*
 * Displays a list of BookInfoBean as table rows showing a 1-based number, bar code, book name and
 * the status text that BookStatusEnum gives for the numeric status. The adapter keeps the list it
 * is given and reads from it on each bind, so callers change that list and then notify the
 * adapter.
 */
package com.melrotro.nsmartbookcase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotro.nsmartbookcase.BookStatusEnum;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;

import java.util.List;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.MyHolder>{
    private List<BookInfoBean> bookInfoBeans;

    public BooksAdapter(List<BookInfoBean> bookInfoBeans) {
        this.bookInfoBeans = bookInfoBeans;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BooksAdapter.MyHolder holder, int position) {
        BookInfoBean bookInfoBean = bookInfoBeans.get(position);
        // Position is 0-based, so the first row (position 0) shows "1". Appending "" turns the int
        // into a String, which keeps setText from treating the number as a resource id.
        holder.tv_number.setText(position + 1 + "");
        holder.tv_ct_code.setText(bookInfoBean.getBar_code());
        holder.tv_book_name.setText(bookInfoBean.getBook_name());
        holder.tv_status.setText(BookStatusEnum.getStatusName(bookInfoBean.getStatus()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and bookInfoBeans.get is never reached.
        return bookInfoBeans!=null?bookInfoBeans.size():0;
    }

    /**
     * Looks up the four cells of item_table once per row view, so binding needs no lookups.
     */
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
