package com.milerio.anapi;

/**
 * The anapi side of the api ISO14443B tag record.
 */
public class ISO14443BTag extends com.milerio.api.ISO14443BTag {
}
