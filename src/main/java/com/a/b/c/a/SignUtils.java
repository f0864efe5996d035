/*
 * Verifies an RSA SHA-256 signature over a string with a Base64 public key, and turns every
 * failure into a false answer rather than an exception.
 */
package com.a.b.c.a;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Checks the IAP purchase data against its signature.
 */
public class SignUtils {

    /**
     * @param content   the purchase data as it came
     * @param sign      its SHA256WithRSA signature, Base64
     * @param publicKey the app's IAP public key, Base64 X.509
     * @return true only when the signature is content's, made with that key's private key
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            // The key bytes must be an X.509 SubjectPublicKeyInfo encoding, as
            // PublicKey.getEncoded() gives for RSA; a null key makes the decoder throw, and the
            // catch turns that into false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            // The content is verified as its UTF-8 bytes, so the signer must have used the same
            // encoding.
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
