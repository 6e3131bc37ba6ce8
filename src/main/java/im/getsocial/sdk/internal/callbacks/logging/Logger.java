/*
 * Each level method passes its message to the matching android.util.Log call under the tag given
 * at construction.
 */
package im.getsocial.sdk.internal.callbacks.logging;

import android.util.Log;

/**
 * Writes the SDK's log lines (format strings with arguments) to the Android log under one tag.
 */
public final class Logger {

  private final String tag;

  /**
   * Package-private, so loggers are made only within this package.
   */
  Logger(final String tag) {
    this.tag = tag;
  }

  public void debug(final String format, final Object... args) {
    // With no arguments the format is logged as is, so a stray % cannot make String.format throw.
    Log.d(tag, args.length == 0 ? format : String.format(format, args));
  }

  public void debug(final Throwable throwable) {
    // The throwable's toString is the message and the throwable itself is passed on, so its stack
    // trace is logged.
    Log.d(tag, String.valueOf(throwable), throwable);
  }

  public void info(final String format, final Object... args) {
    Log.i(tag, args.length == 0 ? format : String.format(format, args));
  }

  public void error(final String format, final Object... args) {
    Log.e(tag, args.length == 0 ? format : String.format(format, args));
  }

  public void warn(final String format, final Object... args) {
    Log.w(tag, args.length == 0 ? format : String.format(format, args));
  }

  public void warn(final Throwable throwable) {
    Log.w(tag, String.valueOf(throwable), throwable);
  }
}
