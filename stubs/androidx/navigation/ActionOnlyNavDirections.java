// Stand-in for the Navigation library's ActionOnlyNavDirections (androidx.navigation is not
// served): directions that carry an action id and no arguments.
package androidx.navigation;

import android.os.Bundle;

public final class ActionOnlyNavDirections implements NavDirections {
    private final int actionId;

    public ActionOnlyNavDirections(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        return new Bundle();
    }
}
