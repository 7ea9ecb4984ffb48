package com.mc.sdk;

/**
 * Implemented by the game to hear about login, logout and the closing of the pay page.
 */
public interface MCListener {

    void login(String openId, String openKey);

    void logout();

    void payPageClose();
}
