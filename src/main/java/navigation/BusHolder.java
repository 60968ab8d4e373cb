/*
 * One shared Otto event bus that accepts use from any thread.
 */
package navigation;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusHolder {

    public static final Bus BUS = new Bus(ThreadEnforcer.ANY);

}
