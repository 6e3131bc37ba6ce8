/*
 * Maps the wire codes 0 to 2 to the member, admin and owner roles. findByValue returns null for
 * any other code, so callers must check for null before reading value.
 */
package im.getsocial.sdk.internal.rpc.model;

public enum RoleType {
    MEMBER(0),
    ADMIN(1),
    OWNER(2);

    public final int value;

    public static RoleType findByValue(int value) {
        switch (value) {
            case 0:
                return MEMBER;
            case 1:
                return ADMIN;
            case 2:
                return OWNER;
            default:
                return null;
        }
    }

    RoleType(int value) {
        this.value = value;
    }
}
