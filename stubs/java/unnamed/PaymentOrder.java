/*
 * Stand-in for the payment gateway SDK's order, which the code calls through this unnamed class and
 * which cannot be had in this build. It keeps the order parameters (ORDER_ID, MID, TXN_AMOUNT, ...).
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PaymentOrder {

    private final Map<String, String> params;

    public PaymentOrder(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }
}
