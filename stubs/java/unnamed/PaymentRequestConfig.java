/*
 * Stand-in for the payment gateway SDK's merchant configuration, which the code calls through this
 * unnamed class and which cannot be had in this build. It keeps the merchant's URLs: the one that
 * makes the request checksum and the one that checks the response.
 */
package unnamed;

public class PaymentRequestConfig {

    private final String requestUrl;
    private final String responseUrl;

    public PaymentRequestConfig(String requestUrl, String responseUrl) {
        this.requestUrl = requestUrl;
        this.responseUrl = responseUrl;
    }

    String getRequestUrl() {
        return requestUrl;
    }

    String getResponseUrl() {
        return responseUrl;
    }
}
