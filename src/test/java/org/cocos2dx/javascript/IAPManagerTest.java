package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.d_2;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class IAPManagerTest extends AppTestBase
{
    @Before
    public void openStore()
    {
        d_2.reset();
        d_2.addProduct("diamond_tier_1", "100 diamonds", "A bag of diamonds", "$0.99");
        d_2.addProduct("diamond_tier_2", "500 diamonds", "A chest of diamonds", "$4.99");
        // Not a diamond product. initListsCatalogueDiamonds expects it to be left out, leaving two
        // entries.
        d_2.addProduct("gold_coins", "Gold", "Not asked for", "$1.99");
        launch(true);
        IAPManager.js_init("onIap");
    }

    private static String onIap(String type, String data)
    {
        return "if (typeof onIap === 'function') onIap('" + type + "', '" + data + "');";
    }

    // The data of the last script line, which must be of the given type.
    private static String lastData(String type)
    {
        List<String> scripts = scripts();
        String last = scripts.get(scripts.size() - 1);
        String head = "if (typeof onIap === 'function') onIap('" + type + "', '";
        assertTrue(last, last.startsWith(head));
        // Drops the head and the closing quote, parenthesis and semicolon. For example, a line
        // ending in [{...}]'); yields just the JSON array.
        return last.substring(head.length(), last.length() - "');".length());
    }

    @Test
    public void initListsCatalogueDiamonds() throws Exception
    {
        assertEquals(onIap("init_success", "{\"status\":\"ready\"}"), scripts().get(0));
        JSONArray products = new JSONArray(lastData("products_details"));
        assertEquals(2, products.length());
        JSONObject second = products.getJSONObject(1);
        assertEquals("diamond_tier_2", second.getString("productId"));
        assertEquals("500 diamonds", second.getString("title"));
        assertEquals("A chest of diamonds", second.getString("description"));
        assertEquals("$4.99", second.getString("price"));
    }

    @Test
    public void invalidKeyFailsAndUnpaidFlowIsCanceled()
    {
        IAPManager.js_purchase("diamond_tier_9", "player-1");
        IAPManager.js_purchase("diamond_tier_1", "player-1");
        assertEquals(Arrays.asList(onIap("purchase_failed", "{\"error\":\"Invalid product key\"}"),
                onIap("purchase_canceled", "{}")), scripts().subList(2, 4));
    }

    @Test
    public void paidPurchaseIsConsumedAndSucceeds() throws Exception
    {
        // From here on, flows pay, so the purchase is kept as owned with a fresh random token.
        d_2.setPaid(true);
        IAPManager.js_purchase("diamond_tier_2", "player-1");
        JSONObject success = new JSONObject(lastData("purchase_success"));
        assertEquals("diamond_tier_2", success.getString("productId"));
        assertTrue(success.getString("purchaseToken").length() > 0);

        IAPManager.js_restorePurchases();
        assertEquals(onIap("restore_complete", "[]"), scripts().get(scripts().size() - 1));
    }

    @Test
    public void restoreListsOwnedPurchases() throws Exception
    {
        // Held as owned before restore is called, with no custom data.
        d_2.addOwned("diamond_tier_1");
        IAPManager.js_restorePurchases();
        JSONArray owned = new JSONArray(lastData("restore_complete"));
        assertEquals(1, owned.length());
        assertEquals("diamond_tier_1", owned.getJSONObject(0).getString("productId"));
    }
}
