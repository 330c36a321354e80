/*
 * Keeps a list of views that act as a single-choice group. Each added view gets this object as its
 * click handler. A click, setSelectedView or setSelectedIndex records the chosen index and view,
 * marks only that view as selected through setSelected, then reports the pair to the registered
 * listener. An index of -1 with a null view means nothing is selected.
 */
package com.cytavio.app.component;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * View的单选组，View必须包含setOnClickListener和setSelected两个方法，如TextView，ImageView等
 */
public class ViewSelectGroup implements View.OnClickListener {

    /**
     * List order defines the indices used by getSelectedIndex, setSelectedIndex and
     * getTabButtonTitle.
     */
    private List<View> views = new ArrayList<>();
    private int selectedIndex = -1;
    private View selectedView = null;

    private OnSelectChangeListener listener = null;

    public ViewSelectGroup(List<View> views) {
        if (views != null) {
            int viewCount = views.size();
            for (int i = 0; i < viewCount; i++) {
                addView(views.get(i));
            }
        }
    }

    public void addView(View view) {
        // A view that is already present is ignored, so each view appears once and keeps its
        // index.
        if (!views.contains(view)) {
            views.add(view);
            view.setOnClickListener(this);
        }
    }

    public void removeView(View view) {
        if (views.remove(view)) {
            // The click handler is detached only when the view was actually in the group.
            if (view.hasOnClickListeners()) {
                view.setOnClickListener(null);
            }
        }
    }

    public int getCount() {
        return views.size();
    }

    public CharSequence getTabButtonTitle(int position) {
        // A position past the end, or a view that is not a TextView, falls back to a placeholder;
        // for example, position 3 in a group of three views gives "Button-3".
        if (position < views.size()) {
            View view = views.get(position);
            if (view instanceof TextView) {
                return ((TextView) view).getText();
            }
        }
        return "Button-" + position;
    }

    public View getSelectedView() {
        return selectedView;
    }

    public void setSelectedView(View v) {
        int idx = -1;
        if (v != null) {
            // A view that is not in the group gives -1 here, which clears the selection as if null
            // had been passed.
            idx = views.indexOf(v);
        }
        if (idx < 0) {
            selectedIndex = -1;
            selectedView = null;
        } else {
            selectedIndex = idx;
            selectedView = v;
        }
        // The listener is notified even when the selection did not change or was just cleared.
        checkViewsSelection();
        fireListener();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // An out-of-range index such as -1 or getCount() clears the selection, and the listener
        // receives null and -1.
        if (index >= 0 && index < views.size()) {
            selectedIndex = index;
            selectedView = views.get(index);
        } else {
            selectedIndex = -1;
            selectedView = null;
        }
        checkViewsSelection();
        fireListener();
    }

    protected void checkViewsSelection() {
        for (View v : views) {
            // Compares by identity, so when selectedView is null every view is deselected.
            v.setSelected(v == selectedView);
        }
    }

    @Override
    public void onClick(View v) {
        int idx = views.indexOf(v);
        // A click from a view that was removed detaches this handler and does not notify the
        // listener.
        if (idx < 0) {
            v.setOnClickListener(null);
            selectedView = null;
        } else {
            selectedIndex = idx;
            selectedView = v;
            checkViewsSelection();
            fireListener();
        }
    }

    public void setListener(OnSelectChangeListener l) {
        listener = l;
    }

    public boolean hasListener() {
        return listener != null;
    }

    protected void fireListener() {
        if (listener != null) {
            listener.onViewSelectChanged(selectedView, selectedIndex);
        }
    }

    public interface OnSelectChangeListener {
        public void onViewSelectChanged(View view, int position);
    }
}
