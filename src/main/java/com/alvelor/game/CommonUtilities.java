package com.alvelor.game;

/**
 * Helper class used to store configurations for Push.
 */
public class CommonUtilities {

    /**
     * Google project's SENDER_ID
     */
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Key for retrieving the message on the intent above
     */
    public static final String EXTRA_MESSAGE = "message";

}
