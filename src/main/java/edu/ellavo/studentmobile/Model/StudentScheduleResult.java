/*
 * Wraps one StudentScheduleResult_ under the JSON key StudentScheduleResult, so Gson can map a
 * response that nests the schedule one level down. Gson uses the no-argument constructor to create
 * it, while the other constructor and the setter fill the same single field.
 */
package edu.ellavo.studentmobile.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentScheduleResult {

    @SerializedName("StudentScheduleResult")
    @Expose
    private StudentScheduleResult_ studentScheduleResult;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StudentScheduleResult() {
    }

    /**
     * 
     * @param studentScheduleResult
     */
    public StudentScheduleResult(StudentScheduleResult_ studentScheduleResult) {
        super();
        this.studentScheduleResult = studentScheduleResult;
    }

    /**
     * 
     * @return
     *     The studentScheduleResult
     */
    public StudentScheduleResult_ getStudentScheduleResult() {
        return studentScheduleResult;
    }

    /**
     * 
     * @param studentScheduleResult
     *     The StudentScheduleResult
     */
    public void setStudentScheduleResult(StudentScheduleResult_ studentScheduleResult) {
        this.studentScheduleResult = studentScheduleResult;
    }

}
