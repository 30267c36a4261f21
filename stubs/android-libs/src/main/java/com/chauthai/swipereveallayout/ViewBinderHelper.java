/*
 * Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (not served by any registry): keeps
 * the open or closed state of each SwipeRevealLayout row under the row's string id, so a recycled
 * layout shows the state of the row it is bound to, and carries the states through a Bundle.
 */
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private static final String BUNDLE_KEY = "ViewBinderHelper_openIds";

    private final Set<String> openIds = new HashSet<>();
    private final Map<SwipeRevealLayout, String> boundIds = new HashMap<>();

    public void bind(SwipeRevealLayout layout, String id) {
        boundIds.put(layout, id);
        layout.stateListener = null;
        layout.setOpened(openIds.contains(id), false);
        layout.stateListener = (l, opened) -> {
            String boundId = boundIds.get(l);
            if (opened) openIds.add(boundId); else openIds.remove(boundId);
        };
    }

    public void saveStates(Bundle outState) {
        outState.putStringArrayList(BUNDLE_KEY, new ArrayList<>(openIds));
    }

    public void restoreStates(Bundle inState) {
        if (inState != null && inState.getStringArrayList(BUNDLE_KEY) != null) {
            openIds.clear();
            openIds.addAll(inState.getStringArrayList(BUNDLE_KEY));
        }
    }
}
