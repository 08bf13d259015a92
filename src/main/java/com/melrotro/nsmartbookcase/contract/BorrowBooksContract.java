/*
 * Declares the presenter, view and model roles for borrowing books and looking them up. Presenter
 * methods take an ordered LinkedHashSet of identifiers. Model calls take one string request body
 * and return LiveData wrapping an ApiResponse. The view receives either the result list or an
 * error string.
 */
package com.melrotro.nsmartbookcase.contract;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.base.BaseView;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public interface BorrowBooksContract {
    interface Presenter {
        void borrowBook(LinkedHashSet<String> books);

        void borrowBookForScan(LinkedHashSet<String> books);

        void queryBooks(LinkedHashSet<String> books);

        /**
         * Unlike queryBooks, this also takes a barCodeNo, and the view has a matching callback
         * that carries a barNo string along with the list.
         */
        void queryBooksForScan(LinkedHashSet<String> books,String barCodeNo);
    }

    interface view extends BaseView {
        void OnBorrowBookSuccess(ArrayList<BorrowAndReturnBookResultBean> books);

        void OnQueryBookSuccess(List<BookInfoBean> books,String barNo);

        void OnQueryBooksSuccess(List<BookInfoBean> books);

        void onFail(String err);

    }

    interface model {
        LiveData<ApiResponse<ArrayList<BorrowAndReturnBookResultBean>>> borrowBook(String requestBody);

        LiveData<ApiResponse<List<BookInfoBean>>> queryBooks(String requestBody);
    }
}
