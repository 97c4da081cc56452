package com.igexin.sdk;

// SKELETON: filled by the push work.
public class Tag {
    private String name;
    public void setName(String name) { this.name = name; }
}
