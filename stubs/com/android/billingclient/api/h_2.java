// Stand-in for the billing library's result: a response code (0 ok, 1 canceled) and a message.
package com.android.billingclient.api;

public class h_2
{
    private final int responseCode;
    private final String message;

    h_2(int responseCode, String message)
    {
        this.responseCode = responseCode;
        this.message = message;
    }

    public String a()
    {
        return message;
    }

    public int b()
    {
        return responseCode;
    }
}
