package com.milerio.spec;

/**
 * Connecting parameters for ISO14443A PICCs (AIP id 2); subclasses set the tag id.
 */
public class SpecConnPrmsISO114443a extends SpecConnectParams
{
}
