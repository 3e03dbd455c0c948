package edu.ellavo.studentmobile.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentScheduleResult_ {

    @SerializedName("objPay")
    @Expose
    private List<Objpay> objPay = null;
    @SerializedName("objResult")
    @Expose
    private ObjResult objResult;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StudentScheduleResult_() {
    }

    /**
     * 
     * @param objPay
     * @param objResult
     */
    public StudentScheduleResult_(List<Objpay> objPay, ObjResult objResult) {
        super();
        this.objPay = objPay;
        this.objResult = objResult;
    }

    /**
     * 
     * @return
     *     The objPay
     */
    public List<Objpay> getObjPay() {
        return objPay;
    }

    /**
     * 
     * @param objPay
     *     The objPay
     */
    public void setObjPay(List<Objpay> objPay) {
        this.objPay = objPay;
    }

    /**
     * 
     * @return
     *     The objResult
     */
    public ObjResult getObjResult() {
        return objResult;
    }

    /**
     * 
     * @param objResult
     *     The objResult
     */
    public void setObjResult(ObjResult objResult) {
        this.objResult = objResult;
    }

}
