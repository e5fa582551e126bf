// Stand-in for the billing library's purchase flow parameters: the products to buy and the
// custom data the purchase keeps.
package com.android.billingclient.api;

import java.util.List;

public class g_2
{
    final List<b_2> products;
    final String customData;

    private g_2(List<b_2> products, String customData)
    {
        this.products = products;
        this.customData = customData;
    }

    public static a_2 a()
    {
        return new a_2();
    }

    public static class a_2
    {
        private List<b_2> products;
        private String customData;

        public a_2 c(List<b_2> products)
        {
            this.products = products;
            return this;
        }

        public a_2 b(String customData)
        {
            this.customData = customData;
            return this;
        }

        /**
         * Builds with no check on the product list, whereas the billing library's builder rejects
         * a missing or empty list.
         */
        public g_2 a()
        {
            return new g_2(products, customData);
        }
    }

    // One product to buy.
    public static class b_2
    {
        final m_2 productDetails;

        private b_2(m_2 productDetails)
        {
            this.productDetails = productDetails;
        }

        public static a_2 a()
        {
            return new a_2();
        }

        public static class a_2
        {
            private m_2 productDetails;

            public a_2 b(m_2 productDetails)
            {
                this.productDetails = productDetails;
                return this;
            }

            public b_2 a()
            {
                return new b_2(productDetails);
            }
        }
    }
}
