// Stand-in for the outside SlidingMenu library's activity, written for this app.
// The window holds one SlidingMenu; the main view and the menu are its children,
// so the normal findViewById finds views of both.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu();
    }

    /** Puts the layout as the main (above) view. */
    @Override
    public void setContentView(int layoutResID) {
        SlidingMenu menu = getSlidingMenu();
        menu.setContent(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    /** Inflates the layout as the menu (behind) view. */
    public void setBehindContentView(int layoutResID) {
        SlidingMenu menu = getSlidingMenu();
        menu.setMenu(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    /** Returns the menu, creating it and putting it in the window on first use. */
    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            super.setContentView(slidingMenu);
        }
        return slidingMenu;
    }
}
