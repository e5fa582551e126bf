// Stand-in for the billing library's purchase. There is no store key here, so it has no signature.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Purchase
{
    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    private final a_2 accountIdentifiers;
    boolean acknowledged;

    Purchase(String productId, String purchaseToken, String orderId, String customData)
    {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.accountIdentifiers = customData == null ? null : new a_2(customData);
    }

    // The custom data given to the purchase flow; null when none was given.
    public a_2 a()
    {
        return accountIdentifiers;
    }

    public String b()
    {
        return orderId;
    }

    // The receipt: this purchase's own fields as JSON.
    public String c()
    {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("orderId", orderId);
        fields.put("productId", productId);
        fields.put("purchaseToken", purchaseToken);
        fields.put("purchaseState", e());
        fields.put("acknowledged", acknowledged);
        return new JSONObject(fields).toString();
    }

    public List<String> d()
    {
        return Collections.singletonList(productId);
    }

    // Purchased (1): the stand-in holds no pending purchases.
    public int e()
    {
        return 1;
    }

    public String f()
    {
        return purchaseToken;
    }

    public String g()
    {
        return "";
    }

    public boolean h()
    {
        return acknowledged;
    }

    public static class a_2
    {
        private final String customData;

        a_2(String customData)
        {
            this.customData = customData;
        }

        public String a()
        {
            return customData;
        }
    }
}
