// Stand-in for the billing library's listener of owned purchases (no billing service is here).
package com.android.billingclient.api;

import java.util.List;

public interface o_2
{
    void a(h_2 billingResult, List<Purchase> purchases);
}
