/*
 * Builds one Retrofit instance on first use and hands out the API interfaces from it. Requests use
 * an OkHttp client with CookieHelper's cookie jar, and bodies go through Gson with DATE_FORMAT for
 * every Date. Any method returning Deferred is run by DeferredCallAdapterFactory. Each provider
 * call makes a new proxy from the same Retrofit.
 */
package jp.brabemex.android.estarap1.data.api

import com.google.gson.GsonBuilder
import jp.brabemex.android.estarap1.cookie.CookieHelper
import jp.brabemex.android.estarap1.data.api.interfaces.NotificationApi
import jp.brabemex.android.estarap1.data.api.interfaces.NovelApi
import jp.brabemex.android.estarap1.data.api.interfaces.PayApi
import jp.brabemex.android.estarap1.data.api.interfaces.UserApi
import jp.brabemex.android.estarap1.session.ApiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** The API clients: OkHttp sharing the web view's cookies, JSON by Gson, replies as Deferred. */
object NetworkModule {
    /**
     * Pattern used for Date fields in both directions: milliseconds, then an ISO offset such as
     * +09:00, or Z at zero offset.
     */
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"

    /**
     * Lazy, so the base URL is read once, on the first provider call. The added slash is what lets
     * relative paths like graphql resolve under it.
     */
    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl() + "/")
            .client(OkHttpClient.Builder().cookieJar(CookieHelper.cookieJar).build())
            .addCallAdapterFactory(DeferredCallAdapterFactory)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat(DATE_FORMAT).create()))
            .build()
    }

    fun provideApi(): NovelApi = retrofit.create(NovelApi::class.java)

    fun apiService() = provideApi()

    fun notificationApi(): NotificationApi = retrofit.create(NotificationApi::class.java)

    fun userApi(): UserApi = retrofit.create(UserApi::class.java)

    fun payApi(): PayApi = retrofit.create(PayApi::class.java)

    /** Runs a call on the I/O threads; an HTTP error status throws HttpException, an empty body NullPointerException. */
    private object DeferredCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null lets Retrofit try other factories for return types that are not
            // Deferred.
            if (getRawType(returnType) != Deferred::class.java) return null
            // The type argument is what Gson decodes; for example, Deferred<FetchNovelResponse>
            // yields FetchNovelResponse.
            val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
            return object : CallAdapter<Any, Deferred<Any>> {
                override fun responseType() = bodyType

                // Starts at once when the API method is called, in a new scope not tied to the
                // caller, with the blocking execute on an I/O thread. await returns the body or
                // rethrows.
                override fun adapt(call: Call<Any>) = CoroutineScope(Dispatchers.IO).async {
                    val response = call.execute()
                    if (!response.isSuccessful) throw HttpException(response)
                    // ESError's classify turns this NullPointerException into its Empty error.
                    response.body()!!
                }
            }
        }
    }
}
