/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves: why an activity is reported. */
package im.getsocial.sdk.communities;

public enum ReportingReason {
    INAPPROPRIATE_CONTENT
}
