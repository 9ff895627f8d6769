// Stand-in for the com.roughike:bottom-bar library, which no registry reachable here serves:
// only the members that the app calls.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
