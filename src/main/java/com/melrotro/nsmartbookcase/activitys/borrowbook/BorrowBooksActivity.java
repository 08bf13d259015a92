/*
 * Borrow version of the shared books screen: the borrow layout, the title and button text 借书,
 * result type 0, and submit through viewModel.borrowBooks().
 */
package com.melrotro.nsmartbookcase.activitys.borrowbook;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.activitys.BooksActivity;
import com.melrotro.nsmartbookcase.viewmodel.BorrowBooksViewModel;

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
    protected void submit() {
        viewModel.borrowBooks();
    }
}
