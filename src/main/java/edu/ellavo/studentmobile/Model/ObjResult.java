/*
 * Holds a server operation result that Gson fills from the capitalised JSON keys "Message" and
 * "OperationStatus", exposed read-only through getters. The @Expose marks matter only when Gson is
 * built to exclude unmarked fields. The status is an Integer, so a response without that key
 * leaves it null rather than zero.
 */
package edu.ellavo.studentmobile.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjResult {

    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("OperationStatus")
    @Expose
    private Integer operationStatus;

    /**
     * 
     * @return
     *     The Message
     */
    public String getMessage() {
        return message;
    }

    /**
     * 
     * @return
     *     The OperationStatus
     */
    public Integer getOperationStatus() {
        return operationStatus;
    }
}
