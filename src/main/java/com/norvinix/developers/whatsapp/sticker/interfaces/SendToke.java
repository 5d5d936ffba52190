/*
 * Reports whether sending the device id and push token succeeded.
 */
package com.norvinix.developers.whatsapp.sticker.interfaces;

public interface SendToke {
    void setSuccess(boolean result);
}
