/*
 * Command-line entry point that AES-encrypts a string, using the key's first 16 characters as the
 * IV, and prints the result in lowercase.
 */
package com.jieli.JLTuringAi.wifi.asr.aes;

public class uid_create {
    public static void main(String[] args) {
        String encryptString = "";
        String key = "";
        String uid = AESUtils.aesEncrypt(encryptString, key, key.substring(0, 16));
        System.out.println(uid.toLowerCase());
    }
}
