/*
 * Selection record with an index and active and enabled flags, built only through initial(), which
 * gives index -1, inactive and enabled; there are no setters.
 */
package xyz.gardator.embedded.arduinomqtt.ui;

public class SelectionState {

    int index;
    boolean active;
    boolean enabled;

    private SelectionState(int index, boolean active, boolean enabled) {
        this.index = index;
        this.active = active;
        this.enabled = enabled;
    }

    public static SelectionState initial() {
        return new SelectionState(-1, false, true);
    }

    private SelectionState() {
    }

    public int getIndex() {
        return index;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
