// Stand-in for the Navigation library's NavController (androidx.navigation is not served): a small
// controller of its own design that shows fragment destinations in one container of a support
// FragmentManager. The app gives the graph in Java: each destination's fragment class, default
// arguments and actions, and the start destination.
package androidx.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The destination stack is kept here, not in the FragmentManager's back stack, which dialogs use
 * for their own entries. The top destination's fragment is attached; those under it are detached,
 * so they keep their instance and fields and get a new view when shown again. Each fragment's tag
 * names its depth and destination, so the stack is found again after the activity is recreated.
 * Transactions are committed, not executed at once.
 */
public class NavController {

    public static class Destination {
        final int id;
        final Class<? extends Fragment> fragmentClass;
        final Bundle defaultArguments;
        final HashMap<Integer, Integer> actions = new HashMap<>();

        Destination(int id, Class<? extends Fragment> fragmentClass, Bundle defaultArguments) {
            this.id = id;
            this.fragmentClass = fragmentClass;
            this.defaultArguments = defaultArguments;
        }

        /** Adds an action of this destination that leads to destinationId. */
        public Destination addAction(int actionId, int destinationId) {
            actions.put(actionId, destinationId);
            return this;
        }
    }

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final HashMap<Integer, Destination> destinations = new HashMap<>();
    private final ArrayList<Fragment> stack = new ArrayList<>();
    private final ArrayList<Destination> stackDestinations = new ArrayList<>();

    public NavController(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** defaultArguments (may be null) are laid under the arguments of each navigation to it. */
    public Destination addDestination(int id, Class<? extends Fragment> fragmentClass, Bundle defaultArguments) {
        Destination destination = new Destination(id, fragmentClass, defaultArguments);
        destinations.put(id, destination);
        return destination;
    }

    /**
     * Call once the graph is complete: takes back the stack the FragmentManager restored, or else
     * shows the start destination.
     */
    public void setStartDestination(int id) {
        for (int depth = 0; ; depth++) {
            Fragment found = null;
            for (Destination destination : destinations.values()) {
                found = fragmentManager.findFragmentByTag(tag(depth, destination.id));
                if (found != null) {
                    stack.add(found);
                    stackDestinations.add(destination);
                    break;
                }
            }
            if (found == null) break;
        }
        if (stack.isEmpty()) navigate(id, null, null);
    }

    /**
     * id is an action of the current destination or a destination id. args (may be null) are laid
     * over the destination's default arguments. With options, the stack is first popped down to
     * options' popUpTo destination (that one too when inclusive; nothing when it is not on the
     * stack), and with launchSingleTop a destination already on top is shown again instead of a
     * second copy being pushed.
     */
    public void navigate(int id, Bundle args, NavOptions options) {
        Destination current = getCurrentDestination();
        Integer actionTarget = current == null ? null : current.actions.get(id);
        Destination destination = destinations.get(actionTarget != null ? actionTarget : id);
        if (destination == null) {
            throw new IllegalArgumentException("Navigation id " + id + " is neither an action of the current destination nor a destination");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null && options.getPopUpTo() != 0) {
            int index = stackDestinations.size() - 1;
            while (index >= 0 && stackDestinations.get(index).id != options.getPopUpTo()) index--;
            if (index >= 0) {
                int keep = options.isPopUpToInclusive() ? index : index + 1;
                while (stack.size() > keep) pop(transaction);
            }
        }
        Fragment top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (options != null && options.shouldLaunchSingleTop() && getCurrentDestination() == destination) {
            // With launchSingleTop this stub reattaches the fragment already on top and drops
            // args; the library's FragmentNavigator replaces it with a new fragment that gets the
            // new arguments.
            transaction.attach(top);
        } else {
            Bundle arguments = destination.defaultArguments == null ? new Bundle() : new Bundle(destination.defaultArguments);
            if (args != null) arguments.putAll(args);
            Fragment fragment;
            try {
                fragment = destination.fragmentClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + destination.fragmentClass, e);
            }
            fragment.setArguments(arguments);
            if (top != null) transaction.detach(top);
            transaction.add(containerId, fragment, tag(stack.size(), destination.id));
            stack.add(fragment);
            stackDestinations.add(destination);
        }
        transaction.commit();
    }

    /** Leaves the current destination for the one under it; false when there is none. */
    public boolean popBackStack() {
        if (stack.size() < 2) return false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        pop(transaction);
        transaction.attach(stack.get(stack.size() - 1));
        transaction.commit();
        return true;
    }

    /** Up goes back to the destination under the current one; false when there is none. */
    public boolean navigateUp() {
        return popBackStack();
    }

    /** The current destination's id, 0 before the start destination is shown. */
    public int getCurrentDestinationId() {
        Destination current = getCurrentDestination();
        return current == null ? 0 : current.id;
    }

    /** The number of destinations on the stack, the current one included. */
    public int getBackStackSize() {
        return stack.size();
    }

    private Destination getCurrentDestination() {
        return stackDestinations.isEmpty() ? null : stackDestinations.get(stackDestinations.size() - 1);
    }

    private void pop(FragmentTransaction transaction) {
        transaction.remove(stack.remove(stack.size() - 1));
        stackDestinations.remove(stackDestinations.size() - 1);
    }

    private static String tag(int depth, int destinationId) {
        return "nav:" + depth + ":" + destinationId;
    }
}
