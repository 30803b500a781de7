/*
 * A checkbox preference whose title wraps onto several lines instead of being cut to one. The
 * constructors only pass their arguments to the parent's matching ones.
 */
package com.ixlerel.dev202276.app698747;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference {
    public CustomCheckboxPreference(Context context) {
        super(context);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override // android.support.v7.preference.Preference
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The null check covers layouts that lack the standard title view.
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        if (title != null) {
            // Runs on every bind, so the setting is applied again after a row view is recycled.
            title.setSingleLine(false);
        }
    }
}
