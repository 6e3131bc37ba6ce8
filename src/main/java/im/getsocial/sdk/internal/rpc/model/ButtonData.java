/*
 * A button's title and action, both plain strings; ActivityContentData holds at most one.
 */
package im.getsocial.sdk.internal.rpc.model;

public final class ButtonData {

    public String title;
    public String action;

    public ButtonData() {
    }

    @Override
    public final String toString() {
        return "ButtonData{" +
                "title=" + title +
                ", action=" + action +
                '}';
    }
}
