/*
 * Declares the roles for fetching an article list. The presenter call takes no arguments. The
 * model returns LiveData of an ApiResponse holding ArticleModelBean items, and the view receives
 * that list or an error.
 */
package com.melrotro.nsmartbookcase.contract;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.base.BaseView;
import com.melrotro.nsmartbookcase.bean.ArticleModelBean;

import java.util.List;

public interface MainContract {
    interface Presenter {
        void getWxArticleList();
    }

    interface view extends BaseView {
        void OnSuccess(List<ArticleModelBean> beans);

        void OnFail(String err);
    }

    interface model {
        LiveData<ApiResponse<List<ArticleModelBean>>> getWxArticleList();
    }
}
