/*
 * Boolean callback; the messaging service implements it to save ids only on true.
 */
package com.norvinix.adav.developers.whatsapp.sticker.interfaces;

public interface SendToke {

    public void setSuccess (boolean send);
}
