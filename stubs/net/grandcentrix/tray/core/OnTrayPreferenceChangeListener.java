/*
 * Stand-in for the Tray library's change listener (net.grandcentrix.tray), which no registry
 * serves here.
 */
package net.grandcentrix.tray.core;

import java.util.Collection;

public interface OnTrayPreferenceChangeListener {
    void onTrayPreferenceChanged(Collection<TrayItem> items);
}
