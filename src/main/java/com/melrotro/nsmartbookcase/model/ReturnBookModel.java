/*
 * Implements the return-book contract by forwarding calls to the Retrofit API: returning books by
 * a barcode string and querying books by a search key. Both methods return the API's own LiveData
 * unchanged, and no state is kept here.
 */
package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;
import com.melrotro.nsmartbookcase.contract.ReturnBookContract;

import java.util.ArrayList;
import java.util.List;

public class ReturnBookModel implements ReturnBookContract.model {
    @Override
    public LiveData<ApiResponse<ArrayList<BorrowAndReturnBookResultBean>>> returnBook(String barCodes) {
        return RetrofitManager.getInstance().API().returnBook(barCodes);
    }

    @Override
    public LiveData<ApiResponse<List<BookInfoBean>>> queryBooks(String searchKey) {
        return RetrofitManager.getInstance().API().queryBook(searchKey);
    }
}
