package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import java.util.Arrays;
import java.util.List;

import dagger.internal.Factory;

/**
 * Stateless Dagger factory. Entry n names the control character with byte value n (0..31), as the
 * split expression shows it.
 */
public final class ControlCharNamesFactory implements Factory<List<String>> {
  /**
   * One shared instance. get() builds a new fixed-size list on each call, so entries may be
   * replaced but not added or removed.
   */
  private static final ControlCharNamesFactory INSTANCE = new ControlCharNamesFactory();

  @Override
  public List<String> get() {
    // The order is the index, and RegexKeyMapFactory relies on it to pair each name with its
    // character.
    return Arrays.asList("<NUL>", "<SOH>", "<STX>", "<ETX>", "<EOT>", "<ENQ>", "<ACK>", "<BEL>",
        "<BS>", "<HT>", "<LF>", "<VT>", "<FF>", "<CR>", "<SO>", "<SI>",
        "<DLE>", "<DC1>", "<DC2>", "<DC3>", "<DC4>", "<NAK>", "<SYN>", "<ETB>",
        "<CAN>", "<EM>", "<SUB>", "<ESC>", "<FS>", "<GS>", "<RS>", "<US>");
  }

  public static Factory<List<String>> create() {
    return INSTANCE;
  }
}
