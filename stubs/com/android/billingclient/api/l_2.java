// Stand-in for the billing library's listener of an acknowledgement (no billing service is here).
package com.android.billingclient.api;

public interface l_2
{
    void a(h_2 billingResult);
}
