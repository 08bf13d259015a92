/*
 * Implements MainContract.model, the data side of the main screen, whose one method is declared to
 * return an article list wrapped in ApiResponse.
 */
package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.ArticleModelBean;
import com.melrotro.nsmartbookcase.contract.MainContract;

import java.util.List;

public class MainModel implements MainContract.model {
    @Override
    public LiveData<ApiResponse<List<ArticleModelBean>>> getWxArticleList() {
        return null;
    }
}
