/*
 * Wraps one ReactionTarget, the same type ReportEntityRequest uses for its entity;
 * ActivityInfo.reference holds it.
 */
package im.getsocial.sdk.internal.rpc.model;

import im.getsocial.sdk.internal.model.ReactionTarget;

/**
 * The entity an activity was posted in.
 */
public final class EntityReference {

    public ReactionTarget target;

    public EntityReference() {
    }

    @Override
    public final String toString() {
        return "EntityReference{" +
                "target=" + target +
                '}';
    }
}
