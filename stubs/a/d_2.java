// Stand-in for the firmware-upload library's progress listener (the library is not served).
package a;

public interface d_2<T> {
    /** Called with the progress so far, a fraction from 0 to 1. */
    void a(T progress);
}
