package com.solrilix.travel.ui.main.bean;

import java.util.Map;

/**
 * Alipay's answer to a payment, read from the map its SDK returns: resultStatus "9000" means
 * paid; result holds the signed result text.
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
