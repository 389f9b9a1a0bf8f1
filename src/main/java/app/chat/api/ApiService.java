/*
 * Retrofit interface whose one call POSTs a PushRequest to fcm/send and returns a PushResponse.
 */
package app.chat.api;

import app.chat.push.PushRequest;
import app.chat.push.PushResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("fcm/send")
    Call<PushResponse> sendNotification(@Body PushRequest request);
}
