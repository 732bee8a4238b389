/*
 * Carries one summary row: an Id, transfer date, ring number and total, an abnormal flag, line,
 * project and section names, line and work state codes with names, colour values, an earth
 * average, a conversion state, and coded readings each paired with an int colour. Every field is
 * private, unlike the all-public TbmLimitView, so values are reached only through the getters and
 * setters. Those accessors store and return arguments as given, with no checks or conversion.
 */
package net.solsaro.android.talos.dto;

public class TbmOverviewSY {
    private  String Id;
    private  String TransfersDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTransfersDate() {
        return TransfersDate;
    }

    public void setTransfersDate(String transfersDate) {
        TransfersDate = transfersDate;
    }

    /**
     * RingNum and RingTotal are Strings, so a progress figure such as 120 of 800 rings has to be
     * parsed by the caller; both start as null.
     */
    public String getRingNum() {
        return RingNum;
    }

    public void setRingNum(String ringNum) {
        RingNum = ringNum;
    }

    public String getRingTotal() {
        return RingTotal;
    }

    public void setRingTotal(String ringTotal) {
        RingTotal = ringTotal;
    }

    /**
     * The field is IsAbnormal but the accessors are isAbnormal and setAbnormal, so bean
     * introspection sees a property named abnormal; it defaults to false.
     */
    public boolean isAbnormal() {
        return IsAbnormal;
    }

    public void setAbnormal(boolean abnormal) {
        IsAbnormal = abnormal;
    }

    public String getLineName() {
        return LineName;
    }

    public void setLineName(String lineName) {
        LineName = lineName;
    }

    public String getLineStateCode() {
        return LineStateCode;
    }

    public void setLineStateCode(String lineStateCode) {
        LineStateCode = lineStateCode;
    }

    public String getLineStateName() {
        return LineStateName;
    }

    public void setLineStateName(String lineStateName) {
        LineStateName = lineStateName;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getWorkStateName() {
        return WorkStateName;
    }

    public void setWorkStateName(String workStateName) {
        WorkStateName = workStateName;
    }

    public String getWorkStateCode() {
        return WorkStateCode;
    }

    public void setWorkStateCode(String workStateCode) {
        WorkStateCode = workStateCode;
    }

    public String getBgColor() {
        return BgColor;
    }

    public void setBgColor(String bgColor) {
        BgColor = bgColor;
    }

    /**
     * Field declarations sit between accessor groups; Java does not tie a field's position to its
     * accessors, so moving them changes no behaviour.
     */
    private  String RingNum;
    private  String RingTotal;
    private  boolean IsAbnormal ;
    private  String LineName;
    private  String LineStateCode;
    private  String LineStateName;
    private  String ProjectName;
    private  String SectionName;
    private  String WorkStateName;
    private  String WorkStateCode;
    private  String BgColor;

    public String getEarthAvg() {
        return EarthAvg;
    }

    public void setEarthAvg(String earthAvg) {
        EarthAvg = earthAvg;
    }

    private  String EarthAvg;

    public String getCnvtColor() {
        return CnvtColor;
    }

    public void setCnvtColor(String cnvtColor) {
        CnvtColor = cnvtColor;
    }

    private  String CnvtColor;

    /**
     * ConvertState is an int, so an instance that is never set reports 0 rather than null.
     */
    public int getConvertState() {
        return ConvertState;
    }

    public void setConvertState(int convertState) {
        ConvertState = convertState;
    }

    private int ConvertState;

    public String getB001() {
        return B001;
    }

    public void setB001(String b001) {
        B001 = b001;
    }

    /**
     * Each coded value such as B001 is a String, while its colour partner is an int defaulting to
     * 0; the two are independent fields, and setting one never touches the other.
     */
    public int getB001Color() {
        return B001Color;
    }

    public void setB001Color(int b001Color) {
        B001Color = b001Color;
    }

    public String getB004() {
        return B004;
    }

    public void setB004(String b004) {
        B004 = b004;
    }

    public int getB004Color() {
        return B004Color;
    }

    public void setB004Color(int b004Color) {
        B004Color = b004Color;
    }

    public String getB006() {
        return B006;
    }

    public void setB006(String b006) {
        B006 = b006;
    }

    public int getB006Color() {
        return B006Color;
    }

    public void setB006Color(int b006Color) {
        B006Color = b006Color;
    }

    public String getB015() {
        return B015;
    }

    public void setB015(String b015) {
        B015 = b015;
    }

    public int getB015Color() {
        return B015Color;
    }

    public void setB015Color(int b015Color) {
        B015Color = b015Color;
    }

    public String getB016() {
        return B016;
    }

    public void setB016(String b016) {
        B016 = b016;
    }

    public int getB016Color() {
        return B016Color;
    }

    public void setB016Color(int b016Color) {
        B016Color = b016Color;
    }

    private  String B001;
    private  int B001Color;

    private  String B004;
    private  int B004Color;

    private  String B006;
    private  int B006Color;

    private  String B015;
    private  int B015Color;


    private  String B016;
    private  int B016Color;

    /**
     * K002 has no colour partner, unlike the B-coded values above.
     */
    public String getK002() {
        return K002;
    }

    public void setK002(String k002) {
        K002 = k002;
    }

    private  String K002;

    /**
     * Tbmtype keeps a lower-case t after the capital, so its accessors are getTbmtype and
     * setTbmtype, not getTbmType.
     */
    public String getTbmtype() {
        return Tbmtype;
    }

    public void setTbmtype(String tbmtype) {
        Tbmtype = tbmtype;
    }

    private  String Tbmtype;


}
