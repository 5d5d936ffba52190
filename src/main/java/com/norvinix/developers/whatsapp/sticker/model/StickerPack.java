/*
 * Value holder for one pack: eight public descriptive strings set in the constructor, and a
 * sticker list set separately that stays null until setStickers is called. Identity rests on
 * identifier alone, through both equals and hashCode. Two packs with the same identifier but
 * different names therefore count as equal in lists and sets.
 */
package com.norvinix.developers.whatsapp.sticker.model;

import java.util.List;

/**
 * A sticker pack as the provider hands it to WhatsApp. trayImageFile is the tray png's file name.
 */
public class StickerPack {
    /**
     * Must not be null: equals and hashCode call methods on it and would throw otherwise.
     */
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    /**
     * Not set by the constructor; getStickers returns null until setStickers has run.
     */
    private List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    /**
     * One pack per identifier, as WhatsApp tells packs apart by it.
     */
    @Override
    public boolean equals(Object other) {
        // Only the receiver's identifier is dereferenced, so a null identifier on the other pack
        // simply compares as unequal.
        return other instanceof StickerPack && identifier.equals(((StickerPack) other).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
