// Stand-in for the billing library's consumption parameters: the purchase token. It is its own builder.
package com.android.billingclient.api;

public class i_2
{
    String purchaseToken;

    public static i_2 b()
    {
        return new i_2();
    }

    public i_2 b(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public i_2 a()
    {
        return this;
    }
}
