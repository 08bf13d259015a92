/*
 * Declares the Retrofit endpoints the app calls on the book-service backend: book lookup by bar
 * code, current borrowings, borrow and return, reader registration and login, device login and the
 * reader unit list. Most methods return LiveData of an ApiResponse, which Retrofit can only
 * produce through a call adapter such as LiveDataCallAdapterFactory. Form methods send URL-encoded
 * fields, while registration and login send multipart parts the caller builds. One method returns
 * a plain Call so the interceptor code can run it synchronously.
 */
package com.melrotro.nsmartbookcase.api;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;
import com.melrotro.nsmartbookcase.bean.MacLoginBean;
import com.melrotro.nsmartbookcase.bean.ReaderUnitBean;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIFunction {

    /**
     * 图书详情
     *
     * @param bar_code
     * @return
     */

    @FormUrlEncoded
    @POST("/api/book/query_book")
    LiveData<ApiResponse<List<BookInfoBean>>> queryBook(@Field("bar_code") String bar_code);



    /**
     * 我的借阅
     * @return
     */
    @POST("/api/book/query_borrow_book")
    LiveData<ApiResponse<List<BookInfoBean>>> queryBorrowBook();

    /**
     * 借阅
     * @param bar_code
     * @return
     */

    @FormUrlEncoded
    @POST("/api/book/borrow_book")
    LiveData<ApiResponse<ArrayList<BorrowAndReturnBookResultBean>>> borrowBook(@Field("bar_code") String bar_code);

    /**
     * 归还
     * @param bar_code
     */

    @FormUrlEncoded
    @POST("/api/book/return_book")
    LiveData<ApiResponse<ArrayList<BorrowAndReturnBookResultBean>>> returnBook(@Field("bar_code") String bar_code);


    /**
     * 注册
     * @param MultipartBodyList
     * @return
     */
    @Multipart
    @POST("/api/book/reader_register")
    LiveData<ApiResponse<UserInfoBean>> readerRegister(@Part List<MultipartBody.Part> MultipartBodyList);

    /**
     * 登录
     * @param MultipartBodyList
     * @return
     */
    @Multipart
    @POST("/api/book/reader_login")
    LiveData<ApiResponse<UserInfoBean>> readerLogin(@Part List<MultipartBody.Part> MultipartBodyList);


    /**
     * 机器登录
     * @return
     */
    @FormUrlEncoded
    @POST("/api/book/mac_login")
    LiveData<ApiResponse<MacLoginBean>> macLogin(@Field("school_code") String school_code,
                                                 @Field("mac") String mac,
                                                 @Field("passwd") String passwd);

    /**
     * 获取读者单位列表
     * @return
     */

    @POST("/api/book/reader_unit_list")
    LiveData<ApiResponse<List<ReaderUnitBean>>> readerUnitList();








    /**
     * Unlike the other endpoints this is a GET whose path has no leading slash, so it resolves
     * relative to the base URL's path. Its fixed query parameters are written into the path, and
     * the name argument is appended as one more query parameter.
     */
    @GET("openapi.do?keyfrom=abc&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&q=car")
    LiveData<ApiResponse<String>>  getInfo(@Query("name") String name);

    /**
     * Same device-login request as macLogin, but returned as a Call so getNewMacToken in
     * InterceptorUtil can execute it on the current thread and read the new token straight away.
     */
    @FormUrlEncoded
    @POST("/api/book/mac_login")
    Call<ApiResponse<MacLoginBean>> loginByToken(@Field("school_code") String school_code,
                                                 @Field("mac") String mac,
                                                 @Field("passwd") String passwd);









}
