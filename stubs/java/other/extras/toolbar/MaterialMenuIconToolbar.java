package other.extras.toolbar;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import eaglecs.lib.materialdesign.menu.MaterialMenuDrawable;

/**
 * Stand-in for the maker's library (not served by any registry): puts a MaterialMenuDrawable as
 * the navigation icon of the toolbar that the subclass names.
 */
public abstract class MaterialMenuIconToolbar {
    private final MaterialMenuDrawable drawable;

    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        drawable = new MaterialMenuDrawable(activity, color, stroke);
        Toolbar toolbar = activity.findViewById(getToolbarViewId());
        toolbar.setNavigationIcon(drawable);
    }

    public abstract int getToolbarViewId();

    /** This icon draws no touch feedback, whatever is asked. */
    public void setNeverDrawTouch(boolean neverDrawTouch) {
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }
}
