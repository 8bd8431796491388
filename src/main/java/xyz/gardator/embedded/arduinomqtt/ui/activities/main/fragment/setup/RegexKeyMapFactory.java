package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import java.util.HashMap;
import java.util.List;

import dagger.internal.Factory;

/**
 * Stateless Dagger factory. Maps each control character name ("<CR>") to the character itself,
 * the inverse of the names list.
 */
public final class RegexKeyMapFactory implements Factory<HashMap<String, String>> {
  private static final RegexKeyMapFactory INSTANCE = new RegexKeyMapFactory();

  @Override
  public HashMap<String, String> get() {
    // Rebuilt on each get(). It has 32 entries, one per distinct name.
    HashMap<String, String> map = new HashMap<>();
    List<String> names = ControlCharNamesFactory.create().get();
    for (int i = 0; i < names.size(); i++) {
      // The index cast to char is the character itself. For example, index 13, "<CR>", maps to the
      // carriage return.
      map.put(names.get(i), String.valueOf((char) i));
    }
    return map;
  }

  public static Factory<HashMap<String, String>> create() {
    return INSTANCE;
  }
}
