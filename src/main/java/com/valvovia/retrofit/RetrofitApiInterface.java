/*
 * Builds a new Retrofit ApiInterface on each call, with Gson conversion and an OkHttp client whose
 * connect timeout is 30 seconds; read and write timeouts keep OkHttp's defaults.
 */
package com.valvovia.retrofit;

import com.valvovia.ConstantApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiInterface {
    public static ApiInterface callApiInterfaceAssignlist() {
        // baseUrlNew must end in a slash, or Retrofit's builder throws, because every endpoint
        // path is relative.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ConstantApi.baseUrlNew)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .build())
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        return apiInterface;
    }
}
