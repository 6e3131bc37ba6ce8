/*
 * One attachment of an activity: an image string, a video string, or both as set; toString prints
 * both.
 */
package im.getsocial.sdk.internal.rpc.model;

public final class ActivityAttachment {

    public String image;
    public String video;

    public ActivityAttachment() {
    }

    @Override
    public final String toString() {
        return "ActivityAttachment{" +
                "image=" + image +
                ", video=" + video +
                '}';
    }
}
