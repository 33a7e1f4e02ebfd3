/*
 * Handles the review view's two buttons: action 0 reports a dismissal, and any other action
 * submits the review. A submit shows state 2, then runs on the view's coroutine scope. On first
 * use it builds and caches the Retrofit service, then sends a ReviewRequest through runSubmit.
 * Each outcome shows state 3 or 4 and waits PAUSE_MILLIS so that state stays visible. Only then
 * does it call the listener, which may close the dialog.
 */
package app.reviews

import android.view.View
import api.ApiClient
import api.ApiDefaults
import api.ApiInterceptor
import api.ApiResult
import api.ApiService
import io.dorrirel.reviews_sdk.ui.ReviewView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import network.runSubmit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import requests.ReviewRequest
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

// How long a sent or failed state shows before the listener hears of it.
private const val PAUSE_MILLIS = 1500L

class ReviewClickListener(private val reviewView : ReviewView, private val action : Int) :
	View.OnClickListener
{
	override fun onClick(v : View?)
	{
		when(action)
		{
			0 -> reviewView.reviewListener?.onDismiss()

			else -> {
				// These are read before launching, so the request carries the values at click
				// time; toInt truncates, so 3.5 stars become 3.
				val rating = reviewView.ratingBar.rating.toInt()
				val reviewText = reviewView.reviewEditText.text.toString()

				// View states: 2 = sending, 3 = sent, 4 = failed
				reviewView.showState(2)
				reviewView.scope.launch {
					// Without an AppConfig nothing is sent, and the listener gets an error after
					// the usual pause.
					if(!reviewView.isAppConfigInitialized)
					{
						delay(PAUSE_MILLIS)
						reviewView.reviewListener?.onError("AppConfig is not initialized")
					}
					else
					{
						val result = runSubmit {
							var apiService = ApiClient.apiService
							// The service is built once and stored in ApiClient.apiService, so
							// later submissions reuse the same client with its 30-second connect,
							// read and write timeouts.
							if(apiService == null)
							{
								val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
								loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
								val clientBuilder = OkHttpClient().newBuilder()
								clientBuilder.connectTimeout(30L, TimeUnit.SECONDS)
								clientBuilder.readTimeout(30L, TimeUnit.SECONDS)
								clientBuilder.writeTimeout(30L, TimeUnit.SECONDS)
								clientBuilder.addInterceptor(loggingInterceptor)
								clientBuilder.addInterceptor(ApiInterceptor(0))
								val client = clientBuilder.build()
								val mediaType = "application/json".toMediaType()
								val json = Json(builderAction = ApiDefaults.jsonConfig)
								val converterFactory = json.asConverterFactory(mediaType)
								val retrofitBuilder = Retrofit.Builder()
								retrofitBuilder.baseUrl(ApiDefaults.baseUrl)
								retrofitBuilder.addConverterFactory(converterFactory)
								retrofitBuilder.client(client)
								apiService = retrofitBuilder.build().create(ApiService::class.java)
									.also { ApiClient.apiService = it }
							}

							val appConfig = reviewView.appConfig
							apiService.submitReview(
								ReviewRequest(
									appConfig.userId,
									reviewText,
									appConfig.appName,
									rating,
									appConfig.appVersion,
									appConfig.deviceName,
									appConfig.osVersion
								)
							)
						}
						when(result)
						{
							is ApiResult.Success -> {
								// A response that arrives but is not approved is reported as a
								// failure with the generic message "Error".
								if(result.data.approved)
								{
									reviewView.showState(3)
									delay(PAUSE_MILLIS)
									reviewView.reviewListener?.onSuccess(rating)
								}
								else
								{
									reviewView.showState(4)
									delay(PAUSE_MILLIS)
									reviewView.reviewListener?.onError("Error")
								}
							}

							is ApiResult.Error -> {
								reviewView.showState(4)
								delay(PAUSE_MILLIS)
								// A null server message is passed on as an empty string.
								reviewView.reviewListener?.onError(result.message ?: "")
							}

							is ApiResult.NetworkError -> {
								reviewView.showState(4)
								delay(PAUSE_MILLIS)
								reviewView.reviewListener?.onError("Network error")
							}
						}
					}
				}
			}
		}
	}
}
