package api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Interceptor
import okhttp3.Response
import requests.ReviewRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The reviews server: it takes a review and says whether it approved it.
 */
interface ApiService {
    @POST("submitReview")
    suspend fun submitReview(@Body request: ReviewRequest): ReviewResponse
}

@Serializable
class ReviewResponse(val approved: Boolean = false)

/**
 * The service, built when the first review is sent.
 */
object ApiClient {
    var apiService: ApiService? = null
}

/**
 * Where the reviews server is, one setting (the system property "reviews.url", a base URL ending
 * in "/"), and how its JSON is read.
 */
object ApiDefaults {
    const val BASE_URL_PROPERTY = "reviews.url"

    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/api/")

    val jsonConfig: JsonBuilder.() -> Unit = { ignoreUnknownKeys = true }
}

/**
 * Asks the reviews server for JSON.
 */
class ApiInterceptor(mode: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}

sealed class ApiResult<out T> {
    class Success<T>(val data: T) : ApiResult<T>()

    class Error(val message: String?) : ApiResult<Nothing>()

    object NetworkError : ApiResult<Nothing>()
}
