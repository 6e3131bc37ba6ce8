/*
 * Maps two on/off states to fixed int codes; findByValue reverses the mapping and returns null for
 * any other code.
 */
package im.getsocial.sdk.internal.model;

public enum EnabledState {
  Enabled(0),
  Disabled(1);

  public final int value;

  EnabledState(int value) {
    this.value = value;
  }

  public static EnabledState findByValue(int value) {
    switch (value) {
      case 0:
        return Enabled;
      case 1:
        return Disabled;
      default:
        return null;
    }
  }
}
