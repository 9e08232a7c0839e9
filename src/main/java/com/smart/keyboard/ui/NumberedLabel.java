/*
 * A mutable pair of an int and a String label; its fields are public and also reachable through
 * plain getters and setters.
 */
package com.smart.keyboard.ui;

public class NumberedLabel {
    public int number;
    public String label;

    public int getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
