/*
 * Handles borrowing, returning and searching for books by passing each call straight to the
 * Retrofit API. It also runs two RFID jobs on one background worker: a high-frequency tag scan
 * that maps decoded book codes to tag IDs, and a loop that writes an alarm (AFI) value to the tags
 * of accepted books. Both jobs report through LiveData fields that are created on first use and
 * reused on every later call, so each new result replaces the last one an observer saw. The write
 * loop looks up tags in the scan's map, so in RFID mode a scan has to come first. clear() stops
 * the worker, and the next job builds a new one.
 */
package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;
import com.melrotro.nsmartbookcase.bean.CodeAndTagBean;
import com.melrotro.nsmartbookcase.bean.WriteTagBean;
import com.melrotro.nsmartbookcase.rfid.HfRfid;
import com.melrotro.nsmartbookcase.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BorrowOrReturnBooksModel {
    /**
     * The one result channel for every tagScanByHF call, covering busy, failure and success alike.
     */
    private MutableLiveData<CodeAndTagBean> codeAndTagBeanMutableLiveData;

    private MutableLiveData<WriteTagBean> writeTagBeanMutableLiveData;

    /**
     * A single worker shared by the scan and the write jobs, so only one RFID job runs at a time
     * and a write started during a scan gets the busy reply.
     */
    private ThreadPoolExecutor singleThreadPoolExecutor;

    /*还书*/
    public LiveData<ApiResponse<ArrayList<BorrowAndReturnBookResultBean>>> returnBook(String barCodes) {
        // barCodes is passed on unchanged, and the LiveData returned is the API's own rather than
        // one of this class's fields.
        return RetrofitManager.getInstance().API().returnBook(barCodes);
    }

    /*借书*/
    public LiveData<ApiResponse<ArrayList<BorrowAndReturnBookResultBean>>> borrowBook(String barCodes) {
        return RetrofitManager.getInstance().API().borrowBook(barCodes);
    }

    public LiveData<ApiResponse<List<BookInfoBean>>> queryBooks(String searchKey) {
        return RetrofitManager.getInstance().API().queryBook(searchKey);
    }

    /*标签扫描，得到图书码*/
    public LiveData<CodeAndTagBean> tagScanByHF() {
        // While a job is running, this call reports busy instead of queueing a second scan.
        // setValue fits here because this branch runs on the caller's thread, which LiveData
        // requires to be the main thread.
        if (getSingleThreadPoolExecutor().getActiveCount() > 0) {
            getCodeAndTagBeanMutableLiveData().setValue(new CodeAndTagBean(-1, "标签扫描中..."));
        } else {
            // This runs off the main thread, so every outcome below is reported with postValue.
            getSingleThreadPoolExecutor().execute(() -> {
                boolean isOpen = HfRfid.getInstance().open();
                if (!isOpen) {
                    getCodeAndTagBeanMutableLiveData().postValue(new CodeAndTagBean(-1, "打开设备失败，请检查连接信息，确保串口无占用"));
                    return;
                }
                /*盘点标签*/
                HashSet<String> mtagList = HfRfid.getInstance().TagInventory();

                // A null set means the inventory failed and an empty set means no tags were found.
                // Both post code -1 and never reach loopGetCode.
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
        // The method returns at once, before the job ends, and the outcome arrives later on this
        // same LiveData.
        return getCodeAndTagBeanMutableLiveData();
    }

    /**
     * Connects to each inventoried tag in turn, reads its data, decodes it and maps the decoded
     * code to the tag ID. Tags that fail to connect or return the read-failure text are dropped
     * without notice, and code 0 is still posted when the map ends up empty. Example: with tags A,
     * B and C, where A decodes to X1, B will not connect and C fails the read, the result is
     * {X1=A}. If two tags decode to the same code, only the later one is kept.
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


    /*循环写入*/
    public LiveData<WriteTagBean> loopWriteAlarm(ArrayList<BorrowAndReturnBookResultBean> codeList, HashMap<String, String> tagMap, String alarmStatus) {
        // This is the same busy check as the scan, but it answers on the write LiveData. Because
        // the worker is shared, a running scan also blocks a write.
        if (getSingleThreadPoolExecutor().getActiveCount() > 0) {
            getWriteTagBeanMutableLiveData().setValue(new WriteTagBean(-1, "数据处理中..."));
        } else {
            getSingleThreadPoolExecutor().execute(() -> {
                boolean isOpen = HfRfid.getInstance().open();
                if (!isOpen) {
                    getWriteTagBeanMutableLiveData().postValue(new WriteTagBean(-1, "打开设备失败，请检查连接信息，确保串口无占用"));
                    return;
                }
                // Only books the server reported with status 1 get a write, and each of them gets
                // the same alarmStatus value.
                for (BorrowAndReturnBookResultBean bean : codeList) {
                    if (bean.getStatus() != 1) {
                        continue;
                    }
                    // The keys are the decoded book codes from the scan's code-to-tag map; barcode
                    // mode has no map, and a book that was not on the reader has no tag to write.
                    String tag = tagMap == null ? null : tagMap.get(bean.getBar_code());
                    if (tag == null) {
                        continue;
                    }
                    // A tag that will not connect is skipped without a log entry.
                    boolean isConnect = HfRfid.getInstance().connectTag(tag);
                    if (isConnect) {
                        /*写AFI*/
                        int result = HfRfid.getInstance().writeAFI(alarmStatus);
                        L.e("loopWriteAlarm => 测条码：" + bean.getBar_code() + ",结果：" + result + ",写入：" + alarmStatus);
                    }
                }

                // Code 0 is posted once the loop ends, whatever each writeAFI returned, because
                // those results are only logged.
                getWriteTagBeanMutableLiveData().postValue(new WriteTagBean(0, "处理完成"));
            });
        }
        return getWriteTagBeanMutableLiveData();
    }

    /**
     * Created on first use, so every scan returns and posts to the same instance.
     */
    private MutableLiveData<CodeAndTagBean> getCodeAndTagBeanMutableLiveData() {
        if (codeAndTagBeanMutableLiveData == null) {
            codeAndTagBeanMutableLiveData = new MutableLiveData<>();
        }
        return codeAndTagBeanMutableLiveData;
    }

    private ThreadPoolExecutor getSingleThreadPoolExecutor() {
        if (singleThreadPoolExecutor == null) {
            // One core thread and one maximum thread with an unbounded queue. The active-count
            // checks, not the queue, keep jobs from piling up.
            singleThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        }
        return singleThreadPoolExecutor;
    }

    /**
     * This getter is public, unlike the scan getter, so callers can observe write results without
     * starting a write.
     */
    public MutableLiveData<WriteTagBean> getWriteTagBeanMutableLiveData() {
        if (writeTagBeanMutableLiveData == null) {
            writeTagBeanMutableLiveData = new MutableLiveData<>();
        }
        return writeTagBeanMutableLiveData;
    }

    /**
     * shutdownNow interrupts a running job and drops any queued ones. Nulling the field lets the
     * next scan or write build a new worker, while both LiveData fields are kept.
     */
    public void clear() {
        if (singleThreadPoolExecutor != null) {
            singleThreadPoolExecutor.shutdownNow();
        }
        singleThreadPoolExecutor = null;
    }


}
