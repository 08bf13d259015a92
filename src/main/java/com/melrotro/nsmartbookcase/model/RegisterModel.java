/*
 * Fetches the list of reader units from the API for the registration contract and returns the
 * API's LiveData directly, with no caching or changes.
 */
package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.ReaderUnitBean;
import com.melrotro.nsmartbookcase.contract.RegisterContract;

import java.util.List;

public class RegisterModel implements RegisterContract.model {
    @Override
    public LiveData<ApiResponse<List<ReaderUnitBean>>> readerUnitList() {
        return RetrofitManager.getInstance().API().readerUnitList();
    }
}
