/*
 * Lets Retrofit return LiveData from APIFunction methods. For a return type LiveData<X<...>> it
 * hands LiveDataCallAdapter the inner type and whether X is ApiResponse, and it declines every
 * other return type.
 */
package com.melrotro.nsmartbookcase.api;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 将Retrofit的请求Repository返回值包转成LiveData<ApiReponse<Repository>>
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    private static final String TAG = "LiveDataCallAdapterFactory";

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // 获取原始类型
        Class<?> rawType = getRawType(returnType);
        // 不是LiveData则不处理，返回空
        if (rawType != LiveData.class) {
            // Returning null tells Retrofit this factory does not handle the type, so the next
            // registered factory is tried.
            return null;
        }

        // 获取第一个泛型类型  ApiResponse<Repo>
        ParameterizedType parameterizedType = (ParameterizedType) returnType;
        Type observableType = getParameterUpperBound(0, parameterizedType);
        Class<?> aClass = getRawType(observableType);
        Log.d(TAG, "rawType = " + aClass.getClass().getSimpleName());
        boolean isApiResponse = aClass == ApiResponse.class;

        // A return type such as LiveData<String> fails here when Retrofit builds the method,
        // because the inner type must itself be generic, e.g. ApiResponse<List<BookInfoBean>>.
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }

        return new LiveDataCallAdapter(observableType, isApiResponse);
    }
}
