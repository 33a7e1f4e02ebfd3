package find.my.cellphone.presentation.ui._base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Base for the app's view models. It keeps the Application through AndroidViewModel and adds
 * notify for re-sending a LiveData's current value.
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(final Application application) {
        super(application);
    }

    /**
     * <p>
     * Sets the current value of the given {@link MutableLiveData} again so that
     * its observers are notified. An unset value is passed as {@code null}.
     * </p>
     * @param data {@link MutableLiveData} for notifying subscribers
     */
    public <T extends MutableLiveData> void notify(final T data) {
        data.setValue(data.getValue());
    }
}
