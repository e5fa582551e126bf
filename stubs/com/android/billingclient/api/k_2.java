// Stand-in for the billing library's listener of product details (no billing service is here).
package com.android.billingclient.api;

import java.util.List;

public interface k_2
{
    void a(h_2 billingResult, List<m_2> productDetailsList);
}
