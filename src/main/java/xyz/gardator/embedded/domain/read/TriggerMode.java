/*
 * Lists the read trigger modes. Each one is tied to a fixed int code from 0 to 7 and gets a
 * display label from its own toString override. A static map from code to constant is filled once,
 * when the class loads.
 */
package xyz.gardator.embedded.domain.read;

import java.util.HashMap;
import java.util.Map;

public enum TriggerMode {

    /**
     * Each constant has a class body, so each is an anonymous subclass: getClass() differs from
     * one constant to the next, while getDeclaringClass() returns TriggerMode.
     */
    NONE(0) {
        @Override
        public String toString() {
            // Only toString returns these labels; name() and valueOf still use the constant names,
            // such as NONE or ON_CHARACTER.
            return "None";
        }
    },

    ON_CHARACTER(1) {
        @Override
        public String toString() {
            return "On Character";
        }
    },

    AFTER_TIMEOUT(2) {
        @Override
        public String toString() {
            return "After timeout";
        }
    },

    AFTER_SILENCE(3) {
        @Override
        public String toString() {
            return "After silence";
        }
    },

    FIXED_LENGTH(4) {
        @Override
        public String toString() {
            return "Fix length";
        }
    },

    FRAME_START_STOP(5) {
        @Override
        public String toString() {
            return "Frame start/stop";
        }
    },

    JSON_OBJECT(6) {
        @Override
        public String toString() {
            return "Json object";
        }
    },

    CUSTOM_REGEX(7) {
        @Override
        public String toString() {
            return "String regex";
        }
    };

    private static Map map = new HashMap();

    static {
        // This runs after all eight constants exist, because enum constants are built before the
        // static block. Their codes 0 to 7 do not repeat, so no map entry is overwritten.
        for (TriggerMode triggerMode : TriggerMode.values()) {
            map.put(triggerMode.value, triggerMode);
        }
    }

    /**
     * The code is autoboxed to an Integer when it is used as the map key.
     */
    private int value;

    TriggerMode(int value) {
        this.value = value;
    }

}
