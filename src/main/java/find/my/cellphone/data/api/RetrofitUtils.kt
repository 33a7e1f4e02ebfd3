/*
 * Builds the app's single Retrofit ApiService and a shared Gson that uses custom date and number
 * adapters. Construction calls initApiService, which stacks an OkHttp client with host rewriting,
 * body logging and a device-id header under a Retrofit instance that uses RxJava3 call adapters
 * and the shared Gson. Each request starts at the default API's base URL, and its host is then
 * swapped per call for the API that ApiSelector reports as best. Callers go through getInstance
 * and then getApiService.
 */
package find.my.cellphone.data.api

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import find.my.cellphone.data.preferences.SavedData

import serializers.DateTypeAdapter
import serializers.DoubleTypeAdapter
import serializers.SqlDateTypeAdapter

import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitUtils private constructor() {
    private var apiService: ApiService? = null

    init {
        initApiService()
    }

    private fun initApiService(): ApiService {
        // BODY level writes request and response lines, headers and full bodies to Log.d.
        val logging = HttpLoggingInterceptor { msg -> logDebug(msg) }.apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        val client = OkHttpClient().newBuilder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain -> applyBestApiHost(chain) })
            .addInterceptor(logging)
            .addInterceptor(Interceptor { chain -> addDeviceIdHeader(chain) })
            .build()

        val retrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(getGson()))
            .client(client)
            .baseUrl(ApiSelector.getDefaultApi().getApiUrl())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        return apiService!!
    }

    fun getApiService(): ApiService {
        // The service is built during construction, so the rebuild branch runs only if the field
        // is null.
        return apiService ?: initApiService()
    }

    companion object {
        private const val CONNECT_TIMEOUT = 15
        private const val WRITE_TIMEOUT = 60
        private const val TIMEOUT = 60
        private val TAG = RetrofitUtils::class.java.name

        const val VIEW_DATE_FORMAT = "dd.MM.yyyy"
        const val VIEW_TIME_FORMAT = "HH:mm"
        const val VIEW_TIME_FORMAT_2 = "HH:mm dd.MM.yyyy"
        private const val SERVER_DATE_FORMAT_1 = "yyyy-MM-dd"
        private const val SERVER_DATE_FORMAT_2 = "MM/dd/yyyy HH:mm:ss a"
        private const val SERVER_DATE_FORMAT_3 = "yyyy-MM-dd HH:mm:ss"
        private const val SERVER_DATE_FORMAT_4 = "MM/dd/yyyy"
        private const val SERVER_DATE_FORMAT_5 = "yyyy-MM-dd'T'HH:mm:ss"

        /**
         * Datetime patterns are listed before the date-only patterns that share their leading
         * fields.
         */
        @JvmField
        val PARSE_DATE_FORMATS = arrayOf(
            SERVER_DATE_FORMAT_3,
            SERVER_DATE_FORMAT_2,
            SERVER_DATE_FORMAT_1,
            SERVER_DATE_FORMAT_4,
            VIEW_DATE_FORMAT,
        )

        private var gson: Gson? = null

        private var instance: RetrofitUtils? = null

        @JvmStatic
        fun getInstance(): RetrofitUtils {
            if (instance == null) {
                instance = RetrofitUtils()
            }
            return instance!!
        }

        /**
         * Keeps the request's scheme, port, path and query and replaces only the host. ApiSelector
         * is queried on every request, so a change of best API applies from the next call without
         * rebuilding Retrofit.
         */
        private fun applyBestApiHost(chain: Interceptor.Chain): Response {
            val bestDomain = ApiSelector.getBestApi().getApiHost()
            val url = chain.request().url.newBuilder().host(bestDomain).build()
            val newRequest = chain.request().newBuilder().url(url).build()
            return chain.proceed(newRequest)
        }

        /**
         * addHeader appends rather than replaces, so a request already carrying X-DEVICE-ID would
         * send two values. The id is read from SavedData on each request.
         */
        private fun addDeviceIdHeader(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val request = original.newBuilder()
                .addHeader("X-DEVICE-ID", SavedData.getDeviceId())
                .build()
            return chain.proceed(request)
        }

        private fun logDebug(msg: String) {
            Log.d(TAG, msg)
        }

        @JvmStatic
        fun getGson(): Gson? {
            if (gson == null) {
                gson = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .registerTypeAdapter(Date::class.java, DateTypeAdapter(0))
                    .registerTypeAdapter(java.sql.Date::class.java, SqlDateTypeAdapter())
                    .registerTypeAdapter(Double::class.javaObjectType, DoubleTypeAdapter())
                    .create()
            }

            return gson
        }
    }
}
