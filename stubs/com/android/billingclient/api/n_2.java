// Stand-in for the billing library's listener of a consumption (no billing service is here).
package com.android.billingclient.api;

public interface n_2
{
    void a(h_2 billingResult, String purchaseToken);
}
