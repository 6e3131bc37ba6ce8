package im.getsocial.sdk.internal.callbacks.logging;

/**
 * Hands out a logger tagged with the class's simple name.
 */
public final class LoggerFactory {

  private LoggerFactory() {
  }

  public static Logger getLogger(final Class<?> owner) {
    return new Logger(owner.getSimpleName());
  }
}
