/*
 * Builds the OkHttp interceptors the HTTP client uses: body logging, adding the device and user
 * tokens as headers, and swapping the default base URL for one saved in preferences. A further
 * interceptor retries a request once with a fresh device token when the server answers with code
 * 9001. Tokens, the saved base URL and the school credentials are read from SpUtils on each
 * request, so changes take effect on the next call without rebuilding the client. Token refresh
 * runs a synchronous device login through RetrofitManager and writes the new token back to
 * SpUtils.
 */
package com.melrotro.nsmartbookcase.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.api.config.HttpConfig;
import com.melrotro.nsmartbookcase.bean.MacLoginBean;
import com.melrotro.nsmartbookcase.utils.EquipmentUtil;
import com.melrotro.nsmartbookcase.utils.L;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

/**
 * 拦截器
 */


public class InterceptorUtil {
    public static String TAG = "----";
    private static String Token = "";
    public final static Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 返回OkHttpClient的日志拦截器
     * 不过要注意的是: 这里会占用I/O流, 所以上传/下载文件的时候请不要添加
     */
    public static HttpLoggingInterceptor LogInterceptor() {

        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                L.e(TAG ,"result:"+message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }



    /**
     * 返回OkHttpClient的头部添加拦截器
     */
    public static Interceptor addHeadInterceptor() {
        // header() replaces any existing value with the same name, so a token header set earlier
        // in the chain is overwritten rather than duplicated.
        return chain -> {   // lambda
            Request request = chain.request().newBuilder()
                    .header("mactoken", SpUtils.getValue("mac_token"))
                    .header("usertoken", SpUtils.getValue("user_token"))
                    .build();
            return chain.proceed(request);
        };
    }



    public static Interceptor baseUrlInterceptor(){




        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //首先从本地读取新的BaseUrl
                String newUrl = SpUtils.getValue("baseUrl");
                Request request = chain.request();
                if (!newUrl.isEmpty()) {
                    //获取老的url
                    String oldUrl = request.url().toString();

                    //替换新的url
                    oldUrl = oldUrl.replace(HttpConfig.BASE_URL, newUrl);

                    //创建新的请求
                    request = request.newBuilder()
                            .url(HttpUrl.get(oldUrl))
                            .build();
                }
                return chain.proceed(request);
            }
        };
    }

    /**
     * 返回OkHttpClient的Token拦截器
     */
    public static Interceptor tokenInterceptor() {
        return chain -> {
            Request newRequest = chain.request().newBuilder()
                    .addHeader("mactoken", SpUtils.getValue("mac_token"))
                    .addHeader("usertoken", SpUtils.getValue("user_token"))
                    .build();
            Response response = chain.proceed(newRequest);
            try {
                BufferedSource source = response.body().source();
                // Buffers the whole body and reads a clone of that buffer, so the original body is
                // left unread and the caller can still consume it.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.getBuffer();
                String content = buffer.clone().readString(UTF8);

                // A non-JSON body throws, which the catch below absorbs, and an empty body parses
                // to null; in both cases the first response is returned.
                ApiResponse apiResponse = new Gson().fromJson(content, ApiResponse.class);
                if (apiResponse != null) {
                    if (apiResponse.getcode() == 9001) {
                        // Token 过期处理
                        String newToken = getNewMacToken();
                        // Rebuilds from the original request rather than newRequest and uses
                        // header() so the refreshed token replaces the old one. The retried
                        // response is returned without its code being checked again, so a request
                        // is retried at most once.
                        Request newRequest2 = chain.request().newBuilder()
                                .header("mactoken", newToken)
                                .header("usertoken", SpUtils.getValue("user_token"))
                                .build();
                        return chain.proceed(newRequest2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        };

    }

    /**
     * Synchronized so that concurrent expirations run one device login at a time, although each
     * caller still performs its own login. Returns an empty string and stores nothing when the
     * login fails, has no data or throws an IOException.
     */
    private static synchronized String getNewMacToken() {
        String macToken = "";
        String macAdd = EquipmentUtil.getLocalMac();
        // Falls back to the device serial number when no MAC address is available.
        if(TextUtils.isEmpty(macAdd)){
            macAdd = EquipmentUtil.getSerialNum();
        }
        Call<ApiResponse<MacLoginBean>> call = RetrofitManager.getInstance().API().loginByToken(SpUtils.getValue("schoolCode"),macAdd,SpUtils.getValue("schoolPwd"));
        try {
            retrofit2.Response<ApiResponse<MacLoginBean>> execute = call.execute();
            ApiResponse<MacLoginBean> apiResponse = execute.body();
            if (apiResponse != null) {
                if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                    MacLoginBean macLoginBean = apiResponse.getData();
                    macToken = macLoginBean.getMac_token();
                    SpUtils.put("mac_token", macToken);
                    SpUtils.put("school_name",macLoginBean.getSchool_name());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macToken;
    }

    private boolean isTokenExpired(String sResponse) {
        Gson gson = new Gson();
        ApiResponse apiResponse = gson.fromJson(sResponse, ApiResponse.class);
        if (apiResponse.getcode() == 90001) {
            L.e("Token登录过期了");
            return true;
        }
        return false;
    }
}
