/*
 * Supplies the stored user name and password to the javax.mail framework whenever a mail session
 * asks this authenticator for credentials.
 */
package com.cydetia.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class PasswordAuthenticator extends Authenticator {

    private String userName;
    private String password;

    PasswordAuthenticator(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    protected final PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(this.userName, this.password);
    }
}
