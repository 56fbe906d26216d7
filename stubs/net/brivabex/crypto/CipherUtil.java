package net.brivabex.crypto;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the cipher that hides the app's key: the key stays hidden, so decrypt always
 * refuses.
 */
public class CipherUtil {

    public CipherUtil(String keyPhrase, byte[] salt) {
    }

    public String decrypt(byte[] data) throws GeneralSecurityException {
        throw new GeneralSecurityException("the key stays hidden");
    }
}
