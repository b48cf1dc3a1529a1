/*
 * Declares the container server's Retrofit endpoints, relative to the base URL that ContainerAPI
 * supplies and that defaults to BASE_URL. Both GET requests send all their arguments as query
 * parameters.
 */
package com.syrivel.infrastructure.android.service.container;

import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.Manifest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ContainerManifestApi {

    /**
     * Ends with a slash, as Retrofit requires for a base URL, so "manifest" resolves to a path
     * under .../container/.
     */
    public static String BASE_URL = "https://webservices.container-service.example/web-services/edition/container/";

    /**
     * build_type receives ContainerConfig.type, and container_edition_type receives ContainerAPI's
     * fixed "android".
     */
    @GET("manifest")
    Call<Manifest> getContainerManifest(@Query("container") String container,
                                        @Query("build_type") String build_type,
                                        @Query("locale") String locale,
                                        @Query("container_edition_type") String container_edition_type);

    /**
     * The response lists the edition's branches and their packages. ContainerAPI reads only the
     * first branch.
     */
    @GET("branch-packages")
    Call<Edition> getEdition(@Query("edition") String edition,
                                @Query("branch") String branch,
                                @Query("container_edition_type") String container_edition_type);

}
