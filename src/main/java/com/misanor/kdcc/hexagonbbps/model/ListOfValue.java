package com.misanor.kdcc.hexagonbbps.model;

/**
 * One allowed value of a biller parameter, parsed by Gson from {"name", "value"}.
 */
public class ListOfValue {
    /**
     * Gson maps the JSON keys by field name, so these fields must stay name and value.
     */
    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
