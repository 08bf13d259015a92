/*
 * Looks up books for the view in three ways: books currently borrowed, books matching a set of
 * scanned RFID tags, and a single bar code checked against tags already scanned. For a tag lookup,
 * every tag is decoded with RfidDecodeUtil into one comma-separated string inside an RxJava
 * Observable routed through setThread(), and that string goes to SearchModel.queryBook. Each query
 * has its own success callback on the view, while failures share onFail.
 */
package com.melrotro.nsmartbookcase.presenter;

import android.text.TextUtils;

import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BasePresenter;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.contract.SearchContract;
import com.melrotro.nsmartbookcase.model.SearchModel;
import com.melrotro.nsmartbookcase.utils.L;
import com.melrotro.nsmartbookcase.utils.RfidDecodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashSet;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchContract.view> implements SearchContract.Presenter {
    private SearchModel searchModel = new SearchModel();

    /**
     * Takes no input; the list arrives in OnQueryBorrowBookSuccess.
     */
    @Override
    public void queryBorrowBook() {
        mView.showLoading("");
        searchModel.queryBorrowBook().observe(lifecycleOwner, new BaseObserver<List<BookInfoBean>>() {
            @Override
            public void onSuccess(List<BookInfoBean> bean) {
                mView.hideLoading();
                mView.OnQueryBorrowBookSuccess(bean);
            }

            @Override
            public void onFail(String message) {
                mView.hideLoading();
                mView.onFail(message);
            }
        });
    }

    @Override
    public void queryBook(final LinkedHashSet<String> bar_code) {
        // A null or empty set fails at once, before any decoding or network call.
        if (bar_code == null || bar_code.size() == 0) {
            mView.onFail("没有扫描到书籍！");
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                // Iteration follows the LinkedHashSet's insertion order, so the decoded codes keep
                // scan order, each prefixed with a comma.
                for (String str: bar_code) {
                    String code = RfidDecodeUtil.getCode(str);
                    builder.append(",");
                    builder.append(code);
                }
                // Dropping the first comma turns ",A1,B2" into "A1,B2". replaceFirst takes a
                // regex, but a single comma matches literally.
                String bookCodes = builder.toString().replaceFirst(",","");
                // 清空builder
                builder.replace(0, builder.length(), "");
                builder.reverse();
                emitter.onNext(bookCodes);
                emitter.onComplete();
            }
        }).compose(setThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // The book query starts here, so it runs only after decoding has emitted the joined
            // string.
            @Override
            public void onNext(String bookCodes) {
                L.e("====rfiddecode:"+bookCodes);
                searchModel.queryBook(bookCodes).observe(lifecycleOwner, new BaseObserver<List<BookInfoBean>>() {
                    @Override
                    public void onSuccess(List<BookInfoBean> bean) {
                        mView.hideLoading();
                        mView.OnQueryBookSuccess(bean);
                    }

                    @Override
                    public void onFail(String message) {
                        mView.hideLoading();
                        mView.onFail(message);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                mView.onFail(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void queryBooksForScan(LinkedHashSet<String> scanTags, final String barCode) {
        // A blank bar code is rejected before the duplicate check.
        if (TextUtils.isEmpty(barCode)) {
            mView.onFail("册条码不能为空！");
            return;
        }
        // A null scanTags skips the duplicate check; otherwise an exact match with any earlier tag
        // stops the lookup. The bar code itself is queried as given, without RFID decoding.
        if (scanTags != null) {
            for (String s:scanTags) if (s.equals(barCode)) {
                mView.onFail("请勿重复扫描书籍");
                return;
            }
        }
        mView.showLoading("");
        searchModel.queryBook(barCode).observe(lifecycleOwner, new BaseObserver<List<BookInfoBean>>() {
            @Override
            public void onSuccess(List<BookInfoBean> bean) {
                mView.hideLoading();
                // The bar code is handed back alongside the result list.
                mView.OnQueryBookForScanSuccess(bean, barCode);
            }

            @Override
            public void onFail(String message) {
                mView.hideLoading();
                mView.onFail(message);
            }
        });
    }
}
