// Stand-in for the billing library's product details query: the products asked for.
package com.android.billingclient.api;

import java.util.List;

public class q_2
{
    final List<b_2> products;

    private q_2(List<b_2> products)
    {
        this.products = products;
    }

    public static a_2 a()
    {
        return new a_2();
    }

    public static class a_2
    {
        private List<b_2> products;

        public a_2 b(List<b_2> products)
        {
            this.products = products;
            return this;
        }

        public q_2 a()
        {
            return new q_2(products);
        }
    }

    // One product asked for: its id and type.
    public static class b_2
    {
        final String productId;

        private b_2(String productId)
        {
            this.productId = productId;
        }

        public static a_2 a()
        {
            return new a_2();
        }

        public static class a_2
        {
            private String productId;

            public a_2 b(String productId)
            {
                this.productId = productId;
                return this;
            }

            // The store's catalogue holds one-time products only.
            public a_2 c(String productType)
            {
                return this;
            }

            public b_2 a()
            {
                return new b_2(productId);
            }
        }
    }
}
