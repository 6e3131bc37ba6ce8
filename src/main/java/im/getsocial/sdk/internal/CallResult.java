package im.getsocial.sdk.internal;

import im.getsocial.sdk.GetSocialError;

import java.util.function.Consumer;

/**
 * The outcome of a call that returns a value: the value on success, or the error on failure.
 */
public final class CallResult<T> {

    private final T value;
    private final GetSocialError error;

    private CallResult(final T value, final GetSocialError error) {
        this.value = value;
        this.error = error;
    }

    public static <T> CallResult<T> success(final T value) {
        return new CallResult<>(value, null);
    }

    public static <T> CallResult<T> failure(final GetSocialError error) {
        return new CallResult<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    /**
     * Null on success.
     */
    public GetSocialError getError() {
        return error;
    }

    /**
     * A success carries the mapped value; a failure carries the same error and the mapper is not
     * run.
     */
    public <R> CallResult<R> map(final Mapper<? super T, ? extends R> mapper) {
        if (!isSuccess()) {
            return failure(error);
        }
        return success(mapper.map(value));
    }

    /**
     * Hands the value to the action on success, then reports the outcome without the value.
     */
    public CompletionResult onSuccess(final Consumer<? super T> action) {
        if (!isSuccess()) {
            return CompletionResult.failure(error);
        }
        action.accept(value);
        return CompletionResult.success();
    }

    /**
     * Converts the value of a successful result.
     */
    public interface Mapper<A, B> {
        B map(A input);
    }
}
