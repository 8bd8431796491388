// Stand-in for the Navigation library's NavArgs (androidx.navigation is not served): marks a
// destination's typed argument class.
package androidx.navigation;

public interface NavArgs {
}
