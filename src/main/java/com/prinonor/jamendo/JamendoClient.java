/*
 * Builds one shared Retrofit instance for the Jamendo v3.0 API on first use and hands out service
 * proxies from it. The instance runs on an OkHttp client with a 10 MB disk cache and fixed
 * timeouts, and a custom Gson parses JamendoModel replies through JamendoDeserializer. The client
 * id sits in a static field that is refilled from preferences when empty.
 */
package com.prinonor.jamendo;

import android.content.Context;
import android.text.TextUtils;

import com.prinonor.MusicApp;
import com.prinonor.bean.JamendoModel;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JamendoClient {
	
	public static String clientId = "YOUR_JAMENDO_CLIENT_ID";
	private static Retrofit retrofit;

	public static JamendoService getService(Context context) {
		// Only the first call's context is used to place the cache directory; later contexts are
		// ignored.
		if (retrofit == null) {
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(JamendoModel.class, new JamendoDeserializer());
			GsonConverterFactory factory = GsonConverterFactory.create(builder.create());
			OkHttpClient client = new OkHttpClient.Builder().cache(
					createCache(context)).connectTimeout(15000, TimeUnit.MILLISECONDS)
					.readTimeout(20000, TimeUnit.MILLISECONDS).build();

			retrofit = new Retrofit.Builder()
					.baseUrl("https://api.jamendo.com/v3.0/").client(client)
					.addConverterFactory(factory).build();
		}
		// A new proxy is made on each call, but every proxy shares the same client and cache.
		return retrofit.create(JamendoService.class);
	}
	
	public static synchronized String getClientId(){
		if(TextUtils.isEmpty(clientId)){
			clientId = MusicApp.preferences.getString("clientid", "YOUR_JAMENDO_CLIENT_ID");
		}
		return clientId;
	}

	private static Cache createCache(Context context) {
		File cacheDir = new File(context.getCacheDir().getAbsolutePath(),
				"/okhttp/");
		// mkdirs returns false when the directory already exists, so isDirectory tells that case
		// apart from a real failure; on failure null is returned and OkHttp runs without a cache.
		if (!cacheDir.mkdirs() && !cacheDir.isDirectory()) {
			return null;
		}
		// 1024 * 1024 * 10 = 10,485,760 bytes.
		return new Cache(cacheDir, 1024 * 1024 * 10);
	}
}
