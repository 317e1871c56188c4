/*
 * Produces HTTP-signature header values for one request. The payload is SHA-256 hashed. A
 * newline-joined signing string of host, date, request target, digest and merchant id is then
 * built and signed with HMAC-SHA256 under a Base64-decoded secret. The header values come back in
 * a map.
 */
package com.velnelor.apigee.gateway;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureGenerator {

    /**
     * Hashes the UTF-8 bytes and Base64-encodes the 32-byte result.
     */
    public static String generateDigest(String payload) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(payload.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-256 algorithm not found", e);
        }
    }

    /**
     * The secret must be Base64 text, since Base64 decoding throws IllegalArgumentException on
     * anything else.
     */
    public static String generateHMACSHA256Signature(String secretKey, String data) throws NoSuchAlgorithmException, InvalidKeyException {
        //Base64 decode the secret key
        byte[] secretKeyBytes = Base64.getDecoder().decode(secretKey);
        SecretKeySpec signingKey = new SecretKeySpec(secretKeyBytes, "HmacSHA256");

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);

        byte[] signatureBytes = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signatureBytes);
    }       

    public static Map<String, String> getHttpSignature(String path,String apiMethodType,String API_KEY_ID,String API_HOST,String API_MERCHANT_ID,String API_KEY_SECRET,String payload) throws NoSuchAlgorithmException, InvalidKeyException {
   
            Map<String, String> resultMap = new HashMap<>();

            // The header names listed here must stay in the same order as the lines appended
            // below, or the signature will not match.
            String headerParams = "keyid=\"" + API_KEY_ID +
                            "\", algorithm=\"HmacSHA256\", headers=\"host date request-target digest v-c-merchant-id\"";

            StringBuilder signatureParams = new StringBuilder();
            signatureParams.append("host: ").append(API_HOST).append("\n");

            // The date is taken once and reused in both the signed string and the returned
            // "v-c-date", so the two always agree.
            String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
            signatureParams.append("date: ").append(date).append("\n");


            // Lowercases the method, e.g. "POST" with "/orders" gives "post /orders".
            String requestTarget = apiMethodType.toLowerCase() + " " + path;

            signatureParams.append("request-target: ").append(requestTarget).append("\n");

            String digest = generateDigest(payload);

            signatureParams.append("digest: SHA-256=").append(digest).append("\n");
            // This last line has no trailing newline.
            signatureParams.append("v-c-merchant-id: ").append(API_MERCHANT_ID);

        
            String signature = generateHMACSHA256Signature(API_KEY_SECRET, signatureParams.toString());
            headerParams += ", signature=\"" + signature + "\"";
             
            // The "signature" entry holds the full parameter string with the signature appended,
            // and the "digest" entry carries the "SHA-256=" prefix.
            resultMap.put("signature" , headerParams);
            resultMap.put("digest", "SHA-256="+digest);
            resultMap.put("v-c-date", date);   

        return resultMap;
    }
}
