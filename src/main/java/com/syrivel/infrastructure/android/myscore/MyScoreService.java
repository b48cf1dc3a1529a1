package com.syrivel.infrastructure.android.myscore;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Gamification rank of a user in a show.
 */
public interface MyScoreService {

    @GET("user-rank")
    Call<MyRankResponse> userRank(@Query("show") String showCode, @Query("user_id") String userId);
}
