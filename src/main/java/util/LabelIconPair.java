/*
 * Holds a label and an icon in final fields; instances come only from create, which infers both
 * type parameters.
 */
package util;

public class LabelIconPair<L, I> {
    public final L label;
    public final I icon;

    private LabelIconPair(L label, I icon) {
        this.label = label;
        this.icon = icon;
    }

    public static <L, I> LabelIconPair<L, I> create(L label, I icon) {
        return new LabelIconPair<>(label, icon);
    }
}
