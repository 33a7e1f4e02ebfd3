package app.reviews

import android.support.v4.media.session.b_2
import android.view.View
import api.ApiClient
import api.ApiDefaults
import api.ApiInterceptor
import api.ApiResult
import api.ApiService
import concurrency.CoroutineScopes
import converters.ConverterFactory
import http.HttpClient
import httputil.Durations
import io.dorrirel.reviews_sdk.ui.ReviewView
import loggers.DefaultLogger
import logging.LoggingInterceptor
import media.parseMediaType
import network.runSubmit
import requests.ReviewRequest
import rest.RetrofitBuilder
import serial.JsonSerializer
import java.util.concurrent.TimeUnit

class ReviewClickListener(private val reviewView : ReviewView, private val action : Int) :
	View.OnClickListener
{
	override fun onClick(v : View?)
	{
		// Action 0 only dismisses; any other value submits the review.
		when(action)
		{
			0 -> reviewView.reviewListener?.onDismiss()

			else -> {
				// Fractional stars are truncated, so 4.5 is sent as 4.
				val rating = reviewView.ratingBar.rating.toInt()
				val reviewText = reviewView.reviewEditText.text.toString()

				// View states: 2 = sending, 3 = sent, 4 = failed
				reviewView.showState(2)
				CoroutineScopes.main(reviewView.scope) {
					// Without AppConfig nothing is sent, and the caller gets an error.
					if(!reviewView.isAppConfigInitialized)
					{
						CoroutineScopes.pause()
						reviewView.reviewListener?.onError("AppConfig is not initialized")
					}
					else
					{
						when(val result = runSubmit {
							// The API service is built once and cached in ApiClient, so later
							// submissions reuse the same client.
							var apiService = ApiClient.apiService
							if(apiService == null)
							{
								val loggingInterceptor = LoggingInterceptor(DefaultLogger(19))
								loggingInterceptor.level = 4
								val clientBuilder = HttpClient().newBuilder()
								// Connect, read and write each time out after 30 seconds.
								clientBuilder.connectTimeoutMillis = Durations.toMillis(30L, TimeUnit.SECONDS)
								clientBuilder.readTimeoutMillis = Durations.toMillis(30L, TimeUnit.SECONDS)
								clientBuilder.writeTimeoutMillis = Durations.toMillis(30L, TimeUnit.SECONDS)
								clientBuilder.interceptors.add(loggingInterceptor)
								clientBuilder.interceptors.add(ApiInterceptor(0))
								val client = HttpClient(clientBuilder)
								val mediaType = parseMediaType("application/json")
								val json = b_2.a(ApiDefaults.jsonConfig)
								val converterFactory = ConverterFactory(mediaType, JsonSerializer(json, 3))
								val retrofitBuilder = RetrofitBuilder(0)
								retrofitBuilder.baseUrl("https://reviews.example/api/")
								retrofitBuilder.converterFactories.add(converterFactory)
								retrofitBuilder.callFactory = client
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
						})
						{
							is ApiResult.Success -> {
								// A successful response that is not approved is still reported as
								// an error.
								if(result.data.approved)
								{
									reviewView.showState(3)
									CoroutineScopes.pause()
									reviewView.reviewListener?.onSuccess(rating)
								}
								else
								{
									reviewView.showState(4)
									CoroutineScopes.pause()
									reviewView.reviewListener?.onError("Error")
								}
							}

							is ApiResult.Error -> {
								reviewView.showState(4)
								CoroutineScopes.pause()
								// A missing server message is passed on as an empty string.
								reviewView.reviewListener?.onError(result.message ?: "")
							}

							is ApiResult.NetworkError -> {
								reviewView.showState(4)
								CoroutineScopes.pause()
								reviewView.reviewListener?.onError("Network error")
							}
						}
					}
				}
			}
		}
	}
}
