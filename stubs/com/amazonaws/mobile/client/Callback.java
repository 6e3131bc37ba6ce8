/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   the callback every client call answers through, with a result or an error. */
package com.amazonaws.mobile.client;

public interface Callback<R> {

    void onResult(R result);

    void onError(Exception e);
}
