package app.chat.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The push server's address; the system property "push.url", when set, takes its place.
     */
    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("push.url", baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
