package com.milerio.anapi;

/**
 * The anapi side of the api ISO14443A tag record.
 */
public class ISO14443ATag extends com.milerio.api.ISO14443ATag {
}
