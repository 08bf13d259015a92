package com.melrotro.nsmartbookcase.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;
import com.melrotro.nsmartbookcase.utils.ScanKeyManager;

import java.util.ArrayList;

/**
 * What the borrow and the return view models both offer the books screen (activitys.BooksActivity).
 */
public interface BooksViewModel {
    void hfTagScan();

    void onRefresh();

    ArrayList<BookInfoBean> getBookInfoBeans();

    MutableLiveData<String> getRefreshLiveData();

    ScanKeyManager getScanKeyManager();

    int getDistinguishType();

    MutableLiveData<ArrayList<BorrowAndReturnBookResultBean>> getBorrowAndReturnLiveData();
}
