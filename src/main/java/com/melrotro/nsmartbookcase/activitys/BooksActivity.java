/*
 * Shared screen for borrowing and returning; each subclass supplies the title word, the result
 * adapter type and the submit call. It binds to the view model's book list and three live data
 * streams. A refresh signal redraws the list. A borrow or return result replaces the list with a
 * result adapter and opens a tip dialog. The countdown updates the clock until "onFinish" opens
 * MainActivity.
 */
package com.melrotro.nsmartbookcase.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.adapter.BooksAdapter;
import com.melrotro.nsmartbookcase.adapter.ResultAdapter;
import com.melrotro.nsmartbookcase.base.BaseMvvmActivity;
import com.melrotro.nsmartbookcase.base.BaseViewModel;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.utils.dialog.TipDialog;
import com.melrotro.nsmartbookcase.viewmodel.BooksViewModel;

import java.util.ArrayList;

/**
 * The borrow and the return screen: lists the books on the reader (RFID mode) or the scanned
 * barcodes (barcode mode), sends them, then shows the result of each book. Leaving the screen
 * clears the stored token.
 */
public abstract class BooksActivity<VM extends BaseViewModel & BooksViewModel> extends BaseMvvmActivity<VM> {

    @BindView(R.id.iv_back)
    TextView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Built once in initView on the list returned by getBookInfoBeans(). The refresh observer only
     * calls notifyDataSetChanged, so changes show up only if they are made to that same list.
     */
    private BooksAdapter booksAdapter;

    /** "借书" or "还书". */
    protected abstract String getAction();

    /** ResultAdapter's type: 0 borrow, 1 return. */
    protected abstract int getResultType();

    /** Sends the listed books: borrow_book or return_book. */
    protected abstract void submit();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in initView.
        viewModel.startCountTimer();
    }

    @Override
    public void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        tvTitle.setText(getAction());
        btnSubmit.setText(getAction());

        // The user comes in as a parcelable extra; without it, tvName keeps its layout text.
        UserInfoBean userInfoBean = getIntent().getParcelableExtra("userInfoBean");
        if (userInfoBean != null) {
            // The unit name and the user name are joined with no separator.
            tvName.setText(userInfoBean.getReader_unit_name() + userInfoBean.getName());
        }

        booksAdapter = new BooksAdapter(viewModel.getBookInfoBeans());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(booksAdapter);

        viewModel.getRefreshLiveData().observe(this, s -> booksAdapter.notifyDataSetChanged());
        viewModel.getBorrowAndReturnLiveData().observe(this, this::showResult);
        // Reaching "onFinish" starts MainActivity but does not finish this screen.
        viewModel.getCountDownLiveData().observe(this, timer -> {
            if ("onFinish".equals(timer)) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                tvTime.setText(timer);
            }
        });

        // RFID mode reads the books on the reader at once; barcode mode waits for scans.
        if (viewModel.getDistinguishType() == 0) {
            viewModel.hfTagScan();
        }
    }

    private void showResult(ArrayList<BorrowAndReturnBookResultBean> results) {
        // From here the RecyclerView shows one adapter built from the results, in place of
        // booksAdapter.
        ResultAdapter resultAdapter = new ResultAdapter(results, getResultType());
        recyclerView.setAdapter(resultAdapter);
        String content = resultAdapter.getContent();
        TipDialog tipDialog = new TipDialog(this);
        // When the adapter returns empty content, the dialog shows the action followed by 成功, e.g.
        // 借书成功.
        tipDialog.setData(TextUtils.isEmpty(content) ? getAction() + "成功" : content);
        tipDialog.show();
    }

    @OnClick({R.id.iv_back, R.id.btn_refresh, R.id.btn_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_refresh) {
            viewModel.onRefresh();
        } else if (id == R.id.btn_submit) {
            submit();
        } else if (id == R.id.iv_back) {
            // CLEAR_TOP brings an existing MainActivity to the front and removes the screens above
            // it; finish() also ends this one.
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // As on the search screen, every key but Back goes to the barcode scanner.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so focused views never see it. With no scan key
            // manager, keys go through normal handling.
            if (viewModel.getScanKeyManager() != null) {
                viewModel.getScanKeyManager().analysisKeyEvent(event);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs in onStop rather than onDestroy, so the token is also cleared when another
        // full-screen activity covers this one, including the MainActivity opened by the
        // countdown.
        SpUtils.putString("user_token", "");
    }
}
