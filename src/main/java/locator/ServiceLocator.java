/*
 * Gives out three repository objects, each built once when the class loads, and on every get
 * writes the latest SavedData.getSign() into the object before returning it, so a sign that
 * changes after load is used by the next request. All ApiRepository getters return the same
 * object, so they share one sign field; the user and friend getters each return their own single
 * object.
 */
package locator;

import app.data.FriendRepository;
import app.data.UserRepository;
import find.my.cellphone.data.preferences.SavedData;
import repository.ApiRepository;

/**
 * Hands out the repositories, one of each, with the user's current sign.
 */
public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    /**
     * Read once at class load, but no getter returns this object before withSign replaces its
     * sign, so this first value is always overwritten.
     */
    private static final ApiRepository repository = new ApiRepository(SavedData.getSign());
    private static final UserRepository userRepository = new UserRepository(SavedData.getSign());
    private static final FriendRepository friendRepository = new FriendRepository(SavedData.getSign());

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Changes the shared object in place, so callers still holding an earlier reference also see
     * the new sign.
     */
    private static <T extends ApiRepository> T withSign(T repository) {
        repository.sign = SavedData.getSign();
        return repository;
    }

    public static ApiRepository getRepository() {
        return withSign(repository);
    }

    public static ApiRepository getAuthRepository() {
        return withSign(repository);
    }

    public static ApiRepository getPlaceRepository() {
        return withSign(repository);
    }

    public static ApiRepository getDeviceRepository() {
        return withSign(repository);
    }

    public static ApiRepository getApiRepository() {
        return withSign(repository);
    }

    public static ApiRepository getRecoveryRepository() {
        return withSign(repository);
    }

    public static ApiRepository getHistoryRepository() {
        return withSign(repository);
    }

    public static UserRepository getUserRepository() {
        // Also stores the refreshed object in UserRepository's static instance field, so that
        // field and this getter give the same repository.
        UserRepository.instance = withSign(userRepository);
        return userRepository;
    }

    public static FriendRepository getFriendRepository() {
        return withSign(friendRepository);
    }

    public static FriendRepository getInviteRepository() {
        return withSign(friendRepository);
    }

    public static ApiRepository getNearbyRepository() {
        return withSign(repository);
    }
}
