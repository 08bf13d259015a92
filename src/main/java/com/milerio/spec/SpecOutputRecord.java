/*
 * Describes one output operation by its number, mode, frequency and active and inactive values,
 * all starting at zero.
 */
package com.milerio.spec;

public class SpecOutputRecord extends Spec
{

    public static SpecOutputRecord create()
    {
        return new SpecOutputRecord();
    }
    public byte outputNum;
    public byte outputMode;
    public int outputFrequency;
    public int outputActive;
    public int outputInactive;


    public SpecOutputRecord()
    {
        outputNum = 0;
        outputMode = 0;
        outputFrequency = 0;
        outputActive = 0;
        outputInactive = 0;
    }
}
