/*
 * Asks the view model for the reader units when the view is set up, then shows their names in a
 * plain list. Clicking an item opens RegisterInfoCollectionActivity with that unit's id and name
 * as extras. Like the books screens, it starts the view model's countdown in every onResume and
 * opens MainActivity on "onFinish". The back arrow only finishes this screen.
 */
package com.melrotro.nsmartbookcase.activitys.register;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.base.BaseMvvmActivity;
import com.melrotro.nsmartbookcase.bean.ReaderUnitBean;
import com.melrotro.nsmartbookcase.viewmodel.RegisterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 办证: lists the reader units from the server; picking one opens the registration form for it.
 */
public class RegisterActivity extends BaseMvvmActivity<RegisterViewModel> {

    @BindView(R.id.iv_back)
    TextView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.lv_unit)
    ListView lvUnit;

    @Override
    public int initLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.startCountTimer();
    }

    @Override
    public void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        tvTitle.setText("选择单位");

        // Each delivery rebuilds the adapter and the click listener from the new list.
        viewModel.getReaderUnitBeansLiveData().observe(this, units -> {
            List<String> names = new ArrayList<>();
            for (ReaderUnitBean unit : units) {
                names.add(unit.getName());
            }
            lvUnit.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            // The listener captures this delivery's units, so position indexes the same list the
            // adapter was built from, and both extras come from one element.
            lvUnit.setOnItemClickListener((parent, view, position, id) -> startActivity(
                    new Intent(this, RegisterInfoCollectionActivity.class)
                            .putExtra("reader_unit_id", units.get(position).getId())
                            .putExtra("reader_unit_name", units.get(position).getName())));
        });
        viewModel.getCountDownLiveData().observe(this, timer -> {
            // onFinish starts MainActivity without finishing this screen.
            if ("onFinish".equals(timer)) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                tvTime.setText(timer);
            }
        });
        // Requests the units after the observers are in place.
        viewModel.readerUnitList();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }
}
