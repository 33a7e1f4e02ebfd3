/*
 * Wraps one RxJava Single with three optional callbacks. Callers set the listeners through the
 * chained add methods and then call callApi. callApi reports loading at once, subscribes, and then
 * gives the success listener the emitted response or the error listener the failure's message.
 */
package find.my.cellphone.data.api;

import io.reactivex.rxjava3.core.Single;

/**
 * Runs one server call and hands its outcome to the listeners: loading when it starts, then the
 * response or the error's message.
 */
public class CallHandler<T> {
    public interface OnSuccessListener {
        void result(Object response);
    }

    public interface OnLoadingListener {
        void loading();
    }

    public interface OnErrorListener {
        void error(String message);
    }

    private OnSuccessListener successListener;
    private OnLoadingListener loadingListener;
    private OnErrorListener errorListener;

    public CallHandler<T> addOnSuccessListener(OnSuccessListener listener) {
        // Each kind holds one listener, so a second add replaces the first. Any listener left
        // unset is skipped.
        successListener = listener;
        return this;
    }

    public CallHandler<T> addOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
        return this;
    }

    public CallHandler<T> addOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public void callApi(Single<? extends T> call) {
        if (loadingListener != null) {
            // Runs on the calling thread before the request starts, so loading always comes before
            // the outcome.
            loadingListener.loading();
        }
        // The request starts on subscribe. The Disposable it returns is not stored here.
        call.subscribe(response -> {
            if (successListener != null) {
                successListener.result(response);
            }
        }, throwable -> {
            if (errorListener != null) {
                // A throwable with no message is reported as the text "null".
                errorListener.error(String.valueOf(throwable.getMessage()));
            }
        });
    }
}
