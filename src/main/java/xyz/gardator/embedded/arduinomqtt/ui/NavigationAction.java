/*
 * Carries one navigation request: an action id, its argument bundle and NavOptions, given directly
 * or taken from a NavDirections. The getters return what was stored.
 */
package xyz.gardator.embedded.arduinomqtt.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;

public class NavigationAction {

    int actionId;
    Bundle arguments;
    NavOptions options;

    public NavigationAction(int actionId, Bundle arguments, NavOptions options) {
        this.actionId = actionId;
        this.arguments = arguments;
        this.options = options;
    }

    public NavigationAction(NavDirections directions, NavOptions options) {
        // Id and arguments are read from the directions once, at construction.
        this.actionId = directions.getActionId();
        this.arguments = directions.getArguments();
        this.options = options;
    }

    public int getActionId() {
        return actionId;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public NavOptions getOptions() {
        return options;
    }
}
