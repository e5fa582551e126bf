// Stand-in for the billing library's product details, as the store's catalogue holds them.
package com.android.billingclient.api;

public class m_2
{
    private final String productId;
    private final String title;
    private final String description;
    private final a_2 offer;

    m_2(String productId, String title, String description, String formattedPrice)
    {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.offer = new a_2(formattedPrice);
    }

    public String a()
    {
        return description;
    }

    /**
     * Never null here, whereas the billing library returns null for a product that has no one-time
     * offer.
     */
    public a_2 b()
    {
        return offer;
    }

    public String c()
    {
        return productId;
    }

    public String f()
    {
        return title;
    }

    // The one-time offer.
    public static class a_2
    {
        private final String formattedPrice;

        a_2(String formattedPrice)
        {
            this.formattedPrice = formattedPrice;
        }

        public String a()
        {
            return formattedPrice;
        }
    }
}
