package edu.ellavo.studentmobile.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Objpay {


    @SerializedName("BuildingNo")
    @Expose
    private String buildingNo;
    @SerializedName("CLASSROOM_ID")
    @Expose
    private String cLASSROOMID;
    @SerializedName("COURSE_CODE")
    @Expose
    private String cOURSECODE;
    @SerializedName("DAY")
    @Expose
    private String dAY;

    @SerializedName("DeleieverSchedule")
    @Expose
    private Object deleieverSchedule;
    @SerializedName("END_TIME")
    @Expose
    private String eNDTIME;
    @SerializedName("FROM_TIME")
    @Expose
    private String fROMTIME;
    @SerializedName("Floor")
    @Expose
    private String floor;
    @SerializedName("InstructorName")
    @Expose
    private String instructorName;
    @SerializedName("JobTitle")
    @Expose
    private String jobTitle;

    @SerializedName("Partition")
    @Expose
    private String partition;

    @SerializedName("RoomNo")
    @Expose
    private String roomNo;

    @SerializedName("Section_ID")
    @Expose
    private String sectionID;


    /**
     * No args constructor for use in serialization
     *
     */
    public Objpay() {
    }

    /**
     * @param deleieverSchedule
     * @param buildingNo
     * @param eNDTIME
     * @param dAY
     * @param cOURSECODE
     * @param floor
     * @param fROMTIME
     * @param partition
     * @param cLASSROOMID
     * @param jobTitle
     * @param sectionID
     * @param roomNo
     * @param instructorName
     */
    public Objpay(String buildingNo, String cLASSROOMID, String cOURSECODE, String dAY, Object deleieverSchedule, String eNDTIME, String fROMTIME, String floor, String instructorName, String jobTitle, String partition, String roomNo, String sectionID) {
        super();
        this.buildingNo = buildingNo;
        this.cLASSROOMID = cLASSROOMID;
        this.cOURSECODE = cOURSECODE;
        this.dAY = dAY;
        this.deleieverSchedule = deleieverSchedule;
        this.eNDTIME = eNDTIME;
        this.fROMTIME = fROMTIME;
        this.floor = floor;
        this.instructorName = instructorName;
        this.jobTitle = jobTitle;
        this.partition = partition;
        this.roomNo = roomNo;
        this.sectionID = sectionID;
    }

    /**
     *
     * @return
     * The buildingNo
     */
    public String getBuildingNo() {
        return buildingNo;
    }

    /**
     *
     * @param buildingNo
     * The BuildingNo
     */
    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    /**
     *
     * @return
     * The cLASSROOMID
     */
    public String getCLASSROOMID() {
        return cLASSROOMID;
    }

    /**
     *
     * @param cLASSROOMID
     * The CLASSROOM_ID
     */
    public void setCLASSROOMID(String cLASSROOMID) {
        this.cLASSROOMID = cLASSROOMID;
    }

    /**
     *
     * @return
     * The cOURSECODE
     */
    public String getCOURSECODE() {
        return cOURSECODE;
    }

    /**
     *
     * @param cOURSECODE
     * The COURSE_CODE
     */
    public void setCOURSECODE(String cOURSECODE) {
        this.cOURSECODE = cOURSECODE;
    }

    /**
     *
     * @return
     * The dAY
     */
    public String getDAY() {
        return dAY;
    }

    /**
     *
     * @param dAY
     * The DAY
     */
    public void setDAY(String dAY) {
        this.dAY = dAY;
    }


    /**
     *
     * @return
     * The deleieverSchedule
     */
    public Object getDeleieverSchedule() {
        return deleieverSchedule;
    }

    /**
     *
     * @param deleieverSchedule
     * The DeleieverSchedule
     */
    public void setDeleieverSchedule(Object deleieverSchedule) {
        this.deleieverSchedule = deleieverSchedule;
    }

    /**
     *
     * @return
     * The eNDTIME
     */
    public String getENDTIME() {
        return eNDTIME;
    }

    /**
     *
     * @param eNDTIME
     * The END_TIME
     */
    public void setENDTIME(String eNDTIME) {
        this.eNDTIME = eNDTIME;
    }

    /**
     *
     * @return
     * The fROMTIME
     */
    public String getFROMTIME() {
        return fROMTIME;
    }

    /**
     *
     * @param fROMTIME
     * The FROM_TIME
     */
    public void setFROMTIME(String fROMTIME) {
        this.fROMTIME = fROMTIME;
    }

    /**
     *
     * @return
     * The floor
     */
    public String getFloor() {
        return floor;
    }

    /**
     *
     * @param floor
     * The Floor
     */
    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     *
     * @return
     * The instructorName
     */
    public String getInstructorName() {
        return instructorName;
    }

    /**
     *
     * @param instructorName
     * The InstructorName
     */
    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    /**
     *
     * @return
     * The jobTitle
     */
    public String getJobTitle() {
        return jobTitle;
    }

    /**
     *
     * @param jobTitle
     * The JobTitle
     */
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     *
     * @return
     * The partition
     */
    public String getPartition() {
        return partition;
    }

    /**
     *
     * @param partition
     * The Partition
     */
    public void setPartition(String partition) {
        this.partition = partition;
    }

    /**
     *
     * @return
     * The roomNo
     */
    public String getRoomNo() {
        return roomNo;
    }

    /**
     *
     * @param roomNo
     * The RoomNo
     */
    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    /**
     *
     * @return
     * The sectionID
     */
    public String getSectionID() {
        return sectionID;
    }

    /**
     *
     * @param sectionID
     * The Section_ID
     */
    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }



}
