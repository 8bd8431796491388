// Stand-in for the Navigation library's NavDirections (androidx.navigation is not served):
// an action id and the arguments that go with it.
package androidx.navigation;

import android.os.Bundle;

public interface NavDirections {
    int getActionId();

    Bundle getArguments();
}
