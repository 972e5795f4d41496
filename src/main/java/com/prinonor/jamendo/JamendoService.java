/*
 * Declares three Jamendo track queries that Retrofit turns into GET requests against the base URL.
 * Each asks for JSON with lyrics, 50 tracks per page, and steps through pages by offset.
 */
package com.prinonor.jamendo;

import com.prinonor.bean.JamendoModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface JamendoService {
        @GET(value="tracks?format=json&include=lyrics&limit=50&type=single+albumtrack")
        Call<JamendoModel> getTracksByOrder(@Query(value="client_id") String clientId, @Query(value="order") String order, @Query(value="offset") int offset);

        @GET(value="tracks?format=json&include=lyrics&limit=50&type=single+albumtrack")
        Call<JamendoModel> getTracksByTag(@Query(value="client_id") String clientId, @Query(value="tags") String tags, @Query(value="offset") int offset);

        /**
         * Search always sorts by relevance and asks for the mp32 download format; offset 50
         * fetches the second page.
         */
        @GET(value="tracks?format=json&include=lyrics&limit=50&audiodlformat=mp32&order=relevance&type=single+albumtrack")
        Call<JamendoModel> searchTracks(@Query(value="client_id") String clientId, @Query(value="search") String key, @Query(value="offset") int offset);
}
