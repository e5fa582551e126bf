// Stand-in for the billing library's client and for the store behind it: no billing service is
// here. Connecting succeeds; the catalogue holds what addProduct added; a purchase flow answers
// unpaid (code 1, no purchase) unless a test's own call to setPaid made flows pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class d_2
{
    private static final String ONE_TIME = "inapp";
    private static final Map<String, m_2> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paid;
    private static int orders;

    private final j_2 purchasesUpdated;

    private d_2(j_2 purchasesUpdated)
    {
        this.purchasesUpdated = purchasesUpdated;
    }

    // Puts a one-time product in the store's catalogue, as a store console would hold it.
    public static void addProduct(String productId, String title, String description, String formattedPrice)
    {
        catalogue.put(productId, new m_2(productId, title, description, formattedPrice));
    }

    // Tests only: makes purchase flows pay.
    public static void setPaid(boolean pay)
    {
        paid = pay;
    }

    // Tests only: holds an owned purchase of a product, as if bought before.
    public static void addOwned(String productId)
    {
        owned.add(newPurchase(productId, null));
    }

    // Tests only: an empty store that answers unpaid.
    public static void reset()
    {
        catalogue.clear();
        owned.clear();
        paid = false;
    }

    private static Purchase newPurchase(String productId, String customData)
    {
        orders++;
        return new Purchase(productId, UUID.randomUUID().toString(), "ORDER." + orders, customData);
    }

    public static a_2 d(Context context)
    {
        return new a_2();
    }

    public static class a_2
    {
        private j_2 purchasesUpdated;

        // Pending purchases: the stand-in holds none, so there is nothing to enable.
        public a_2 b()
        {
            return this;
        }

        public a_2 d(j_2 purchasesUpdated)
        {
            this.purchasesUpdated = purchasesUpdated;
            return this;
        }

        public d_2 a()
        {
            return new d_2(purchasesUpdated);
        }
    }

    public void g(f_2 listener)
    {
        listener.a(new h_2(0, ""));
    }

    // Answers the asked products that the catalogue holds.
    public void e(q_2 params, k_2 listener)
    {
        List<m_2> found = new ArrayList<>();
        for (q_2.b_2 product : params.products)
        {
            if (catalogue.containsKey(product.productId))
            {
                found.add(catalogue.get(product.productId));
            }
        }
        listener.a(new h_2(0, ""), found);
    }

    public h_2 c(Activity activity, g_2 params)
    {
        if (!paid)
        {
            h_2 canceled = new h_2(1, "User canceled");
            purchasesUpdated.a(canceled, null);
            return canceled;
        }
        List<Purchase> bought = new ArrayList<>();
        for (g_2.b_2 product : params.products)
        {
            bought.add(newPurchase(product.productDetails.c(), params.customData));
        }
        owned.addAll(bought);
        h_2 ok = new h_2(0, "");
        purchasesUpdated.a(ok, bought);
        return ok;
    }

    public void a(b_2 params, l_2 listener)
    {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null)
        {
            purchase.acknowledged = true;
        }
        listener.a(result(purchase));
    }

    public void b(i_2 params, n_2 listener)
    {
        Purchase purchase = find(params.purchaseToken);
        owned.remove(purchase);
        listener.a(result(purchase), params.purchaseToken);
    }

    public void f(r_2 params, o_2 listener)
    {
        listener.a(new h_2(0, ""), ONE_TIME.equals(params.productType) ? new ArrayList<>(owned) : new ArrayList<>());
    }

    private static Purchase find(String purchaseToken)
    {
        for (Purchase purchase : owned)
        {
            if (purchase.f().equals(purchaseToken))
            {
                return purchase;
            }
        }
        return null;
    }

    private static h_2 result(Purchase purchase)
    {
        return purchase == null ? new h_2(8, "Item not owned") : new h_2(0, "");
    }
}
