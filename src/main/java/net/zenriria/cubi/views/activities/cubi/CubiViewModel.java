/*
 * Holds activity-wide UI state that outlives configuration changes: it looks up the system status
 * bar height and remembers the last filter chosen on the map. The nested Factory builds it from
 * the application object.
 */
package net.zenriria.cubi.views.activities.cubi;

import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.FilterType;

public class CubiViewModel extends AndroidViewModel {

    private Context mContext;
    /**
     * Stays null until a filter is stored, so readers must handle "no filter yet".
     */
    private FilterType lastMapFilter = null;

    public CubiViewModel(CubiApplication application) {
        super(application);
        this.mContext = application;
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name; getIdentifier returns 0 when
     * it does not exist, and then the method returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public FilterType getLastMapFilter() {
        return lastMapFilter;
    }

    public void setLastMapFilter(FilterType lastMapFilter) {
        this.lastMapFilter = lastMapFilter;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final CubiApplication mApplication;

        public Factory(CubiApplication application) {
            mApplication = application;
        }

        /**
         * Ignores modelClass and always builds a CubiViewModel, so this factory is only for this
         * class.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new CubiViewModel(mApplication);
        }
    }
}
