package com.solbelio.businesscard.util;

import crypto.Encryptor;

public class EncyptUtils {
    String key="ENCRYPTION_KEY_PLACEHOLDER";
    String salt="YourSalt";
    byte[] iv = new byte[16];

    /*
     * @purpose to decrypt the value
     * */
    public String decrypt(String encrypted)
    {
        return Encryptor.create(key, salt,iv).decrypt(encrypted);

    }
    /*
     * @purpose to encrypt the value
     * */
    public String encyrpt(String value)
    {
            return Encryptor.create(key, salt,iv).encrypt(value);
    }

}
