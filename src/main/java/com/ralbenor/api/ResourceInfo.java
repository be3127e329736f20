package com.ralbenor.api;

/**
 * Values are set only in the constructor and none is validated, so any getter may return null.
 */
public class ResourceInfo {

    private String name;

    private String path;

    private String type;

    private String extra;

    public ResourceInfo(String name, String path, String type, String extra) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.extra = extra;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }
    
}
