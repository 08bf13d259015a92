/*
 * Shows a signed-in reader's own books and a second book list, driven by SearchViewModel through
 * LiveData. initView builds one SearchAdapter over each view model list and fills the reader
 * header from the Intent's userInfoBean. It then subscribes to the refresh and countdown streams
 * and requests the reader's own books. The refresh button, and every key except back when a scan
 * key manager exists, go to the view model. The countdown started in onResume opens MainActivity
 * when it emits "onFinish", and stopping the screen blanks the stored user token.
 */
package com.melrotro.nsmartbookcase.activitys.search;

import android.content.Intent;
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
import com.melrotro.nsmartbookcase.adapter.SearchAdapter;
import com.melrotro.nsmartbookcase.base.BaseMvvmActivity;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.viewmodel.SearchViewModel;

public class SearchActivity extends BaseMvvmActivity<SearchViewModel> {

    @BindView(R.id.iv_back)
    TextView ivBack;
    @BindView(R.id.tv_title_state)
    TextView tvTitleState;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_login_type)
    TextView tvLoginType;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerView_self)
    RecyclerView recyclerViewSelf;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.tv_time)
    TextView tvTime;

    private SearchAdapter searchAdapter;
    private SearchAdapter selfSearchAdapter;

    private UserInfoBean userInfoBean;

    @Override
    public int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume rather than once in initView, so the countdown is asked to start
        // each time the screen returns to the foreground.
        viewModel.startCountTimer();
    }

    @Override
    public void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Null when the Intent carries no such extra; the header texts then stay as the layout
        // defines them.
        userInfoBean = intent.getParcelableExtra("userInfoBean");

        // Type 0 makes rows show the borrow status. The click handler looks the row up by position
        // in the same view model list, so get(i) throws if that list has shrunk below the clicked
        // position.
        selfSearchAdapter = new SearchAdapter(viewModel.getSelfBookInfoBeans(), 0);
        selfSearchAdapter.setOnClickListener(i -> {
            BookInfoBean bookInfoBean = viewModel.getSelfBookInfoBeans().get(i);
            shortToast(bookInfoBean.getBook_name() + "位置：" + bookInfoBean.getFull_location());
        });
        recyclerViewSelf.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSelf.setAdapter(selfSearchAdapter);

        // Type 1 shows the book status instead of the borrow status.
        searchAdapter = new SearchAdapter(viewModel.getBookInfoBeans(), 1);
        searchAdapter.setOnClickListener(i -> {
            BookInfoBean bookInfoBean = viewModel.getBookInfoBeans().get(i);
            shortToast(bookInfoBean.getBook_name() + "位置：" + bookInfoBean.getFull_location());
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(searchAdapter);

        if (userInfoBean != null) {
            tvName.setText(userInfoBean.getReader_unit_name() + userInfoBean.getName());
            tvEndTime.setText("");
            tvLoginType.setText("人脸识别");
            tvStartTime.setText(userInfoBean.getCtime());
        }

        // The emitted value is ignored. Each emission only redraws the adapter from the list it
        // already holds, so changes appear only if that list object itself was updated.
        viewModel.getRefreshSelfLiveData().observe(this, s -> selfSearchAdapter.notifyDataSetChanged());

        viewModel.getRefreshLiveData().observe(this, s -> searchAdapter.notifyDataSetChanged());

        // The view model sends either display text for tvTime or the marker "onFinish". For
        // example, an emission of "onFinish" opens MainActivity instead of setting any text.
        viewModel.getCountDownLiveData().observe(this, timer -> {
            if ("onFinish".equals(timer)) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                tvTime.setText(timer);
            }
        });

        // Only the own-books request is made on creation; the other list is requested from
        // onViewClicked through onRefresh.
        viewModel.getSelfBooks();
    }

    @OnClick({R.id.iv_back, R.id.btn_refresh})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_refresh) {
            viewModel.onRefresh();
        } else if (id == R.id.iv_back) {
            // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and removes the
            // activities above it, and finish() also ends this one.
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back always goes to normal handling. Any other key is handed to the scan key manager and
        // consumed by returning true, so it never reaches focused views; without a manager, keys
        // are handled normally.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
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
        // Runs whenever the activity stops, including after it opens MainActivity, so the stored
        // token is blanked once this screen is no longer visible.
        SpUtils.putString("user_token", "");
    }

}
