/*
 * Declares the presenter, view and model roles for returning books and looking them up. Presenter
 * methods take an ordered LinkedHashSet of identifiers. Model calls take one string request body
 * and return LiveData wrapping an ApiResponse. The view receives lists or an error string.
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

public interface ReturnBookContract {
    interface Presenter {
        void returnBook(LinkedHashSet<String> books);

        void returnBookForScan(LinkedHashSet<String> books);

        void queryBooks(LinkedHashSet<String> books);

        void queryBooksForScan(LinkedHashSet<String> books,String barCodeNo);
    }

    interface view extends BaseView {
        void OnReturnBookSuccess(ArrayList<BorrowAndReturnBookResultBean> books);

        /**
         * OnQueryBookSuccess is overloaded, so an implementing view must provide both this
         * list-only form and the form that also takes a barNo string.
         */
        void OnQueryBookSuccess(List<BookInfoBean> books);

        void OnQueryBookSuccess(List<BookInfoBean> books,String barNo);

        void onFail(String err);

    }

    interface model {
        LiveData<ApiResponse<ArrayList<BorrowAndReturnBookResultBean>>> returnBook(String requestBody);

        LiveData<ApiResponse<List<BookInfoBean>>> queryBooks(String requestBody);
    }
}
