/*
 * Routes ISO 14443B tag calls to a backend matched to the reader type. The reader overload of
 * ISO14443B_CreateInvenParam takes the reader's InterfaceImpl and stores a new
 * ISO14443BInterfaceAD on it for a ReaderInterfaceAD, or an ISO14443BInterfaceZY otherwise. It
 * then builds the parameters with that backend. Parsing and name lookup forward to the stored
 * backend, so that call must run on this instance first.
 */
package com.milerio.api;

import com.milerio.def.InterfaceImpl;

public class ISO14443BInterface {
    private InterfaceImpl anInterface = null;

    public int ISO14443B_ParseTagDataReport(Object data, ISO14443BTag iso14443bTag) {
        if (anInterface == null || anInterface.getIso14443BInterface() == null) return -5;
        return anInterface.getIso14443BInterface().ISO14443B_ParseTagDataReport(data, iso14443bTag);
    }

    public String GetTagNameById(long tagId) {
        if (anInterface == null || anInterface.getIso14443BInterface() == null) return "";
        return anInterface.getIso14443BInterface().GetTagNameById(tagId);
    }

    /**
     * Returns an empty string, not null or -5, when no backend has been installed yet.
     */
    public Object ISO14443B_CreateInvenParam(Object param, byte antId, byte afi, byte slotType) {
        if (anInterface == null || anInterface.getIso14443BInterface() == null) return "";
        return anInterface.getIso14443BInterface().ISO14443B_CreateInvenParam(param, antId, afi, slotType);
    }

    public Object ISO14443B_CreateInvenParam(ADReaderInterface adReaderInterface, Object invenParamSpecList, byte antennaID, byte afi, byte slot_type) {
        // Any missing link gives the Integer -5 instead of a parameter list; on success each call
        // replaces any earlier backend with a new one.
        if (adReaderInterface == null || adReaderInterface.getAnInterface() == null || adReaderInterface.getAnInterface().getAdReaderInterface() == null)
            return -5;
        anInterface = adReaderInterface.getAnInterface();
        if (anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
            anInterface.setIso14443BInterface(new ISO14443BInterfaceAD());
        } else {
            anInterface.setIso14443BInterface(new ISO14443BInterfaceZY());
        }
        return anInterface.getIso14443BInterface().ISO14443B_CreateInvenParam(invenParamSpecList, antennaID, afi, slot_type);
    }
}
