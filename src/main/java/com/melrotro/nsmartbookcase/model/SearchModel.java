/*
 * Offers two book queries that go straight to the Retrofit API, plus a high-frequency RFID tag
 * scan. The scan runs on one background worker: it takes an inventory of tags, reads and decodes
 * each one, and posts a map from decoded book code to tag ID. Every scan result and error goes to
 * a single LiveData that is created on first use and reused across calls. clear() shuts the worker
 * down, and the next scan starts a new one.
 */
package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.CodeAndTagBean;
import com.melrotro.nsmartbookcase.rfid.HfRfid;
import com.melrotro.nsmartbookcase.utils.L;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchModel {
    private MutableLiveData<CodeAndTagBean> codeAndTagBeanMutableLiveData;

    /**
     * A single worker that, together with the active-count check, keeps scans from overlapping.
     */
    private ThreadPoolExecutor singleThreadPoolExecutor;

    /*查询借阅*/
    public LiveData<ApiResponse<List<BookInfoBean>>> queryBorrowBook() {
        return RetrofitManager.getInstance().API().queryBorrowBook();
    }

    public LiveData<ApiResponse<List<BookInfoBean>>> queryBook(String title) {
        return RetrofitManager.getInstance().API().queryBook(title);
    }

    /*标签扫描，得到图书码*/
    public LiveData<CodeAndTagBean> tagScanByHF() {
        // If a scan is still running, this call reports busy instead of queueing. setValue needs
        // the caller's main thread, while the worker branch below uses postValue.
        if (getSingleThreadPoolExecutor().getActiveCount() > 0) {
            getCodeAndTagBeanMutableLiveData().setValue(new CodeAndTagBean(-1, "标签扫描中..."));
        } else {
            getSingleThreadPoolExecutor().execute(() -> {
                boolean isOpen = HfRfid.getInstance().open();
                if (!isOpen) {
                    getCodeAndTagBeanMutableLiveData().postValue(new CodeAndTagBean(-1, "打开设备失败，请检查连接信息，确保串口无占用"));
                    return;
                }
                /*盘点标签*/
                HashSet<String> mtagList = HfRfid.getInstance().TagInventory();

                // Null means the inventory failed and an empty set means no tags were found. Both
                // post code -1 and skip decoding.
                if (mtagList == null) {
                    getCodeAndTagBeanMutableLiveData().postValue(new CodeAndTagBean(-1, "盘点失败，请重试!"));
                    return;
                }
                if (mtagList.size() == 0) {
                    getCodeAndTagBeanMutableLiveData().postValue(new CodeAndTagBean(-1, "未盘点到标签!"));
                    return;
                }
                loopGetCode(mtagList);
            });
        }
        // The method returns at once, and the outcome arrives later on this same instance.
        return getCodeAndTagBeanMutableLiveData();
    }

    /**
     * Each tag is connected, read and decoded in turn, and tags that will not connect or return
     * the read-failure text are dropped without notice. Code 0 is posted even if every tag was
     * dropped, which gives an empty map. If two tags decode to the same code, the later tag
     * overwrites the earlier one.
     */
    private void loopGetCode(HashSet<String> mtagList) {
        HashMap<String, String> codeHashMap = new HashMap<>();
        for (String tag : mtagList) {
            boolean isConnect = HfRfid.getInstance().connectTag(tag);
            if (isConnect) {
                /*读取标签内容*/
                String code = HfRfid.getInstance().readData();
                L.e("hfTagScan => tag:" + tag + ",code:" + code);
                if ("读取信息失败".equals(code)) {
                    /*读取图书码失败*/
                    continue;
                }
                /*解码*/
                String decodeCode = HfRfid.getInstance().tagDecode(code);
                L.e("hfTagScan => tag:" + tag + ",decodeCode:" + decodeCode);
                codeHashMap.put(decodeCode, tag);
            }
        }
        L.e("codeHashMap.size => " + codeHashMap.size());
        getCodeAndTagBeanMutableLiveData().postValue(new CodeAndTagBean(0, "盘点完成!", codeHashMap));
    }

    private MutableLiveData<CodeAndTagBean> getCodeAndTagBeanMutableLiveData() {
        if (codeAndTagBeanMutableLiveData == null) {
            codeAndTagBeanMutableLiveData = new MutableLiveData<>();
        }
        return codeAndTagBeanMutableLiveData;
    }

    private ThreadPoolExecutor getSingleThreadPoolExecutor() {
        if (singleThreadPoolExecutor == null) {
            singleThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        }
        return singleThreadPoolExecutor;
    }

    /**
     * shutdownNow interrupts a running scan, and clearing the field makes the next scan build a
     * new worker.
     */
    public void clear() {
        if (singleThreadPoolExecutor != null) {
            singleThreadPoolExecutor.shutdownNow();
        }
        singleThreadPoolExecutor = null;
    }
}
