/*
 * Outgoing description of an uploaded file. The constructor sets all four fields, and Gson writes
 * them under the keys shown, as the class has no getters for anything else to read them.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class FileUploadModel {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("FileType")
    private String fileType;

    @SerializedName("FileCategory")
    private String fileCategory;

    @SerializedName("FileName")
    private String fileName;

    public FileUploadModel(String employeeId, String fileType, String fileCategory, String fileName) {
        this.employeeId = employeeId;
        this.fileType = fileType;
        this.fileCategory = fileCategory;
        this.fileName = fileName;
    }
}
