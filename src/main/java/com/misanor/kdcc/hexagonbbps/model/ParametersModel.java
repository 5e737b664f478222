/*
 * Describes one input parameter: its name and sequence, its data type, a regex with an error
 * message, an optional flag and a list of allowed values. The class stores these rules but applies
 * none of them.
 */
package com.misanor.kdcc.hexagonbbps.model;

import java.util.ArrayList;

public class ParametersModel {
    /**
     * seq is text, so sorting parameters by it as a string places "10" before "2".
     */
    public String seq;
    public String data_type;
    public String parameter_name;
    public String error_message;
    /**
     * Starts as null rather than empty, so code must check for null before iterating when no list
     * was set.
     */
    public ArrayList<ListOfValue> listOfValues = null;
    /**
     * Stored as a raw pattern string; nothing here compiles it or checks that it is valid.
     */
    public String regex;
    public String optional;

    public String getData_type() {
        return data_type;
    }

    public String getError_message() {
        return error_message;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this object.
     */
    public ArrayList<ListOfValue> getListOfValues() {
        return listOfValues;
    }

    public String getOptional() {
        return optional;
    }

    public String getParameter_name() {
        return parameter_name;
    }

    public String getRegex() {
        return regex;
    }

    public String getSeq() {
        return seq;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setListOfValues(ArrayList<ListOfValue> listOfValues) {
        this.listOfValues = listOfValues;
    }

    public void setOptional(String optional) {
        this.optional = optional;
    }

    public void setParameter_name(String parameter_name) {
        this.parameter_name = parameter_name;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
