/*
 * Maps the wire codes 0, 1 and 2 to the three membership states. findByValue gives null for any
 * other code, so an unknown status yields null rather than an exception.
 */
package im.getsocial.sdk.internal.rpc.model;

public enum MemberStatusType {
    APPROVAL_PENDING(0),
    APPROVED(1),
    INVITATION_PENDING(2);

    public final int value;

    public static MemberStatusType findByValue(int value) {
        switch (value) {
            case 0:
                return APPROVAL_PENDING;
            case 1:
                return APPROVED;
            case 2:
                return INVITATION_PENDING;
            default:
                return null;
        }
    }

    MemberStatusType(int value) {
        this.value = value;
    }
}
