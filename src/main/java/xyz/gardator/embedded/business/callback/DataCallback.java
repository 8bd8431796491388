/*
 * Single-method callback that delivers a byte array tagged with a label.
 */
package xyz.gardator.embedded.business.callback;

public interface DataCallback {
    void onData(String label, byte[] data);
}
