/*
 * Drives book borrowing in one of two identification modes, read once from preferences: an HF tag
 * scan, or one-dimensional barcode scans fed through ScanKeyManager. In both modes the collected
 * codes end up in the comma-separated barCode, each lookup fills bookInfoBeans and pings
 * refreshLiveData, and borrowBooks sends barCode to the model. A successful borrow is followed by
 * an alarm write over the tags from the last HF scan, after which the results go out on
 * borrowAndReturnLiveData. The isScan flag lets only one barcode lookup run at a time.
 */
package com.melrotro.nsmartbookcase.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BaseViewModel;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;
import com.melrotro.nsmartbookcase.bean.CodeAndTagBean;
import com.melrotro.nsmartbookcase.bean.WriteTagBean;
import com.melrotro.nsmartbookcase.model.BorrowOrReturnBooksModel;
import com.melrotro.nsmartbookcase.utils.ScanKeyManager;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BorrowBooksViewModel extends BaseViewModel implements BooksViewModel {
    private BorrowOrReturnBooksModel borrowOrReturnBooksModel = new BorrowOrReturnBooksModel();
    private MutableLiveData<String> refreshLiveData;
    private ScanKeyManager scanKeyManager;
    private MutableLiveData<ArrayList<BorrowAndReturnBookResultBean>> borrowAndReturnLiveData;
    /**
     * Tag map from the last HF scan. Its keys become barCode, and the whole map is handed to the
     * alarm write.
     */
    private HashMap<String, String> tagHashMap;
    private ArrayList<BookInfoBean> bookInfoBeans = new ArrayList<>();
    private String barCode = "";//可借阅的图书标签/码
    /**
     * Set when a scanned code is accepted. It is cleared on empty input, on a failed lookup and,
     * in barcode mode, on success.
     */
    private boolean isScan;
    //0-高频，1-一维码
    private int distinguishType = SpUtils.getIntValue("distinguishType");

    public void hfTagScan() {
        showLoading();
        borrowOrReturnBooksModel.tagScanByHF().observe(lifecycleOwner, new Observer<CodeAndTagBean>() {
            @Override
            public void onChanged(CodeAndTagBean codeAndTagBean) {
                dismissLoading();
                // A zero code means the scan worked. All the tag keys are then looked up in one
                // request as a single joined string.
                if (codeAndTagBean.getCode() == 0) {
                    tagHashMap = codeAndTagBean.getData();
                    getBarCode();
                    getBookInfo(barCode);
                } else {
                    showToast(codeAndTagBean.getMsg());
                }
            }
        });
    }

    /**
     * 获取图书信息
     *
     * @param code
     */
    public void getBookInfo(String code) {
        // An empty HF scan arrives here as an empty barCode, so it also ends with this toast.
        if (TextUtils.isEmpty(code)) {
            showToast("测条码不能为空！");
            isScan = false;
            return;
        }
        showLoading();
        borrowOrReturnBooksModel.queryBooks(code).observe(lifecycleOwner, new BaseObserver<List<BookInfoBean>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<List<BookInfoBean>> listApiResponse) {
                dismissLoading();
                super.onChanged(listApiResponse);
            }

            @Override
            public void onSuccess(List<BookInfoBean> data) {
                // Barcode mode appends each code with a trailing comma and keeps the earlier
                // books, while HF mode replaces the list with the books for the joined tags. Only
                // the clear sits under else, so the addAll below runs in both modes.
                if (distinguishType == 1) {
                    barCode += code + ",";
                    isScan = false;
                } else
                    bookInfoBeans.clear();
                if (data != null)
                    bookInfoBeans.addAll(data);
                getRefreshLiveData().setValue("");
            }

            @Override
            public void onFail(String error) {
                showToast(error);
                isScan = false;
            }
        });
    }

    public void borrowBooks() {
        if (TextUtils.isEmpty(barCode)) {
            showToast("没有可借书籍");
            return;
        }
        showLoading();
        borrowOrReturnBooksModel.borrowBook(barCode).observe(lifecycleOwner, new BaseObserver<ArrayList<BorrowAndReturnBookResultBean>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<ArrayList<BorrowAndReturnBookResultBean>> listApiResponse) {
                // Hides the loading state before the base observer dispatches the response to
                // onSuccess or onFail.
                dismissLoading();
                super.onChanged(listApiResponse);
            }

            @Override
            public void onSuccess(ArrayList<BorrowAndReturnBookResultBean> data) {
                writeAlarm(data);
            }

            @Override
            public void onFail(String error) {
                showToast(error);
            }
        });
    }

    private void writeAlarm(final ArrayList<BorrowAndReturnBookResultBean> data) {
        // The borrow results are published as soon as the model reports on the write, whatever
        // that report holds.
        borrowOrReturnBooksModel.loopWriteAlarm(data, tagHashMap, "C2").observe(lifecycleOwner, new Observer<WriteTagBean>() {
            @Override
            public void onChanged(WriteTagBean writeTagBean) {
                dismissLoading();
                getBorrowAndReturnLiveData().setValue(data);
            }
        });
    }

    private void getBarCode() {
        if (tagHashMap == null || tagHashMap.size() == 0) {
            barCode = "";
            return;
        }
        Set<String> keys = tagHashMap.keySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keys) {
            stringBuilder.append(",").append(key);
        }
        // Each key gets a leading comma and the first comma is then dropped. For example, keys A
        // and B in map iteration order give ",A,B" and then "A,B".
        barCode = stringBuilder.toString().replaceFirst(",", "");
    }


    public void onRefresh() {
        barCode = "";
        bookInfoBeans.clear();
        getRefreshLiveData().setValue("");
        // Barcode mode waits for new scans instead of starting an HF scan.
        if (distinguishType != 1)
            hfTagScan();
    }

    @Override
    protected void onCleared() {
        scanKeyManager = null;
        // Runs the model's clear before dropping the reference and before the base class cleanup.
        borrowOrReturnBooksModel.clear();
        borrowOrReturnBooksModel = null;
        super.onCleared();
    }

    public MutableLiveData<String> getRefreshLiveData() {
        if (refreshLiveData == null) {
            refreshLiveData = new MutableLiveData<>();
        }
        return refreshLiveData;
    }

    public ScanKeyManager getScanKeyManager() {
        if (scanKeyManager == null) {
            // Created lazily. The callback ignores scans while a lookup is still in progress.
            scanKeyManager = new ScanKeyManager(s -> {
                if (!isScan) {
                    isScan = true;
                    // barCode is "A,B,": a repeat is a whole item of it.
                    if (("," + barCode).contains("," + s + ",")) {
                        showToast("请勿重复扫描书籍");
                        isScan = false;
                        return;
                    }
                    getBookInfo(s);
                }
            });
        }
        return scanKeyManager;
    }

    public MutableLiveData<ArrayList<BorrowAndReturnBookResultBean>> getBorrowAndReturnLiveData() {
        if (borrowAndReturnLiveData == null) {
            borrowAndReturnLiveData = new MutableLiveData<>();
        }
        return borrowAndReturnLiveData;
    }

    public int getDistinguishType() {
        return distinguishType;
    }

    public ArrayList<BookInfoBean> getBookInfoBeans() {
        return bookInfoBeans;
    }

}
