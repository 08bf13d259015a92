/*
 * Drives the return-book screen in one of two scan modes, read once from SpUtils when the view
 * model is built. In multi-book mode (0), onRefresh starts an HF tag scan whose tag keys are
 * joined into one comma list and queried together. In single-book mode (1), each code from
 * ScanKeyManager is queried separately and appended to barCode. Lookups fill bookInfoBeans and
 * signal the view with an empty string on refreshLiveData. returnBook sends barCode, writes tags
 * through loopWriteAlarm using the last scanned tag map, and only then publishes the results.
 */
package com.melrotro.nsmartbookcase.viewmodel;

import android.text.TextUtils;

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

/**
 * 还书
 */
public class ReturnBookViewModel extends BaseViewModel implements BooksViewModel {
    private BorrowOrReturnBooksModel borrowOrReturnBooksModel = new BorrowOrReturnBooksModel();
    private ArrayList<BookInfoBean> bookInfoBeans = new ArrayList<>();
    private MutableLiveData<String> refreshLiveData;
    private MutableLiveData<ArrayList<BorrowAndReturnBookResultBean>> borrowAndReturnLiveData;
    /**
     * Tag map from the last successful HF scan; its keys become barCode in multi-book mode, and it
     * is passed to loopWriteAlarm after a return.
     */
    private HashMap<String, String> tagHashMap;
    /**
     * Comma-separated barcodes to return: multi-book mode holds "A1,B2" with no trailing comma,
     * while single-book mode grows as "A1,B2,".
     */
    private String barCode = "";
    //用于记录当前的扫描方式 0  多本扫描  1 单本扫描
    private int distinguishType = SpUtils.getIntValue("distinguishType");
    private ScanKeyManager scanKeyManager;
    //防止重复扫描
    private boolean isScan;

    //射频扫码具体逻辑
    public void hfTagScan() {
        showLoading();
        borrowOrReturnBooksModel.tagScanByHF()
                .observe(lifecycleOwner, new Observer<CodeAndTagBean>() {
                    @Override
                    public void onChanged(CodeAndTagBean codeAndTagBean) {
                        dismissLoading();
                        // Only code 0 counts as a successful scan; the new tag map replaces the
                        // old one and its keys are queried as one barcode list.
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

    //查询图书信息
    public void getBookInfo(String code) {
        // An empty code also clears isScan so the scanner callback accepts the next code.
        if (TextUtils.isEmpty(code)) {
            showToast("测条码不能为空！");
            isScan = false;
            return;
        }
        showLoading();
        borrowOrReturnBooksModel.queryBooks(code)
                .observe(lifecycleOwner, new BaseObserver<List<BookInfoBean>>() {
                    @Override
                    public void onChanged(ApiResponse<List<BookInfoBean>> response) {
                        dismissLoading();
                        super.onChanged(response);
                    }

                    @Override
                    public void onSuccess(List<BookInfoBean> data) {
                        //如果是单本扫描的话  拼接条码
                        if (distinguishType == 1) {
                            barCode += code + ",";
                            isScan = false;
                        } else {
                            bookInfoBeans.clear();
                        }
                        if (data != null) {
                            bookInfoBeans.addAll(data);
                        }
                        // The empty string is only a change signal; the list itself is exposed
                        // through getBookInfoBeans.
                        getRefreshLiveData().setValue("");
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                        isScan = false;
                    }
                });
    }

    /**
     * 还书
     */
    public void returnBook() {
        if (TextUtils.isEmpty(barCode)){
            showToast("没有可还书籍");
            return;
        }
        showLoading();
        borrowOrReturnBooksModel.returnBook(barCode)
                .observe(lifecycleOwner, new BaseObserver<ArrayList<BorrowAndReturnBookResultBean>>() {
                    @Override
                    public void onChanged(ApiResponse<ArrayList<BorrowAndReturnBookResultBean>> response) {
                        dismissLoading();
                        super.onChanged(response);
                    }

                    @Override
                    public void onSuccess(ArrayList<BorrowAndReturnBookResultBean> data) {
                        writeAlarm(data);
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                    }
                });
    }

    private void writeAlarm(ArrayList<BorrowAndReturnBookResultBean> data) {
        // The return results are published once the write-tag LiveData emits, whatever
        // WriteTagBean it carries.
        borrowOrReturnBooksModel.loopWriteAlarm(data, tagHashMap, "07")
                .observe(lifecycleOwner, new Observer<WriteTagBean>() {
                    @Override
                    public void onChanged(WriteTagBean writeTagBean) {
                        dismissLoading();
                        getBorrowAndReturnLiveData().setValue(data);
                    }
                });
    }

    //获取条码  拼接成string
    private void getBarCode() {
        if (tagHashMap != null && tagHashMap.size() != 0) {
            StringBuilder barCodeBuilder = new StringBuilder();
            for (String key : tagHashMap.keySet()) {
                barCodeBuilder.append(",").append(key);
            }
            // Each key is prefixed with a comma and then the first comma is removed, e.g. keys A1
            // and B2 give ",A1,B2" and then "A1,B2"; the order follows HashMap iteration.
            barCode = barCodeBuilder.toString().replaceFirst(",", "");
        } else {
            barCode = "";
        }
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        // Clears both the barcode list and the shown books; only multi-book mode then starts a new
        // HF scan, while single-book mode waits for scanner input.
        barCode = "";
        bookInfoBeans.clear();
        getRefreshLiveData().setValue("");
        //根据不同的扫描类型  去扫描
        if (distinguishType != 1) {
            hfTagScan();
        }
    }

    public ArrayList<BookInfoBean> getBookInfoBeans() {
        return bookInfoBeans;
    }

    public MutableLiveData<String> getRefreshLiveData() {
        if (refreshLiveData == null) refreshLiveData = new MutableLiveData<>();
        return refreshLiveData;
    }


    public ScanKeyManager getScanKeyManager() {
        if (scanKeyManager == null) {
            scanKeyManager = new ScanKeyManager(code -> {
                // isScan blocks further codes until the current lookup finishes or is rejected.
                if (!isScan) {
                    isScan = true;
                    // Commas on both sides match whole codes only: with barCode "A1,B2,", the text
                    // ",A1,B2," contains ",B2,", but it does not contain ",B,", so code B is still
                    // accepted.
                    if (("," + barCode).contains("," + code + ",")) {
                        showToast("请勿重复扫描书籍");
                        isScan = false;
                        return;
                    }
                    getBookInfo(code);
                }
            });
        }
        return scanKeyManager;
    }

    public int getDistinguishType() {
        return distinguishType;
    }

    public MutableLiveData<ArrayList<BorrowAndReturnBookResultBean>> getBorrowAndReturnLiveData() {
        if (borrowAndReturnLiveData == null) borrowAndReturnLiveData = new MutableLiveData<>();
        return borrowAndReturnLiveData;
    }
}
