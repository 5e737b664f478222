package com.misanor.kdcc.navigation.model;

/**
 * One nominee relation from the GetNomineeCodes reply. {@code detail} is the text shown in the relation
 * spinner; {@code code} (the reply's "codeC") is what the update request sends as NOM_RELTN_CODE.
 */
public class NomineeCodeModel {
    /**
     * Holds the reply's "codeC" value, even though the field name is code.
     */
    public String code;
    public String detail;
    public String entityId;
    public String id;
    public String codeIdentity;
}
