package app.data;

/**
 * The state of a request as the screens observe it: status 1 loading, 2 success, 3 empty, 4 error,
 * with the data of a success and the message of an error.
 */
public class Resource<T> {
    /** The statuses that screens name. */
    public static final class Status {
        public static final int SUCCESS = 2;
        public static final int ERROR = 4;
    }

    public final int status;
    public final T data;
    public final String message;

    private Resource(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(1, null, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(2, data, null);
    }

    public static <T> Resource<T> empty() {
        return new Resource<>(3, null, null);
    }

    public static <T> Resource<T> error(String message) {
        return new Resource<>(4, null, message);
    }
}
