/*
 * Converts between the public Action and the Action2 model in both directions. A null input gives
 * null, and an Action2 without a type also yields null rather than an Action.
 */
package im.getsocial.sdk.actions.converters;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.internal.callbacks.validation.DataSanitizer;
import im.getsocial.sdk.internal.model.Action2;

public final class ActionConverter {

  private ActionConverter() {
  }

  public static Action toAction(final Action2 actionModel) {
    if (actionModel != null && actionModel.type != null) {
      // Incoming data passes through DataSanitizer before the Action is created. toModel assigns
      // getData() back directly, without sanitizing.
      return Action.create(actionModel.type, DataSanitizer.sanitize(actionModel.data));
    }
    return null;
  }

  public static Action2 toModel(final Action action) {
    if (action == null) {
      return null;
    }
    Action2 actionModel = new Action2();
    actionModel.type = action.getType();
    actionModel.data = action.getData();
    return actionModel;
  }
}
