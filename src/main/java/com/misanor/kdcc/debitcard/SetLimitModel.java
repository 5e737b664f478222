/*
 * Holds the status, message and per-channel limit values of a card limit exchange as strings, plus
 * an optional nested ResponseParameter. Each getter and setter only reads or writes its public
 * field. There is no constructor, so any field that has not been set stays null. The class
 * implements Serializable, so an instance can go wherever Serializable is required, such as an
 * Android Intent extra or Bundle. Every field is either a String or the nested type, which also
 * implements Serializable.
 */
package com.misanor.kdcc.debitcard;

import java.io.Serializable;

public class SetLimitModel implements Serializable {
    /**
     * responseCode, result, status, error and message are independent strings: nothing here links
     * one to another or checks their values.
     */
    public String responseCode;
    public String result;
    /**
     * cid and maskedCard are stored exactly as given; the class does no masking or formatting of
     * its own.
     */
    public String cid;
    public String maskedCard;
    public String cardStatus;
    public String status;
    public String error;
    public String message;
    public String response;
    public String bbpsResponse;
    public String cbsResponseCode;
    /**
     * The pos, ecom and atm values come in local and international pairs, held once without a
     * Limit suffix and again with one. These are separate fields, so setting posLocal leaves
     * posLocalLimit unchanged.
     */
    public String posLocal;
    public String posInt;
    public String ecomLocal;
    public String ecomInt;
    public String atmLocal;
    public String atmInt;
    /**
     * cardLimit and posLimit have no local or international counterpart in this class.
     */
    public String cardLimit;
    public String posLimit;
    public String posIntlLimit;
    public String ecomLocalLimit;
    public String ecomIntlLimit;
    public String atmLocalLimit;
    public String atmIntlLimit;
    public String posLocalLimit;

    /**
     * object and msg are two more free-form strings alongside message and response; their contents
     * are never parsed here.
     */
    public String object;
    public String msg;
    /**
     * Stays null until setResponseParameter is called.
     */
    public ResponseParameter responseParameter;

    public String getAtmInt() {
        return atmInt;
    }

    public String getAtmIntlLimit() {
        return atmIntlLimit;
    }

    public String getAtmLocal() {
        return atmLocal;
    }

    public String getAtmLocalLimit() {
        return atmLocalLimit;
    }

    public String getBbpsResponse() {
        return bbpsResponse;
    }

    public String getCardLimit() {
        return cardLimit;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCbsResponseCode() {
        return cbsResponseCode;
    }

    public String getCid() {
        return cid;
    }

    public String getEcomInt() {
        return ecomInt;
    }

    public String getEcomIntlLimit() {
        return ecomIntlLimit;
    }

    public String getEcomLocal() {
        return ecomLocal;
    }

    public String getEcomLocalLimit() {
        return ecomLocalLimit;
    }

    public String getError() {
        return error;
    }

    public String getMaskedCard() {
        return maskedCard;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getObject() {
        return object;
    }

    public String getPosInt() {
        return posInt;
    }

    public String getPosIntlLimit() {
        return posIntlLimit;
    }

    public String getPosLimit() {
        return posLimit;
    }

    public String getPosLocal() {
        return posLocal;
    }

    public String getPosLocalLimit() {
        return posLocalLimit;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setAtmInt(String atmInt) {
        this.atmInt = atmInt;
    }

    public void setAtmIntlLimit(String atmIntlLimit) {
        this.atmIntlLimit = atmIntlLimit;
    }

    public void setAtmLocal(String atmLocal) {
        this.atmLocal = atmLocal;
    }

    public void setAtmLocalLimit(String atmLocalLimit) {
        this.atmLocalLimit = atmLocalLimit;
    }

    public void setBbpsResponse(String bbpsResponse) {
        this.bbpsResponse = bbpsResponse;
    }

    public void setCardLimit(String cardLimit) {
        this.cardLimit = cardLimit;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCbsResponseCode(String cbsResponseCode) {
        this.cbsResponseCode = cbsResponseCode;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setEcomInt(String ecomInt) {
        this.ecomInt = ecomInt;
    }

    public void setEcomIntlLimit(String ecomIntlLimit) {
        this.ecomIntlLimit = ecomIntlLimit;
    }

    public void setEcomLocal(String ecomLocal) {
        this.ecomLocal = ecomLocal;
    }

    public void setEcomLocalLimit(String ecomLocalLimit) {
        this.ecomLocalLimit = ecomLocalLimit;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMaskedCard(String maskedCard) {
        this.maskedCard = maskedCard;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setPosInt(String posInt) {
        this.posInt = posInt;
    }

    public void setPosIntlLimit(String posIntlLimit) {
        this.posIntlLimit = posIntlLimit;
    }

    public void setPosLimit(String posLimit) {
        this.posLimit = posLimit;
    }

    public void setPosLocal(String posLocal) {
        this.posLocal = posLocal;
    }

    public void setPosLocalLimit(String posLocalLimit) {
        this.posLocalLimit = posLocalLimit;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseParameter(ResponseParameter responseParameter) {
        this.responseParameter = responseParameter;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ResponseParameter getResponseParameter() {
        return responseParameter;
    }

    /**
     * An inner, non-static class, so each instance can only be created through an enclosing
     * SetLimitModel (outer.new ResponseParameter()) and keeps a reference to it. Serializing it
     * therefore also serializes that enclosing object. It declares no fields.
     */
    public class ResponseParameter implements Serializable {
    }
}
