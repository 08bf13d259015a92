/*
 * Declares presenter and view roles only, with no model. The presenter connects and calls getTemp
 * with a long time value. The view receives string results, separate failure messages, or a voice
 * resource id with a start flag.
 */
package com.melrotro.nsmartbookcase.contract;

import com.melrotro.nsmartbookcase.base.BaseView;

public interface ZhiWenContract {

    interface Presenter {
        void connect();

        void getTemp(long time);
    }

    interface view extends BaseView {
        void onConnectSuccess(String res);

        void onGetTempSuccess(String res);

        void onPlayVoice(int resId, boolean isStart);

        void onConnectFail(String err);

        void onGetTempFail(String err);

    }
}
