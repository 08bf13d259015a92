/*
 * Return-book screen. BooksActivity runs the flow, and this subclass supplies the layout, the
 * action label "还书", result type 1, and a submit that calls ReturnBookViewModel.returnBook.
 */
package com.melrotro.nsmartbookcase.activitys.returnbook;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.activitys.BooksActivity;
import com.melrotro.nsmartbookcase.viewmodel.ReturnBookViewModel;

/**
 * 还书: the books screen on ReturnBookViewModel.
 */
public class ReturnBookActivity extends BooksActivity<ReturnBookViewModel> {

    @Override
    public int initLayout() {
        return R.layout.activity_return_book;
    }

    @Override
    protected String getAction() {
        return "还书";
    }

    @Override
    protected int getResultType() {
        return 1;
    }

    @Override
    protected void submit() {
        viewModel.returnBook();
    }
}
