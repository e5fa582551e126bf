// Stand-in for the billing library's acknowledgement parameters: the purchase token. It is its own builder.
package com.android.billingclient.api;

public class b_2
{
    String purchaseToken;

    public static b_2 b()
    {
        return new b_2();
    }

    public b_2 b(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public b_2 a()
    {
        return this;
    }
}
