package app.data;

import repository.ApiRepository;

/**
 * The account's settings and subscription requests.
 */
public final class SettingsRepository extends ApiRepository {
    public static SettingsRepository instance;

    public SettingsRepository(String sign) {
        super(sign);
    }
}
