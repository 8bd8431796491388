/*
 * Four modes something can be opened in: new, edit, remove, undefined.
 */
package xyz.gardator.embedded.arduinomqtt.common;

public enum OpenMode {
    NEW, EDIT, REMOVE, UNDEFINED
}
