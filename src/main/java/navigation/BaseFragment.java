/*
 * Base screen type kept by the back stack. By default onBackPressed only logs and returns false.
 */
package navigation;

import android.util.Log;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    public boolean onBackPressed() {
        Log.e(TAG, "onBackPressed: ");
        return false;
    }
}
