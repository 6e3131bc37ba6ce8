package im.getsocial.sdk.communities;

/**
 * An action on a topic or group feed. The position of POST and REACT is the code of the feed action
 * type they map to; COMMENT shares REACT's code.
 */
public enum CommunitiesAction {
    POST,
    REACT,
    COMMENT
}
