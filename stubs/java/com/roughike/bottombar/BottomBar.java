// Stand-in for the com.roughike:bottom-bar library, which no registry reachable here serves:
// only the members that the app calls. The tabs are the bar's child views; a tab's id is its tab id.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private OnTabSelectListener listener;
    private int currentTabId;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tab) {
                    selectTab(tab);
                    if (listener != null) {
                        listener.onTabSelected(currentTabId);
                    }
                }
            });
        }
        selectTab(getChildAt(0));
    }

    /** Like the library, tells the new listener at once which tab is selected. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        listener.onTabSelected(currentTabId);
    }

    private void selectTab(View tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == tab);
        }
        currentTabId = tab.getId();
    }
}
