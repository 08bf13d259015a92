/*
 * Declares a ViewModel that adds nothing to BaseViewModel's behavior.
 */
package com.melrotro.nsmartbookcase.viewmodel;

import com.melrotro.nsmartbookcase.base.BaseViewModel;

public class BorrowOrReturnViewModel extends BaseViewModel {
}
