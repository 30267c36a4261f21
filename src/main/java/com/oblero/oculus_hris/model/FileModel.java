/*
 * Describes one picked picture by name, size and location, all as strings. It carries no
 * SerializedName keys, and being Serializable it can travel in an Intent extra; fileSize is text,
 * so nothing here can sum or compare sizes.
 */
package com.oblero.oculus_hris.model;

import java.io.Serializable;

/**
 * A picture offered by ImagePickerActivity; filePath holds a content Uri string.
 */
public class FileModel implements Serializable {

    private String fileName;

    private String fileSize;

    private String filePath;

    public FileModel(String fileName, String fileSize, String filePath) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }
}
