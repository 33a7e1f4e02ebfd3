/*
 * Wraps each call of the app's backend service in an RxJava Single that subscribes on the IO
 * scheduler and delivers its success or error on the Android main thread. Callers reach the shared
 * Api through getInstance, which builds it once; the constructor then fetches the ApiService from
 * RetrofitUtils. Every public method hands its arguments to the matching mApiService method,
 * sometimes adding fixed values or null defaults. It then passes the returned Single through c,
 * which sets the subscribe scheduler, and through d_2, which sets the observe scheduler, before
 * returning it.
 */
package find.my.cellphone.data.api

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

import find.my.cellphone.data.api.models.ChatMessage
import find.my.cellphone.data.api.models.Dialog
import find.my.cellphone.data.api.models.Place
import find.my.cellphone.data.api.models.UserInfo
import find.my.cellphone.data.api.requests.AddRemoveFriendRequest
import find.my.cellphone.data.api.requests.AuthRegisterRequest
import find.my.cellphone.data.api.requests.AuthWithAppleRequest
import find.my.cellphone.data.api.requests.AuthWithGoogleRequest
import find.my.cellphone.data.api.requests.BindDeviceRequest
import find.my.cellphone.data.api.requests.CheckIsEmailExistRequest
import find.my.cellphone.data.api.requests.CheckIsPhoneExistRequest
import find.my.cellphone.data.api.requests.CreateDeviceRequest
import find.my.cellphone.data.api.requests.CreatePlaceRequest
import find.my.cellphone.data.api.requests.DeleteDeviceNoteRequest
import find.my.cellphone.data.api.requests.GetContactsRequest
import find.my.cellphone.data.api.requests.IsLoggedOutRequest
import find.my.cellphone.data.api.requests.NewInviteRequest
import find.my.cellphone.data.api.requests.SearchUserRequest
import find.my.cellphone.data.api.requests.SendCodeByEmailRequest
import find.my.cellphone.data.api.requests.SendCodeByPhoneNumberRequest
import find.my.cellphone.data.api.requests.SetDeviceNoteRequest
import find.my.cellphone.data.api.requests.SetPrimaryDeviceRequest
import find.my.cellphone.data.api.requests.UpdateDeviceLocationRequest
import find.my.cellphone.data.api.requests.UpdateDeviceRequest
import find.my.cellphone.data.api.requests.UpdatePlaceRequest
import find.my.cellphone.data.api.requests.UpdateTrackingStatusRequest
import find.my.cellphone.data.api.requests.UpdateUserRequest
import find.my.cellphone.data.api.responses.BaseResponse
import find.my.cellphone.data.api.responses.GetAlertResponse
import find.my.cellphone.data.api.responses.GetDeviceHistoryResponse
import find.my.cellphone.data.api.responses.GetDevicesResponse
import find.my.cellphone.data.api.responses.GetFavoriteLocationsResponse
import find.my.cellphone.data.api.responses.IsLoggedOutResponse
import find.my.cellphone.data.api.responses.UpdateDeviceLocationResponse
import find.my.cellphone.data.api.responses.UsersNearbyResponse

import java.io.File

import io.reactivex.rxjava3.core.Single as j

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

// .c(f_2.a) subscribes on the IO scheduler; d_2(single, b_2.a(), 0) observes on the main thread.
private fun <T : Any> j<T>.c(scheduler: Scheduler): j<T> = subscribeOn(scheduler)
/**
 * Applies observeOn, so every callback after this point (onSuccess or onError) runs on the given
 * scheduler. The Int parameter is never read, and every caller in this class passes 0.
 */
private fun <T : Any> d_2(source: j<T>, scheduler: Scheduler, unused: Int): j<T> = source.observeOn(scheduler)
/**
 * Holds RxJava's IO scheduler, read once when this object is first used. That pool adds worker
 * threads as blocking work arrives, so network calls started on subscription do not tie up the
 * caller's thread.
 */
private object f_2 { val a: Scheduler = Schedulers.io() }
/**
 * Returns the Android main-thread scheduler on each call. Using it as the observe scheduler lets
 * subscribers update views directly in their callbacks.
 */
private object b_2 { fun a(): Scheduler = AndroidSchedulers.mainThread() }

