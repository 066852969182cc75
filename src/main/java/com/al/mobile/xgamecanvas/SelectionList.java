package com.al.mobile.xgamecanvas;

import com.mobile.penguins.Prefs;

/**
 * Options are indexed by language, then by item. The enabled flags are indexed by item only, so
 * every language must list the same items in the same order.
 */
public final class SelectionList {

    private final String options[][];
    private final boolean circular;
    private boolean enabled[];
    private int selectedIndex = -1;

    /**
     * Creates a new list of the given options, an optional set of enabled
     * options to select from, and whether or not the list will roll over as you
     * scroll from beginning to end.
     * 
     * @param String
     *            options[][] The options that will be displayed, one array
     *            per level.
     * @param boolean enabled[] An array corresponding to the options passed
     *        with booleans that indicate if a certain option can be
     *        selected.
     * @param boolean circular Whether or not the selections wrap around.
     */
    public SelectionList(final String options[][], final boolean enabled[], final boolean circular) {
        this.options = options;
        this.enabled = enabled;
        this.circular = circular;
        // Overrides the -1 initializer, so a new list starts on item 0 even when item 0 is
        // disabled.
        this.selectedIndex = 0;
    }

    /**
     * Returns the index of the first enabled option, or the number of
     * options if all of them are disabled.
     * 
     * @return int The first enabled option index.
     */
    public final int firstEnabledIndex() {
        int runner = 0;
        final String options[] = currentOptions();
        // If every item is disabled, the result equals the option count, which is not a valid
        // index.
        while (runner < options.length && isEnabled(runner) == false) {
            runner++;
        }
        return runner;
    }

    /**
     * Returns whether or not the list is circular. This denotes whether or not
     * the list will roll over when scrolling up and down.
     * 
     * @return boolean Whether or not the list is circular.
     */
    public final boolean isCircular() {
        // This class only stores the flag. Wrapping is up to callers.
        return circular;
    }

    /**
     * Returns the current selected index.
     * 
     * @return int The the current selected index.
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the current selected index. This needs to be a valid option for the
     * current set of options.
     */
    public final void setSelectedIndex(final int selectedIndex) {
        // No range or enabled check is made here.
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the currently listed options based on the level being played.
     * 
     * @return String[] The currently listed options to select.
     */
    public final String[] currentOptions() {
        // The language from Prefs must be a valid first index into options.
        return options[Prefs.getInstance().getLanguage()];
    }

    /**
     * Returns whether or not a certain menu item index is enabled.
     * 
     * @return boolean Whether or not an index is enabled.
     */
    public final boolean isEnabled(final int menuIndex) {
        // A null enabled array means every item is selectable.
        return enabled == null || enabled[menuIndex];
    }

    /**
     * Sets the given menu index to enabled or disabled. To enable: setEnabled(
     * 2, true), to disable: setEnabled( 2, false ).
     * 
     * @param int menuIndex
     * @param boolean on
     */
    public final void setEnabled(final int menuIndex, final boolean on) {
        // Writes into the array passed to the constructor, which the caller may still hold. Throws
        // NullPointerException when the list was built with null.
        enabled[menuIndex] = on;
    }
}
