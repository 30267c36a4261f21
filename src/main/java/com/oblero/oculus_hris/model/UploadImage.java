/*
 * Request body that Gson serializes to JSON keys ImageString and EmployeeId, both strings.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class UploadImage {

      @SerializedName("ImageString")
      public String ImageString;

      @SerializedName("EmployeeId")
      public String  EmployeeId;

}
