/*
 * Connects a JavaScript game layer to a billing client through a lazily created singleton that the
 * static js_ methods forward to. init builds the client and registers onPurchasesUpdated as its
 * purchase listener; once the connection succeeds, it queries details for the six fixed products.
 * purchase resolves a key, queries that single product, and launches the flow on the activity.
 * Results come back through onPurchasesUpdated, which acknowledges and then consumes each new
 * purchase before reporting it. Every outcome reaches JS through callJsCallback as an event type
 * plus a JSON string. init must run first, because activity, billingClient and jsCallbackName are
 * set only there and later calls use them without checks.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPManager {
    private static IAPManager instance;
    private Activity activity;
    private d_2 billingClient;
    private List<String> productIds;
    /**
     * Inserted verbatim as the function name in the script that callJsCallback builds.
     */
    private String jsCallbackName;
    /**
     * Each row maps the key passed from JS (column 0) to the store product ID (column 1); the two
     * columns are equal here, so "diamond_tier_3" resolves to "diamond_tier_3".
     */
    private static final String[][] PRODUCT_MAP = {
            {"diamond_tier_1", "diamond_tier_1"},
            {"diamond_tier_2", "diamond_tier_2"},
            {"diamond_tier_3", "diamond_tier_3"},
            {"diamond_tier_4", "diamond_tier_4"},
            {"diamond_tier_5", "diamond_tier_5"},
            {"diamond_tier_6", "diamond_tier_6"}
    };

    private IAPManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; instance is never
     * cleared afterwards.
     */
    public static synchronized IAPManager getInstance() {
        if (instance == null) {
            instance = new IAPManager();
        }
        return instance;
    }

    private void init(String callbackName) {
        this.jsCallbackName = callbackName;
        this.activity = Cocos2dxHelper.getActivity();

        // The purchase-result lambda forwards each (result, list) pair to onPurchasesUpdated; that
        // method is the only route by which new purchases reach handlePurchase.
        this.billingClient = d_2.d(activity)
                .b()
                .d((billingResult, list) -> onPurchasesUpdated(billingResult, list))
                .a();

        // The listener's a() receives the connection result, and its b() only notifies JS with
        // "service_disconnected" and starts nothing else.
        billingClient.g(new f_2() {
            @Override
            public void a(h_2 billingResult) {
                // Result code 0 is the only success value here, and products are queried only
                // after it, so JS always sees init_success before products_details.
                if (billingResult.b() == 0) {
                    callJsCallback("init_success", "{\"status\":\"ready\"}");
                    queryProductDetails();
                } else {
                    // The text from a() is spliced into the JSON string as is.
                    callJsCallback("init_failed", "{\"error\":\"" + billingResult.a() + "\"}");
                }
            }

            public void b() {
                callJsCallback("service_disconnected", "{}");
            }
        });
    }

    private void queryProductDetails() {
        List<q_2.b_2> productList = new ArrayList<>();
        // Rebuilt from PRODUCT_MAP on every query, so repeated init calls do not accumulate
        // duplicate IDs.
        productIds = new ArrayList<>();

        for (String[] product : PRODUCT_MAP) {
            productIds.add(product[1]);
            productList.add(
                    q_2.b_2.a()
                            .b(product[1])
                            .c("inapp")
                            .a()
            );
        }

        q_2 params = q_2.a()
                .b(productList)
                .a();

        // If the query fails, nothing is sent to JS; on success each returned product becomes an
        // object with productId, title, description and a price taken from the nested b().a().
        billingClient.e(params, (billingResult, productDetailsList) -> {
            if (billingResult.b() == 0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (m_2 product : productDetailsList) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("productId", product.c());
                        jsonObject.put("title", product.f());
                        jsonObject.put("description", product.a());
                        jsonObject.put("price", product.b().a());
                        jsonArray.put(jsonObject);
                    }
                    callJsCallback("products_details", jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void purchase(String product_key, String custom_data) {

        String productId = null;
        for (String[] product : PRODUCT_MAP) {
            if (product[0].equals(product_key)) {
                productId = product[1];
                break;
            }
        }

        // A key missing from column 0, such as "gold", fails at once without contacting the
        // billing client.
        if (productId == null) {
            callJsCallback("purchase_failed", "{\"error\":\"Invalid product key\"}");
            return;
        }

        List<q_2.b_2> productList = new ArrayList<>();
        productList.add(
                q_2.b_2.a()
                        .b(productId)
                        .c("inapp")
                        .a()
        );

        q_2 params = q_2.a()
                .b(productList)
                .a();

        billingClient.e(params, (billingResult, productDetailsList) -> {
            // Only the first returned details entry is used; a failed or empty query ends silently
            // with no event sent to JS.
            if (billingResult.b() == 0 && !productDetailsList.isEmpty()) {
                List<g_2.b_2> paramsList = new ArrayList<>();
                paramsList.add(
                        g_2.b_2.a()
                                .b(productDetailsList.get(0))
                                .a()
                );

                g_2 flowParams = g_2.a()
                        .c(paramsList)
                        .b(custom_data)
                        .a();

                // The outcome arrives asynchronously at onPurchasesUpdated, not in this callback.
                billingClient.c(activity, flowParams);
            }
        });
    }

    private void onPurchasesUpdated(h_2 billingResult, List<Purchase> purchases) {
        // Code 0 with a list handles each purchase and code 1 reports a cancel; any other code,
        // and also code 0 with a null list, reports purchase_failed.
        if (billingResult.b() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.b() == 1) {
            callJsCallback("purchase_canceled", "{}");
        } else {
            callJsCallback("purchase_failed", "{\"error\":\"" + billingResult.a() + "\"}");
        }
    }

    private void handlePurchase(Purchase purchase) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the first product ID of a purchase is reported.
            jsonObject.put("productId", purchase.d().get(0));
            jsonObject.put("purchaseToken", purchase.f());
            jsonObject.put("orderId", purchase.b());
            jsonObject.put("receipt", purchase.c());
            jsonObject.put("signature", purchase.g());
            // Falls back to an empty string when a() returns null.
            jsonObject.put("customData", purchase.a() == null ? "" :  purchase.a().a());

            // Only purchased (state 1), not yet acknowledged purchases are processed
            if (purchase.e() == 1 && !purchase.h()) {
                // Acknowledgement is keyed by the purchase token from f(), the same value that is
                // reported as purchaseToken.
                b_2 acknowledgeParams = b_2.b()
                        .b(purchase.f())
                        .a();

                // A failed acknowledgement reports nothing. Because isConsumable always returns
                // true, success goes through consumePurchase and reports only productId and token;
                // the fuller jsonObject reaches JS only for a non-consumable product.
                billingClient.a(acknowledgeParams, billingResult -> {
                    if (billingResult.b() == 0) {
                        if (isConsumable(purchase.d().get(0))) {
                            consumePurchase(purchase);

                        } else {
                            callJsCallback("purchase_success", jsonObject.toString());
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports purchase_success only after the consume call returns code 0, using the token handed
     * back by that callback.
     */
    private void consumePurchase(Purchase purchase) {
        i_2 consumeParams = i_2.b()
                .b(purchase.f())
                .a();

        billingClient.b(consumeParams, (billingResult, purchaseToken) -> {
            if (billingResult.b() == 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("productId", purchase.d().get(0));
                    jsonObject.put("purchaseToken", purchaseToken);
                    callJsCallback("purchase_success", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists owned "inapp" purchases and reports productId and token for each one; an empty result
     * sends "[]". It neither acknowledges nor consumes anything, and failure sends nothing.
     */
    private void restorePurchases() {
        billingClient.f(r_2.a()
                .b("inapp")
                .a(), (billingResult, purchases) -> {
            if (billingResult.b() == 0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (Purchase purchase : purchases) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("productId", purchase.d().get(0));
                        jsonObject.put("purchaseToken", purchase.f());
                        jsonArray.put(jsonObject);
                    }
                    callJsCallback("restore_complete", jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Evaluates the JS callback on the GL thread, passing data as a single-quoted string literal
    private void callJsCallback(String type, String data) {
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again. For example, it's becomes it\'s, which stays valid inside the single-quoted
        // literal.
        String safeData = data.replace("\\", "\\\\").replace("'", "\\'");
        String js = "if (typeof " + jsCallbackName + " === 'function') " +
                jsCallbackName + "('" + type + "', '" + safeData + "');";

        // Needs activity to be set, so no event can be delivered before init has run.
        activity.runOnUiThread(() -> Cocos2dxHelper.runOnGLThread(() -> {
            Cocos2dxJavascriptJavaBridge.evalString(js);
        }));
    }

    // All products are treated as consumable
    private boolean isConsumable(String productId) {
        return true;
    }


    /**
     * Static entry points that forward to the singleton; js_init must be called before the other
     * two.
     */
    public static void js_init(String callbackName) {
        getInstance().init(callbackName);
    }

    /**
     * product_key must match a column-0 key of PRODUCT_MAP, and custom_data is passed unchanged to
     * the flow parameters.
     */
    public static void js_purchase(String product_key, String custom_data) {
        getInstance().purchase(product_key, custom_data);
    }

    public static void js_restorePurchases() {
        getInstance().restorePurchases();
    }
}
