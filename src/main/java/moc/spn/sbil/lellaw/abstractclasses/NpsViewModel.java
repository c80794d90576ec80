/*
 * A ViewModel base that resolves string resources through the application, so no activity
 * reference is kept.
 */
package moc.spn.sbil.lellaw.abstractclasses;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class NpsViewModel extends AndroidViewModel {

    public NpsViewModel(Application application) {
        super(application);
    }

    protected String getString(int resId) {
        return getApplication().getString(resId);
    }
}
