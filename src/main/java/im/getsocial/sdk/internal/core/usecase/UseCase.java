package im.getsocial.sdk.internal.core.usecase;

import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.internal.callbacks.logging.Logger;
import im.getsocial.sdk.internal.callbacks.logging.LoggerFactory;

/**
 * Base of the SDK's use cases: a logger, and the app's callbacks run on the main thread.
 */
public abstract class UseCase {

  protected final Logger logger = LoggerFactory.getLogger(getClass());

  protected final void invokeCallback(final Runnable callback) {
    new Handler(Looper.getMainLooper()).post(callback);
  }
}
