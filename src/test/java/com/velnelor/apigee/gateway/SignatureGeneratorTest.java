/*
 * Checks the signer's three outputs: a Base64 SHA-256 payload digest, a Base64 HMAC-SHA256 keyed
 * by a Base64-encoded secret, and the header map that ties them together. The full-signature test
 * recomputes its expected HMAC with the same class, so it pins down the signing string's layout
 * rather than a fixed output.
 */
package com.velnelor.apigee.gateway;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class SignatureGeneratorTest {

    // SHA-256 of the UTF-8 bytes of the euro sign
    private static final String EURO_DIGEST = "xMyQ7T0m8S1LCKdRQJcKeQQDXDHLtFFag/GbkAPADR0=";

    @Test
    public void digestIsBase64OfSha256() {
        assertEquals(EURO_DIGEST, SignatureGenerator.generateDigest("\u20ac"));
    }

    @Test(expected = NullPointerException.class)
    public void nullPayloadThrows() {
        SignatureGenerator.generateDigest(null);
    }

    // RFC 4231 test case 2, key "Jefe"
    @Test
    public void hmacMatchesRfc4231() throws Exception {
        assertEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=",
                SignatureGenerator.generateHMACSHA256Signature("SmVmZQ==", "what do ya want for nothing?"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void secretNotBase64Throws() throws Exception {
        // The secret is Base64-decoded before use, so illegal characters fail there with
        // IllegalArgumentException.
        SignatureGenerator.generateHMACSHA256Signature("not base64!", "data");
    }

    @Test
    public void httpSignatureSignsHeadersInOrder() throws Exception {
        Map<String, String> headers = SignatureGenerator.getHttpSignature("/pay", "POST", "key-1", "api.example.test", "merchant-1", "SmVmZQ==", "\u20ac");
        // The date is time-dependent, so the expected signing string reuses the returned date
        // header. The method is lowercased, and the lines are joined by newlines with none after
        // the last.
        String signed = "host: api.example.test\n"
                + "date: " + headers.get("v-c-date") + "\n"
                + "request-target: post /pay\n"
                + "digest: SHA-256=" + EURO_DIGEST + "\n"
                + "v-c-merchant-id: merchant-1";
        assertEquals("keyid=\"key-1\", algorithm=\"HmacSHA256\", headers=\"host date request-target digest v-c-merchant-id\", signature=\""
                + SignatureGenerator.generateHMACSHA256Signature("SmVmZQ==", signed) + "\"", headers.get("signature"));
        assertEquals("SHA-256=" + EURO_DIGEST, headers.get("digest"));
        // The map holds exactly the signature, digest and date entries read above.
        assertEquals(3, headers.size());
    }
}
