/*
 * These tests check that PayResult reads resultStatus and the whole braced result body from an
 * Alipay-style result string. Semicolons and quotes inside the body are kept, an empty body gives
 * an empty string, and input that does not match the format, or is null, gives null.
 */
package com.vallavel.nicezu.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void readsStatusAndResult() {
        // The semicolon inside the quoted subject must not end the result field, so the entire
        // braced body is expected back.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"n\";subject=\"a;b\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"n\";subject=\"a;b\"&success=\"true\"", paid.getResult());

        PayResult unpaid = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", unpaid.getResultStatus());
        assertEquals("", unpaid.getResult());

        // Input that is not in the key={…} form yields a null status, and a null input yields a
        // null result instead of throwing.
        assertNull(new PayResult("garbage").getResultStatus());
        assertNull(new PayResult(null).getResult());
    }
}
