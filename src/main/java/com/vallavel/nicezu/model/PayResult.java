/*
 * Parses the payment SDK's answer into its three fields and can write them back in the same shape.
 * The constructor splits the raw text into key={value} parts and copies each known key's value.
 */
package com.vallavel.nicezu.model;

/**
 * The payment SDK's answer: resultStatus={...};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Splits only at a ';' that is followed by a key and "={", so semicolons inside a value
        // survive: "resultStatus={x};memo={};result={a;b}" gives three parts, and result is "a;b".
        for (String part : rawResult.split(";(?=\\w+=\\{)")) {
            int start = part.indexOf("={");
            // Uses the last '}' so braces inside a value are kept.
            int end = part.lastIndexOf('}');
            // A part with no "={" or with no closing brace after it is skipped, and unknown keys
            // fall through the switch; the fields they would set stay null.
            if (start < 0 || end < start) {
                continue;
            }
            String value = part.substring(start + 2, end);
            switch (part.substring(0, start)) {
                case "resultStatus":
                    resultStatus = value;
                    break;
                case "result":
                    result = value;
                    break;
                case "memo":
                    memo = value;
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // A field that was never parsed prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
