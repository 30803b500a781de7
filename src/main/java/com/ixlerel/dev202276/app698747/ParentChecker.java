package com.ixlerel.dev202276.app698747;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells whether a page's parent activity can be reached: one of the page's parent class names
 * is an activity of this app other than the page itself. Answers are kept per page and key.
 */
public class ParentChecker {
    private final Map<String, Boolean> answers = new ConcurrentHashMap<>();

    public boolean isReachable(Context context, String key) {
        // The page class is part of the key, so the same key asked from two pages is cached
        // separately.
        String cacheKey = context.getClass().getName() + "/" + key;
        Boolean known = answers.get(cacheKey);
        // Answers are computed once per page and key and never cleared, even if the page's parents
        // change.
        if (known == null) {
            known = findParent(context) != null;
            answers.put(cacheKey, known);
        }
        return known;
    }

    /** The first declared parent activity of a page, or null. */
    static String findParent(Context context) {
        // Only an AndromoActivity declares parent class names. Any other context has no parent.
        if (!(context instanceof AndromoActivity)) {
            return null;
        }
        for (String name : ((AndromoActivity) context).getParentClassNamesArray()) {
            // A page that names itself is skipped, so it never counts as its own parent.
            if (name.equals(context.getClass().getName())) {
                continue;
            }
            try {
                // The first name that resolves to an activity of this package wins. Later names
                // are not checked.
                context.getPackageManager().getActivityInfo(new ComponentName(context, name), 0);
                return name;
            } catch (PackageManager.NameNotFoundException e) {
                // not an activity of this app
            }
        }
        return null;
    }
}
