// Stand-in for the billing library's owned purchases query: the product type.
package com.android.billingclient.api;

public class r_2
{
    final String productType;

    private r_2(String productType)
    {
        this.productType = productType;
    }

    public static a_2 a()
    {
        return new a_2();
    }

    public static class a_2
    {
        private String productType;

        public a_2 b(String productType)
        {
            this.productType = productType;
            return this;
        }

        /**
         * An unset type passes here; the library's build() throws.
         */
        public r_2 a()
        {
            return new r_2(productType);
        }
    }
}
