package com.solrilix.travel.ui.main.bean;

import java.util.Map;

/**
 * Alipay's answer to an authorisation, read from the map its SDK returns. resultCode is the
 * result_code field inside the "result" text ("key=value&key=value..."); authorised means
 * resultStatus "9000" with resultCode "200".
 */
public class AuthResult {

    private final String resultStatus;
    private String resultCode;

    /**
     * @param removeBrackets whether values in the result text come wrapped in quotes or braces to
     *                       strip, e.g. result_code="200"
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                String value = pair.substring("result_code=".length());
                resultCode = removeBrackets ? value.replaceAll("^[\"{]+|[\"}]+$", "") : value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
