/*
 * Retrofit endpoints in which each call takes a complete URL through @Url instead of a path. They
 * cover version maps from name to number, an untyped template payload, a sticker version and
 * sticker list, and a form-encoded mail POST.
 */
package com.galterix.generalappnew.data.api;

import com.galterix.generalappnew.data.model.stickers.OnlineStickers;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET
    Call<Map<String, Integer>> getOnlineTemplatesVersion(@Url String url);

    @GET
    Call<Object> getOnlineTemplates(@Url String url);

    @GET
    Call<Map<String, Integer>> getCommonVersion(@Url String url);

    @GET
    Call<Integer> getStickerVersion(@Url String url);
    @GET
    Call<List<OnlineStickers>> getStickers(@Url String url);

    /**
     * from, to, subject and text go in the form body.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendMail(@Url String url,@Header("Authorization") String key, @Field("from") String from, @Field("to") String to, @Field("subject") String subject, @Field("text") String text);
}
