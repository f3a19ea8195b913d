/*
 * Holds an app's name, instruction and declaration text, set once by the constructor; the class
 * offers getters only.
 */
package com.bradabex.master.models;

public class AppDetailModel {
    String name;
    String instruction;
    String declaration;

    /**
     * Takes the three strings in the order name, instruction, declaration.
     */
    public AppDetailModel(String name, String instruction,String declaration) {
        this.name = name;
        this.instruction = instruction;
        this.declaration = declaration;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getName() {
        return name;
    }
}
