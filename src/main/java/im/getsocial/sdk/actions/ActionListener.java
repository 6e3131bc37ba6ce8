package im.getsocial.sdk.actions;

/**
 * Handles an action the SDK was asked to run.
 */
public interface ActionListener {

    void handleAction(Action action);
}
