/*
 * Empty interface with no methods; DefaultStorageContract is its implementation.
 */
package xyz.gardator.embedded.data.common;

public interface StorageContract {
}
