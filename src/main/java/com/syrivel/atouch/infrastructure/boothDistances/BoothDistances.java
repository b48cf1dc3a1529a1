/*
 * Retrofit service declaring a GET on the "booth-distances" path, relative to the base URL. Each
 * argument becomes the named query parameter, and the returned Call must be executed or enqueued
 * to send the request.
 */
package com.syrivel.atouch.infrastructure.boothDistances;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BoothDistances {

  @GET("booth-distances")
  Call<BoothDistancesResponse> distances(
      @Query("jwt") String authToken,
      @Query("edition") String edition,
      @Query("user_id") String userId,
      @Query("user_position_hall_id") String userPositionHallId,
      @Query("user_position_x") String userPositionX,
      @Query("user_position_y") String userPositionY,
      @Query("booth_ids") String boothIDs,
      @Query("verbose") boolean verbose);
}
