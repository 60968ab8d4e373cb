/*
 * Retrofit interface declaring the HTTP calls for label settings, first-run checks, install
 * statistics, key registration, key status, activation and key details. Each method returns an
 * unexecuted Call that the caller must enqueue or execute. Path values are URL-encoded and
 * substituted into the templates. Paths starting with "/" resolve from the host root, while the
 * others resolve relative to the base URL's path, which matters if the base URL has a path
 * segment.
 */
package camera.blocker.retrofit;

import camera.blocker.model.KeyDetailsResponse;
import camera.blocker.model.RegistrationResponse;
import camera.blocker.responses.InstallationResponse;
import camera.blocker.responses.VerificationResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {

    @GET("api1/Configuration/labelsettings/{labelid}/{language}/{mac}/{appver}")
    Call<VerificationResponse> trialCheck(@Path("labelid") String labelid,
                                          @Path("language") String language,
                                          @Path("mac") String mac,
                                          @Path("appver") String appver
    );

    /**
     * The MAC goes as a query parameter here, not as a path segment as in the other key calls.
     */
    @GET("api1/Key/isfirstrun/{labelid}")
    Call<VerificationResponse> isFirstRun(@Path("labelid") String labelid,
                                          @Query("mac") String mac
    );

    /**
     * The same InstallationResponse type is serialized as the request body and parsed as the
     * reply.
     */
    @POST("api1/Configuration/installstats")
    Call<InstallationResponse> registerInstallation(@Body InstallationResponse installationResponse);

    @GET("/api1/Key/isregistered/{labelid}/{key}/{mac}/{devicetype}")
    Call<VerificationResponse> isRegistered(@Path("labelid") String labelid,
                                            @Path("key") String key,
                                            @Path("mac") String mac,
                                            @Path("devicetype") int devicetype
    );


    @GET("/api1/Key/status/{labelid}/{key}/{mac}/{devicetype}")
    Call<VerificationResponse> keyStatus(@Path("labelid") String labelid,
                                         @Path("key") String key,
                                         @Path("mac") String mac,
                                         @Path("devicetype") int devicetype
    );

    @POST("api1/Key/activate")
    Call<RegistrationResponse> activate(@Body RegistrationResponse registrationResponse);

    /**
     * Unlike the other GETs, the reply is a JSON array mapped to a list.
     */
    @GET("/api1/Key/details/{labelid}/{key}/{mac}/{devicetype}")
    Call<List<KeyDetailsResponse>> keyDetails(@Path("labelid") String labelid,
                                              @Path("key") String key,
                                              @Path("mac") String mac,
                                              @Path("devicetype") int devicetype
    );
}
