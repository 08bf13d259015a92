/*
 * Checks how a parameter set looks up air-protocol inventory parameters by type.
 */
package com.milerio.spec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SpecInvenParamSetTest {

    @Test
    public void findsEachProtocolsParamsAndTheNewestOfOneType() {
        SpecInvenParamSet set = SpecInvenParamSet.Create();
        SpecAIPInvenParamISO15693 first = SpecAIPInvenParamISO15693.create();
        first.m_aipType = 1;
        SpecAIPInvenParamISO14443B typeB = SpecAIPInvenParamISO14443B.create();
        SpecAIPInvenParamISO15693 newer = SpecAIPInvenParamISO15693.create();
        newer.m_aipType = 1;
        set.AddAirProtocol(first);
        set.AddAirProtocol(typeB);
        set.AddAirProtocol(newer);

        // Both ISO15693 parameters have type 1, and the one added last is the one returned.
        assertSame(newer, set.GetAirProtocolInvnParam(1));
        // typeB's m_aipType is never set here, yet a lookup by type 3 finds it.
        assertSame(typeB, set.GetAirProtocolInvnParam(3));
        assertNull(set.GetAirProtocolInvnParam(4));
        // A new set starts with its stop trigger disabled.
        assertFalse(set.m_StopTrigger.m_enable);
    }
}
