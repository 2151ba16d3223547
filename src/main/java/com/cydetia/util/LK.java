/*
 * Serializable holder for a byte array, a private key, a public key and a fixed error-message
 * prefix, with a getter and setter for each except the message, which has only a getter. equals
 * counts two instances as equal when their byte arrays match element by element, or are both null,
 * ignoring both keys. setKeyData keeps the caller's array, so later changes to it show up here.
 */
package com.cydetia.util;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

public class LK implements Serializable {

    /**
     * Ends with ": " so that an error code can be appended directly.
     */
    private String eMsg = "Unknown origin error. " + "Please contact the vendor. Error code: ";
    private byte[] hash;
    private PrivateKey pk;
    private PublicKey bk;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        LK lk = (LK) object;
        if (Arrays.equals(hash, lk.getKeyData())) {
            return true;
        }
        return false;
    }

    public byte[] getKeyData() {
        return hash;
    }

    public void setKeyData(byte[] hash) {
        this.hash = hash;
    }

    public String geteMsg() {
        return eMsg;
    }

    public PrivateKey getPK() {

        return pk;
    }

    public void setPK(PrivateKey pk) {
        this.pk = pk;
    }

    public PublicKey getBK() {

        return bk;
    }

    public void setBK(PublicKey bk) {
        this.bk = bk;
    }

}
