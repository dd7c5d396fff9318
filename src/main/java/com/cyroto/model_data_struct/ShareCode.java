/*
 * Holds a six-character code as six separate char fields, each readable and replaceable on its
 * own. toString joins them in order into one six-character string. Every position is set by the
 * constructor, so there is no partially filled state.
 */
package com.cyroto.model_data_struct;

public class ShareCode {
    private char codeOne;
    private char codeTwo;
    private char codeThree;
    private char codeFour;
    private char codeFive;
    private char codeSix;

    /**
     * The arguments are positional: the first one becomes the first character of toString, the
     * sixth one the last.
     */
    public ShareCode(char codeOne, char codeTwo, char codeThree, char codeFour, char codeFive, char codeSix) {
        this.codeOne = codeOne;
        this.codeTwo = codeTwo;
        this.codeThree = codeThree;
        this.codeFour = codeFour;
        this.codeFive = codeFive;
        this.codeSix = codeSix;
    }

    public char getCodeOne() {
        return codeOne;
    }

    public void setCodeOne(char codeOne) {
        this.codeOne = codeOne;
    }

    public char getCodeTwo() {
        return codeTwo;
    }

    public void setCodeTwo(char codeTwo) {
        this.codeTwo = codeTwo;
    }

    public char getCodeThree() {
        return codeThree;
    }

    public void setCodeThree(char codeThree) {
        this.codeThree = codeThree;
    }

    public char getCodeFour() {
        return codeFour;
    }

    public void setCodeFour(char codeFour) {
        this.codeFour = codeFour;
    }

    public char getCodeFive() {
        return codeFive;
    }

    public void setCodeFive(char codeFive) {
        this.codeFive = codeFive;
    }

    public char getCodeSix() {
        return codeSix;
    }

    public void setCodeSix(char codeSix) {
        this.codeSix = codeSix;
    }

    @Override
    public String toString() {
        // Starting from the empty string forces string concatenation. Without it, char operands
        // would be added as ints, so 'A' + 'B' gives 131, not "AB". With '1' through '6' the
        // result is "123456".
        return "" + codeOne + codeTwo + codeThree + codeFour + codeFive + codeSix;
    }
}
