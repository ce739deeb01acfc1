/*
 * Checks that CallUrls builds the login address from PFURL and that NONE's getUrl1 returns PFURL1.
 */
package com.example.gszc.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CallUrlsTest {

    @Test
    public void givesFullAddresses() {
        assertEquals(CallUrls.PFURL + "ybtask_login", CallUrls.LOGIN.getUrl());
        assertEquals(CallUrls.PFURL1, CallUrls.NONE.getUrl1());
    }
}
