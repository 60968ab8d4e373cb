package mvp;

import android.content.Context;

/**
 * The main screen as Notifier sees it.
 */
public interface MainView {
    Context getContext();
}
