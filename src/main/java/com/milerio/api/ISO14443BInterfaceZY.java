/*
 * Backend for readers that are not ReaderInterfaceAD, working on TagAll records and InvenParamSpec
 * lists rather than native calls. Parsing accepts only tags whose type matches the one flag and
 * copies them into an ISO14443BTag. Building inventory parameters changes the caller's list in
 * place, leaving exactly one ISO14443B entry, the new one, at its end.
 */
package com.milerio.api;

import com.evvivik.readlib.tag.TagAll;
import com.evvivik.readlib.util.Utils;
import com.milerio.util.InvenParamSpec;

import java.util.ArrayList;
import java.util.Iterator;

public class ISO14443BInterfaceZY extends ISO14443BInterface {
    @Override
    public int ISO14443B_ParseTagDataReport(Object data, ISO14443BTag iso14443bTag) {
        // data must be a TagAll; any other type throws ClassCastException.
        TagAll tagAll = (TagAll) data;
        String[] tagFlags = {"身份证"};

        // Returns -3, leaving the target tag untouched, when Utils.StringsHaveString does not find
        // the tag type among tagFlags.
        if (!Utils.StringsHaveString(tagFlags, tagAll.getTagType()))
            return -3;

        ISO14443BTag.TagAllGetIso14443BZY(iso14443bTag, tagAll);
        return 0;
    }

    @Override
    public Object ISO14443B_CreateInvenParam(Object invenParamSpecList, byte antennaID, byte afi, byte slot_type) {
        ArrayList<InvenParamSpec> listParam = (ArrayList<InvenParamSpec>) invenParamSpecList;
        InvenParamSpec param = new InvenParamSpec();
        param.setAgreementNanme("ISO14443B");
        param.setAntennaID(antennaID);
        param.setAfi(afi);
        param.setSlot_type(slot_type);
        // A null list gives null, and the spec built above is dropped.
        if (invenParamSpecList == null) {

            return null;
        } else if (listParam.size() == 0) {

            listParam.add(param);
            return listParam;
        } else {
            // replace any existing ISO14443B entry with the new one
            for (Iterator it = listParam.iterator(); it.hasNext(); ) {

                InvenParamSpec s = (InvenParamSpec) it.next();

                // Uses contains, not equals, so any name holding ISO14443B is removed. For
                // example, [ISO15693, ISO14443B] becomes [ISO15693] and then [ISO15693, new spec].
                if (s.getAgreementNanme().contains("ISO14443B")) {

                    // Removing through the iterator keeps the loop valid; listParam.remove here
                    // would throw ConcurrentModificationException.
                    it.remove();
                }
            }
            listParam.add(param);
            return listParam;
        }
    }

    @Override
    public String GetTagNameById(long tagId) {
        // Gives the same name for every tagId.
        return "14443B_CARD";
    }
}
