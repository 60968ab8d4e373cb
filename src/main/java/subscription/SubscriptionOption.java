package subscription;

/**
 * What the user has: the free version, a subscription, or an activated code.
 */
public class SubscriptionOption {
    public static final int OPTION_FREE = 0;
    public static final int OPTION_SUBSCRIPTION = 1;
    public static final int OPTION_CODE = 2;

    private int option = OPTION_FREE;

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }
}
