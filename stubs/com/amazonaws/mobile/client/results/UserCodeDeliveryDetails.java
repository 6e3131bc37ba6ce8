/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   where a verification code for a changed attribute was sent. This stand-in has no mail or SMS
   service, so it sends none and never creates one; the app only uses it as a list element type. */
package com.amazonaws.mobile.client.results;

public class UserCodeDeliveryDetails {
}
