package com.melrotro.nsmartbookcase.api;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a Retrofit call in a LiveData: the call is enqueued once, when the LiveData first becomes
 * active, and its body is posted (null for an HTTP error). A failed call posts an error
 * ApiResponse when the type is one, else null.
 */
public class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<R>> {
    private final Type responseType;
    private final boolean isApiResponse;

    public LiveDataCallAdapter(Type responseType, boolean isApiResponse) {
        this.responseType = responseType;
        this.isApiResponse = isApiResponse;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<R> adapt(final Call<R> call) {
        return new LiveData<R>() {
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call, Response<R> response) {
                            postValue(response.body());
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onFailure(Call<R> call, Throwable t) {
                            postValue(isApiResponse ? (R) new ApiResponse<>(-1, "网络连接失败") : null);
                        }
                    });
                }
            }
        };
    }
}
