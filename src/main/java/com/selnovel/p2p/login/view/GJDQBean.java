package com.selnovel.p2p.login.view;

/** A phone region: its name and the pattern its numbers match. */
public class GJDQBean {
    private final String name;
    private final String pattern;

    public GJDQBean(String name, String pattern) {
        this.name = name;
        this.pattern = pattern;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }
}
