/*
 * Keeps two lazily built Retrofit clients on the same base URL, one decoding bodies as JSON with
 * Gson and one as XML with Simple XML. Each getter builds its client on the first call and returns
 * the cached one after that.
 */
package com.solbelio.businesscard.data.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ApiClient {
    private static final String BASE_URL = "http://app.cardmaker.example/";
    private static Retrofit retrofit = null;
    private static Retrofit retrofitXML = null;

    /**
     * Services created from this client parse responses as JSON.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Services created from this client parse responses as XML.
     */
    public static Retrofit getXMLClient() {
        if (retrofitXML == null) {
            retrofitXML = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .build();
        }
        return retrofitXML;
    }
}
