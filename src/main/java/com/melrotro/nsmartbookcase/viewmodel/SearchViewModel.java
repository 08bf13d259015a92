/*
 * Backs the on-shelf search screen with two separate lists. getSelfBooks fills selfBookInfoBeans
 * from the borrowed-book query and signals refreshSelfLiveData, while scans fill bookInfoBeans and
 * signal refreshLiveData. Scanning follows the mode read once from SpUtils at construction.
 * Multi-book mode (0) runs an HF tag scan and queries all tag keys as one comma list; single-book
 * mode (1) takes ScanKeyManager codes one at a time and appends each to barCode. The scanner
 * callback and the query callbacks share the isScan flag and barCode.
 */
package com.melrotro.nsmartbookcase.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BaseViewModel;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.CodeAndTagBean;
import com.melrotro.nsmartbookcase.model.SearchModel;
import com.melrotro.nsmartbookcase.utils.ScanKeyManager;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询架上
 */
public class SearchViewModel extends BaseViewModel {
    private SearchModel searchModel = new SearchModel();
    private ArrayList<BookInfoBean> selfBookInfoBeans = new ArrayList<>();
    private ArrayList<BookInfoBean> bookInfoBeans = new ArrayList<>();
    private MutableLiveData<String> refreshLiveData;
    private MutableLiveData<String> refreshSelfLiveData;
    private HashMap<String, String> tagHashMap;
    private String barCode = "";
    //用于记录当前的扫描方式 0  多本扫描  1 单本扫描
    private int distinguishType = SpUtils.getIntValue("distinguishType");
    private ScanKeyManager scanKeyManager;
    //防止重复扫描
    private boolean isScan;

    /**
     * 查询已借书籍
     */
    public void getSelfBooks() {
        showLoading();
        searchModel.queryBorrowBook()
                .observe(lifecycleOwner, new BaseObserver<List<BookInfoBean>>() {
                    @Override
                    public void onChanged(ApiResponse<List<BookInfoBean>> response) {
                        dismissLoading();
                        super.onChanged(response);
                    }

                    @Override
                    public void onSuccess(List<BookInfoBean> data) {
                        // The borrowed list is replaced, not merged, and a null result leaves it
                        // empty.
                        selfBookInfoBeans.clear();
                        if (data != null) {
                            selfBookInfoBeans.addAll(data);
                        }
                        getRefreshSelfLiveData().setValue("");
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                    }
                });
    }

    //查询图书信息
    public void queryBookInfo(String code) {
        // Clearing isScan here lets the scanner callback accept the next code.
        if (TextUtils.isEmpty(code)) {
            showToast("测条码不能为空！");
            isScan = false;
            return;
        }
        showLoading();
        searchModel.queryBook(code)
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
                        getRefreshLiveData().setValue("");
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                        isScan = false;
                    }
                });
    }

    public void hfTagScan() {
        showLoading();
        searchModel.tagScanByHF()
                .observe(lifecycleOwner, new Observer<CodeAndTagBean>() {
                    @Override
                    public void onChanged(CodeAndTagBean codeAndTagBean) {
                        dismissLoading();
                        // A non-zero code shows the scan message and leaves the previous tag map
                        // and list untouched.
                        if (codeAndTagBean.getCode() == 0) {
                            tagHashMap = codeAndTagBean.getData();
                            getBarCode();
                            queryBookInfo(barCode);
                        } else {
                            showToast(codeAndTagBean.getMsg());
                        }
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
            // Keys A1 and B2 give ",A1,B2", and replaceFirst drops the leading comma to leave
            // "A1,B2"; with no tags barCode is empty, and queryBookInfo then rejects it with a
            // toast.
            barCode = barCodeBuilder.toString().replaceFirst(",", "");
        } else {
            barCode = "";
        }
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        // Resets only the scan results; the borrowed list in selfBookInfoBeans is kept.
        barCode = "";
        bookInfoBeans.clear();
        getRefreshLiveData().setValue("");
        //根据不同的扫描类型  去扫描
        if (distinguishType != 1) {
            hfTagScan();
        }
    }

    public ArrayList<BookInfoBean> getSelfBookInfoBeans() {
        return selfBookInfoBeans;
    }

    public ArrayList<BookInfoBean> getBookInfoBeans() {
        return bookInfoBeans;
    }

    public int getDistinguishType() {
        return distinguishType;
    }

    public ScanKeyManager getScanKeyManager() {
        if (scanKeyManager == null) {
            scanKeyManager = new ScanKeyManager(code -> {
                // While a lookup is pending, further codes are dropped rather than queued.
                if (!isScan) {
                    isScan = true;
                    // Commas on both sides make the match whole-code: barCode "A1,B2," becomes
                    // ",A1,B2,", which contains ",A1," but not ",A,".
                    if (("," + barCode).contains("," + code + ",")) {
                        showToast("请勿重复扫描书籍");
                        isScan = false;
                        return;
                    }
                    queryBookInfo(code);
                }
            });
        }
        return scanKeyManager;
    }

    public MutableLiveData<String> getRefreshSelfLiveData() {
        // Kept separate from refreshLiveData so the view can redraw the borrowed list without
        // touching the scan results.
        if (refreshSelfLiveData == null) refreshSelfLiveData = new MutableLiveData<>();
        return refreshSelfLiveData;
    }

    public MutableLiveData<String> getRefreshLiveData() {
        if (refreshLiveData == null) refreshLiveData = new MutableLiveData<>();
        return refreshLiveData;
    }
}
