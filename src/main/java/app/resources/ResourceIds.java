/*
 * Fixed int resource ids for the layout's icon, title and subtitle views.
 */
package app.resources;

public final class ResourceIds {
    public static final int LAYOUT_ICON = 0x7f070092;
    public static final int LAYOUT_TITLE = 0x7f070093;
    public static final int LAYOUT_SUBTITLE = 0x7f070094;
}
