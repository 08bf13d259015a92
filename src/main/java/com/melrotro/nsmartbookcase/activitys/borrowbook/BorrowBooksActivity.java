package com.melrotro.nsmartbookcase.activitys.borrowbook;

import androidx.lifecycle.MutableLiveData;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.activitys.BooksActivity;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;
import com.melrotro.nsmartbookcase.utils.ScanKeyManager;
import com.melrotro.nsmartbookcase.viewmodel.BorrowBooksViewModel;

import java.util.ArrayList;

/**
 * 借书: the books screen on BorrowBooksViewModel.
 */
public class BorrowBooksActivity extends BooksActivity<BorrowBooksViewModel> {

    @Override
    public int initLayout() {
        return R.layout.activity_borrow_book;
    }

    @Override
    protected String getAction() {
        return "借书";
    }

    @Override
    protected int getResultType() {
        return 0;
    }

    @Override
    protected ArrayList<BookInfoBean> getBookInfoBeans() {
        return viewModel.getBookInfoBeans();
    }

    @Override
    protected MutableLiveData<String> getRefreshLiveData() {
        return viewModel.getRefreshLiveData();
    }

    @Override
    protected MutableLiveData<ArrayList<BorrowAndReturnBookResultBean>> getResultLiveData() {
        return viewModel.getBorrowAndReturnLiveData();
    }

    @Override
    protected ScanKeyManager getScanKeyManager() {
        return viewModel.getScanKeyManager();
    }

    @Override
    protected int getDistinguishType() {
        return viewModel.getDistinguishType();
    }

    @Override
    protected void tagScan() {
        viewModel.uhfTagScan();
    }

    @Override
    protected void refresh() {
        viewModel.onRefresh();
    }

    @Override
    protected void submit() {
        viewModel.borrowBooks();
    }
}