/**
 * The constructor is private, so code outside the class can only get an instance through
 * getInstance.
 */
class Api private constructor() {


    companion object {
        /**
         * Fully qualified class name kept as a string constant.
         */
        private const val TAG: String = "find.my.cellphone.data.api.Api"

        /**
         * Stays null until the first getInstance call and then holds the one Api that every later
         * call returns.
         */
        private var mInstance: Api? = null

        @JvmStatic
        fun getInstance(): Api {
            // The first call builds the Api, which also fetches the service. Any later call skips
            // construction and returns the stored object. For example, two calls in a row on one
            // thread yield the same instance.
            if (mInstance == null) {
                mInstance = Api()
            }
            // On this path the field was either already set or was assigned just above, so the
            // non-null assertion has a value to unwrap.
            return mInstance!!
        }
    }

    /**
     * Fetched once at construction and reused by every request method. Replacing the underlying
     * service therefore means building a new Api, which this class never does after the first one.
     */
    private val mApiService: ApiService

    init {
        val mInstance = RetrofitUtils.getInstance()
        // Asks RetrofitUtils' shared instance for the service. Whatever that object returns is
        // what every method in this class calls.
        mApiService = mInstance.getApiService()
    }

    /**
     * Shows the shape every method follows: the service builds the Single, c(f_2.a) moves
     * subscription onto the IO scheduler, and d_2 with b_2.a() moves the results to the main
     * thread. The caller still has to subscribe and handle onError.
     */
    fun addFriend(request: AddRemoveFriendRequest?): j<BaseResponse> {
        return d_2(
            mApiService.addFriend(request).c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Forwards the token, user, place and device ids unchanged and in this order. Null values pass
     * straight through to the service.
     */
    fun addUserToPlace(
        access_token: String?,
        userId: String?,
        placeId: String?,
        deviceId: String?
    ): j<BaseResponse> {
        return d_2(
            mApiService.addUserToPlace(
                access_token,
                userId,
                placeId,
                deviceId
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Uses the same AuthRegisterRequest type as register, but calls the service's auth method
     * instead.
     */
    fun auth(request: AuthRegisterRequest?): j<BaseResponse> {
        return d_2(
            mApiService.auth(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun authWithApple(request: AuthWithAppleRequest?): j<BaseResponse> {
        return d_2(
            mApiService.authWithApple(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Google sign-in has its own request type and service method; the scheduler handling is the
     * same as for the other calls.
     */
    fun authWithGoogle(request: AuthWithGoogleRequest?): j<BaseResponse> {
        return d_2(
            mApiService.authWithGoogle(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun bindDevice(
        request: BindDeviceRequest?
    ): j<BaseResponse> {
        return d_2(
            mApiService.bindDevice(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * All six nullable strings are passed on to buySubscription without checks or defaults.
     */
    fun buySubscription(
        access_token: String?,
        userId: String?,
        generatedId: String?,
        orderId: String?,
        payload: String?,
        packageName: String?
    ): j<BaseResponse> {
        return d_2(
            mApiService.buySubscription(
                access_token,
                userId,
                generatedId,
                payload,
                orderId,
                packageName
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun checkIsEmailExist(request: CheckIsEmailExistRequest?): j<BaseResponse> {
        return d_2(
            mApiService.checkIsEmailExist(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun checkIsPhoneExist(request: CheckIsPhoneExistRequest?): j<BaseResponse> {
        return d_2(
            mApiService.checkIsPhoneExist(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * The email variant of the recovery-code check takes the address and the code as strings.
     */
    fun checkPasswordRecoveryCodeByEmail(email: String?, code: String?): j<BaseResponse> {
        return d_2(
            mApiService.checkPasswordRecoveryCodeByEmail(
                email,
                code
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * The phone variant takes its first value, named email, as a Long rather than a String, and
     * passes it to the service unchanged.
     */
    fun checkPasswordRecoveryCodeByPhone(email: Long?, code: String?): j<BaseResponse> {
        return d_2(
            mApiService.checkPasswordRecoveryCodeByPhone(
                email,
                code
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun createDevice(request: CreateDeviceRequest?): j<BaseResponse> {
        return d_2(
            mApiService.createDevice(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun createPlace(request: CreatePlaceRequest?): j<BaseResponse> {
        return d_2(
            mApiService.createPlace(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun deleteDeviceNote(
        request: DeleteDeviceNoteRequest?
    ): j<BaseResponse> {
        return d_2(
            mApiService.deleteDeviceNote(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Sends the token, user id and device id together, so the service receives the device along
     * with the user.
     */
    fun exit(access_token: String?, userId: String?, deviceId: String?): j<BaseResponse> {
        return d_2(
            mApiService.exit(access_token, userId, deviceId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Final step of the email recovery flow. The code checked earlier is sent again together with
     * new_password.
     */
    fun finishPasswordRecoveryByEmail(
        email: String?,
        code: String?,
        new_password: String?
    ): j<BaseResponse> {
        return d_2(
            mApiService.finishPasswordRecoveryByEmail(email, code, new_password)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Same final step as the email version, but the first value is a nullable Long.
     */
    fun finishPasswordRecoveryByPhone(
        email: Long?,
        code: String?,
        new_password: String?
    ): j<BaseResponse> {
        return d_2(
            mApiService.finishPasswordRecoveryByPhone(email, code, new_password)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * The service returns a plain list of UserInfo, not a BaseResponse wrapper, so subscribers get
     * the list itself.
     */
    fun getContacts(request: GetContactsRequest?): j<List<UserInfo>> {
        return d_2(
            mApiService.getContacts(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Returns a typed history response instead of BaseResponse. The three ids are forwarded
     * unchanged.
     */
    fun getDeviceHistory(
        access_token: String?,
        userId: String?,
        deviceId: String?
    ): j<GetDeviceHistoryResponse> {
        return d_2(
            mApiService.getDeviceHistory(
                access_token,
                userId,
                deviceId
            ).c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun getDevices(access_token: String?, userId: String?): j<GetDevicesResponse> {
        return d_2(
            mApiService.getDevices(access_token, userId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }


    /**
     * Adds a fixed true as the fifth service argument. lastTimestamp goes through unchanged,
     * including when it is null.
     */
    fun getDialogDetails(access_token: String?, userId: String?, id: String?, lastTimestamp: String?): j<List<ChatMessage>> {
        return d_2(
            mApiService.getDialogDetails(access_token, userId, id, lastTimestamp, true)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Like getDialogDetails, this passes a fixed true as the last service argument; callers cannot
     * change it.
     */
    fun getDialogs(access_token: String?, userId: String?): j<List<Dialog>> {
        return d_2(
            mApiService.getDialogs(access_token, userId, true)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun getFavoriteLocations(
        access_token: String?,
        userId: String?,
        deviceId: String?,
        limit: Int?
    ): j<GetFavoriteLocationsResponse> {
        // Inserts a fixed false between deviceId and limit. A null limit is forwarded as null, not
        // replaced with a number.
        return d_2(
            mApiService.getFavoriteLocations(
                access_token,
                userId,
                deviceId,
                false,
                limit
            ).c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * target_user_id lets the caller ask for a user other than userId, and the result is a bare
     * list of UserInfo.
     */
    fun getFriends(access_token: String?, userId: String?, target_user_id: String?): j<List<UserInfo>> {
        return d_2(
            mApiService.getFriends(access_token, userId, target_user_id)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun getInviter(access_token: String?, userId: String?): j<BaseResponse> {
        return d_2(
            mApiService.getInviter(access_token, userId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * play_signal is a nullable Boolean and is forwarded as is, alongside the id of the tracked
     * user.
     */
    fun getLocation(
        access_token: String?,
        userId: String?,
        play_signal: Boolean?,
        tracked_user_id: String?
    ): j<BaseResponse> {
        return d_2(
            mApiService.getLocation(access_token, userId, play_signal, tracked_user_id)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun getLocationByName(
        access_token: String?,
        userId: String?,
        tracked_user_id: String?,
        name: String?,
        uri: String?,
        filter_by_registration_date: String?
    ): j<BaseResponse> {
        // Null arguments are replaced before the call. For example, uri null and
        // filter_by_registration_date null become "noemail" and "0". A non-null value such as "1"
        // is passed unchanged.
        return d_2(
            mApiService.getLocationByName(
                access_token, userId, tracked_user_id, name, uri ?: "noemail",
                filter_by_registration_date ?: "0"
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Returns the list of places straight from the service, with no wrapper.
     */
    fun getPlaces(access_token: String?, userId: String?): j<List<Place>> {
        return d_2(
            mApiService.getPlaces(access_token, userId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun getUser(
        access_token: String?,
        userId: String?,
        devId: String?,
        tracked_user_id: String?,
        language: String?
    ): j<UserInfo> {
        // The five arguments, including language, are forwarded in this order, and the result is a
        // single UserInfo.
        return d_2(
            mApiService.getUser(access_token, userId, devId, tracked_user_id, language)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun getUserAlert(access_token: String?, userId: String?): j<GetAlertResponse> {
        // Adds a fixed "0" as the third service argument, so callers supply only the token and
        // user id.
        return d_2(
            mApiService.getUserAlert(access_token, userId, "0")
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun getUserHistory(
        access_token: String?,
        userId: String?,
        target_user_id: String?
    ): j<List<UserInfo>> {
        // Same argument set as getFriends, but it calls the history endpoint.
        return d_2(
            mApiService.getUserHistory(access_token, userId, target_user_id)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun inviteContact(request: NewInviteRequest?): j<BaseResponse> {
        return d_2(
            mApiService.inviteContact(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Returns its own IsLoggedOutResponse type rather than BaseResponse.
     */
    fun isLoggedOut(request: IsLoggedOutRequest?): j<IsLoggedOutResponse> {
        return d_2(
            mApiService.isLoggedOut(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Unlike the start/finish recovery methods, this one takes an access token and user id along
     * with the password.
     */
    fun recoveryPassword(
        access_token: String?,
        userId: String?,
        password: String?
    ): j<BaseResponse> {
        return d_2(
            mApiService.recoveryPassword(access_token, userId, password)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Takes the same request type as auth but calls the register method.
     */
    fun register(request: AuthRegisterRequest?): j<BaseResponse> {
        return d_2(
            mApiService.register(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Sends only the token and user id; no device id is included.
     */
    fun removeAccount(access_token: String?, userId: String?): j<BaseResponse> {
        return d_2(
            mApiService.removeAccount(access_token, userId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * dialogId picks the dialog to remove for the given user.
     */
    fun removeDialog(access_token: String?, userId: String?, dialogId: String?): j<BaseResponse> {
        return d_2(
            mApiService.removeDialog(access_token, userId, dialogId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Uses the same request type as addFriend and calls the removal method.
     */
    fun removeFriend(request: AddRemoveFriendRequest?): j<BaseResponse> {
        return d_2(
            mApiService.removeFriend(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Takes only a token and a place id, with no user id, unlike removeUserFromPlace.
     */
    fun removePlace(access_token: String?, placeId: String?): j<BaseResponse> {
        return d_2(
            mApiService.removePlace(access_token, placeId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * The fourth value is named addedUserDevId here and is forwarded in the position that
     * addUserToPlace uses for deviceId.
     */
    fun removeUserFromPlace(
        access_token: String?,
        userId: String?,
        placeId: String?,
        addedUserDevId: String?
    ): j<BaseResponse> {
        return d_2(
            mApiService.removeUserFromPlace(
                access_token,
                userId,
                placeId,
                addedUserDevId
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * The search request is sent as is, and the matches come back as a list of UserInfo.
     */
    fun searchUser(request: SearchUserRequest?): j<List<UserInfo>> {
        return d_2(
            mApiService.searchUser(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun sendCodeByEmail(request: SendCodeByEmailRequest?): j<BaseResponse> {
        return d_2(
            mApiService.sendCodeByEmail(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun sendCodeByPhoneNumber(request: SendCodeByPhoneNumberRequest?): j<BaseResponse> {
        return d_2(
            mApiService.sendCodeByPhoneNumber(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * new_status is a nullable Boolean and is forwarded without a default.
     */
    fun setBatteryNotifications(
        access_token: String?,
        userId: String?,
        device_id: String?,
        new_status: Boolean?
    ): j<BaseResponse> {
        return d_2(
            mApiService.setBatteryNotifications(
                access_token,
                userId,
                device_id,
                new_status
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * setDeviceNote and deleteDeviceNote each have their own request type.
     */
    fun setDeviceNote(request: SetDeviceNoteRequest?): j<BaseResponse> {
        return d_2(
            mApiService.setDeviceNote(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun setPrimary(request: SetPrimaryDeviceRequest?): j<BaseResponse> {
        return d_2(
            mApiService.setPrimary(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * First step of the email recovery flow. It sends only the address, and the code check and
     * finish steps follow.
     */
    fun startPasswordRecoveryByEmail(email: String?): j<BaseResponse> {
        return d_2(
            mApiService.startPasswordRecoveryByEmail(email)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * The phone start step takes a Long plus a uri string. Unlike getLocationByName, a null uri is
     * not given a default here.
     */
    fun startPasswordRecoveryByPhone(email: Long?, uri: String?): j<BaseResponse> {
        return d_2(
            mApiService.startPasswordRecoveryByPhone(email, uri)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Takes just the token and user id and passes them on.
     */
    fun transferUser(access_token: String?, userId: String?): j<BaseResponse> {
        return d_2(
            mApiService.transferUser(access_token, userId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Takes a request object, whereas updateUserTrackingStatus below takes separate values.
     */
    fun updateAllTrackingStatus(
        request: UpdateTrackingStatusRequest?
    ): j<BaseResponse> {
        return d_2(
            mApiService.updateAllTrackingStatus(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Coordinates, altitude and speed arrive as strings, timestamp as Int and accuracy as Float.
     * All ten values are forwarded in declared order with no conversion.
     */
    fun updateCoordinates(
        access_token: String?,
        userId: String?,
        deviceId: String?,
        latitude: String?,
        longitude: String?,
        altitude: String?,
        speed: String?,
        timestamp: Int?,
        accuracy: Float?,
        geolocX: Int?
    ): j<BaseResponse> {
        return d_2(
            mApiService.updateCoordinates(
                access_token, userId, deviceId,
                latitude, longitude, altitude, speed, timestamp, accuracy, geolocX
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun updateDevice(request: UpdateDeviceRequest?): j<BaseResponse> {
        return d_2(
            mApiService.updateDevice(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Returns a dedicated UpdateDeviceLocationResponse, unlike updateCoordinates, which returns
     * BaseResponse.
     */
    fun updateDeviceLocation(request: UpdateDeviceLocationRequest?): j<UpdateDeviceLocationResponse> {
        return d_2(
            mApiService.updateDeviceLocation(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Sends the Firebase token together with the device id, and each value goes through unchanged
     * even when null.
     */
    fun updateFirebaseToken(
        access_token: String?,
        userId: String?,
        deviceId: String?,
        firebaseToken: String?
    ): j<BaseResponse> {
        return d_2(
            mApiService.updateFirebaseToken(
                access_token,
                userId,
                deviceId,
                firebaseToken
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    fun updatePlace(request: UpdatePlaceRequest?): j<BaseResponse> {
        return d_2(
            mApiService.updatePlace(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * The whole UpdateUserRequest is passed through in one call.
     */
    fun updateUser(request: UpdateUserRequest?): j<BaseResponse> {
        return d_2(
            mApiService.updateUser(request)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * newStatus is a nullable Int, sent per device together with the token and user id.
     */
    fun updateUserTrackingStatus(
        access_token: String?,
        userId: String?,
        deviceId: String?,
        newStatus: Int?
    ): j<BaseResponse> {
        return d_2(
            mApiService.updateUserTrackingStatus(
                access_token, userId, deviceId, newStatus
            )
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Builds a multipart part named "file" that carries the file's own name. asRequestBody is
     * called without a media type, so the part has no content type. OkHttp reads the file's bytes
     * when it writes the body, so the file must still be readable at send time.
     */
    fun uploadFile(file: File): j<ResponseBody> {
        return d_2(
            mApiService.uploadFile(MultipartBody.Part.createFormData("file", file.name, file.asRequestBody()))
                .c(f_2.a),
            b_2.a(),
            0
        )
    }

    /**
     * Returns a UsersNearbyResponse for the given token and user id, delivered on the main thread
     * like every other call here.
     */
    fun usersNearby(access_token: String?, userId: String?): j<UsersNearbyResponse> {
        return d_2(
            mApiService.usersNearby(access_token, userId)
                .c(f_2.a),
            b_2.a(),
            0
        )
    }
}
