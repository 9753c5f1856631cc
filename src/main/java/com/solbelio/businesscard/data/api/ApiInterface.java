/*
 * Declares the Retrofit HTTP calls. Every method takes its full address through @Url, and an
 * absolute URL there overrides the client's base URL. sendMail posts form fields with a key in the
 * Authorization header. The GET calls fetch version maps, a single version number, untyped
 * template data or a sticker list.
 */
package com.solbelio.businesscard.data.api;

import com.solbelio.businesscard.data.model.stickers.OnlineStickers;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * Void means the response body is discarded; only success or failure is reported.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendMail(
            @Url String url,
            @Header("Authorization") String apiKey,
            @Field("from") String from,
            @Field("to") String to,
            @Field("subject") String subject,
            @Field("text") String message
    );

    @GET
    Call<java.util.Map<String, Integer>> getCommonVersion(
            @Url String url
    );

    @GET
    Call<java.util.Map<String, Integer>> getOnlineTemplatesVersion(
            @Url String url
    );

    /**
     * Object lets the converter return untyped data, such as nested maps and lists under Gson.
     */
    @GET
    Call<Object> getOnlineTemplates(
            @Url String url
    );

    @GET
    Call<Integer> getStickerVersion(
            @Url String url
    );

    @GET
    Call<List<OnlineStickers>> getStickers(
            @Url String url
    );

}
