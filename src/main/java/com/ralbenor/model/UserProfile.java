/*
 * Holds the four values of one media download, set once by the constructor and read back through
 * getters; with no setters, an instance does not change after construction.
 */
package com.ralbenor.model;

/**
 * One media file to download: the record id, the file extension, the remote path and the local
 * file name.
 */
public class UserProfile {

    private Long id;
    private String extension;
    private String remotePath;
    private String localFileName;

    /**
     * Stores the arguments as given, with no null or format checks.
     */
    public UserProfile(Long id, String extension, String remotePath, String localFileName) {
        this.id = id;
        this.extension = extension;
        this.remotePath = remotePath;
        this.localFileName = localFileName;
    }

    public Long getId() {
        return id;
    }

    public String getExtension() {
        return extension;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getLocalFileName() {
        return localFileName;
    }
}
