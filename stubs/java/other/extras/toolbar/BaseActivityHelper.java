package other.extras.toolbar;

import android.view.View;

import com.eaglecs.library.R;

import eaglecs.lib.materialdesign.menu.MaterialMenuDrawable;

/**
 * Stand-in for the maker's library (not served by any registry): opens and closes the side menu
 * (the view with id "menu") and turns the toolbar icon to match.
 */
public class BaseActivityHelper {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;

    private View menu;
    private MaterialMenuIconToolbar materialMenu;
    private int state = STATE_CLOSED;

    public void init(View root, MaterialMenuIconToolbar materialMenu) {
        this.menu = root.findViewById(R.id.menu);
        this.materialMenu = materialMenu;
        apply(STATE_CLOSED);
    }

    public int getState() {
        return state;
    }

    /** Moves the menu out of the given state: a closed menu opens, an open one closes. */
    public void changeStatus(int fromState) {
        apply(fromState == STATE_CLOSED ? STATE_OPEN : STATE_CLOSED);
    }

    private void apply(int newState) {
        state = newState;
        menu.setVisibility(state == STATE_OPEN ? View.VISIBLE : View.GONE);
        materialMenu.setState(state == STATE_OPEN ? MaterialMenuDrawable.IconState.ARROW : MaterialMenuDrawable.IconState.BURGER);
    }
}
