/*
 * Declares the roles for searching books. Queries by an identifier set, with or without a scanned
 * code, go through one model call that takes a string request body. The borrowed-book query sends
 * no body. Each query has its own view callback returning BookInfoBean lists.
 */
package com.melrotro.nsmartbookcase.contract;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.base.BaseView;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;

import java.util.LinkedHashSet;
import java.util.List;

public interface SearchContract {

    interface Presenter {
        void queryBook(LinkedHashSet<String> books);

        void queryBooksForScan(LinkedHashSet<String> books,String barCodeNo);

        /**
         * Takes no arguments, matching the model's queryBorrowBook, which also has no request
         * body.
         */
        void queryBorrowBook();
    }

    interface view extends BaseView {
        void OnQueryBookSuccess(List<BookInfoBean> books);

        /**
         * The scan callback pairs the list with a Msg string, which the plain query callback
         * lacks.
         */
        void OnQueryBookForScanSuccess(List<BookInfoBean> books, String Msg);

        void OnQueryBorrowBookSuccess(List<BookInfoBean> books);

        void onFail(String err);
    }

    interface model {
        LiveData<ApiResponse<List<BookInfoBean>>> queryBook(String requestBody);

        LiveData<ApiResponse<List<BookInfoBean>>> queryBorrowBook();
    }
}
