// Stand-in for the Navigation library's NavOptions (androidx.navigation is not served): what
// NavController does to the back stack around one navigation.
package androidx.navigation;

public final class NavOptions {
    private final boolean launchSingleTop;
    private final int popUpTo;
    private final boolean popUpToInclusive;

    private NavOptions(boolean launchSingleTop, int popUpTo, boolean popUpToInclusive) {
        this.launchSingleTop = launchSingleTop;
        this.popUpTo = popUpTo;
        this.popUpToInclusive = popUpToInclusive;
    }

    /** True when a destination already on top is kept instead of a second copy being pushed. */
    public boolean shouldLaunchSingleTop() {
        return launchSingleTop;
    }

    /** The destination id to pop the back stack to before navigating, 0 for none. */
    public int getPopUpTo() {
        return popUpTo;
    }

    public boolean isPopUpToInclusive() {
        return popUpToInclusive;
    }

    public static final class Builder {
        private boolean launchSingleTop;
        private int popUpTo;
        private boolean popUpToInclusive;

        public Builder setLaunchSingleTop(boolean singleTop) {
            launchSingleTop = singleTop;
            return this;
        }

        /**
         * Unlike the library's NavOptions.Builder, this one has no animation setters.
         */
        public Builder setPopUpTo(int destinationId, boolean inclusive) {
            popUpTo = destinationId;
            popUpToInclusive = inclusive;
            return this;
        }

        public NavOptions build() {
            return new NavOptions(launchSingleTop, popUpTo, popUpToInclusive);
        }
    }
}
