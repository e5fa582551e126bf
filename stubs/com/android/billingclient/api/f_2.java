// Stand-in for the billing library's connection listener (no billing service is here).
package com.android.billingclient.api;

public interface f_2
{
    // Set-up finished.
    void a(h_2 billingResult);

    // Disconnected.
    void b();
}
