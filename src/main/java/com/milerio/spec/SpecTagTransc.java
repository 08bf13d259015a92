package com.milerio.spec;

/**
 * A transaction with a connected tag; subclasses add the protocol's options.
 */
public class SpecTagTransc extends Spec
{
}
