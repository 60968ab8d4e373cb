package wrapper;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Wraps the activity's base context; MainActivity attaches it in attachBaseContext.
 */
public class BaseContextWrapper extends ContextWrapper {

    private BaseContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        return new BaseContextWrapper(context);
    }
}
