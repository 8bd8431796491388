/*
 * Empty class that implements StorageContract and adds no members or behavior.
 */
package xyz.gardator.embedded.data.common;

public class DefaultStorageContract implements StorageContract {
}
