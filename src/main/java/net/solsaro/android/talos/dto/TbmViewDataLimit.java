/*
 * Gathers one detailed view: line, state, colour and ring fields much like TbmOverviewSY's, plus
 * user and city identifiers, earth maximum, minimum and average, grouting totals, coded readings
 * and a list of TbmLimitView limit entries. Most fields are public and also have accessors, while
 * the J-coded readings, their colours, CnvtColor and TbmCode are private and reachable only
 * through getters and setters. Accessors store and return values exactly as given, and
 * numeric-looking readings stay Strings.
 */
package net.solsaro.android.talos.dto;

import java.util.List;

public class TbmViewDataLimit {
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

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
     * As in TbmOverviewSY, the field IsAbnormal is exposed as bean property abnormal through
     * isAbnormal and setAbnormal, and it defaults to false.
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

    public String getLineCode() {
        return LineCode;
    }

    public void setLineCode(String lineCode) {
        LineCode = lineCode;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public String getLineStateName() {
        return LineStateName;
    }

    public void setLineStateName(String lineStateName) {
        LineStateName = lineStateName;
    }

    public String getLineStateCode() {
        return LineStateCode;
    }

    public void setLineStateCode(String lineStateCode) {
        LineStateCode = lineStateCode;
    }

    /**
     * StateBgColor and BgColor are separate fields; setting one leaves the other unchanged.
     */
    public String getStateBgColor() {
        return StateBgColor;
    }

    public void setStateBgColor(String stateBgColor) {
        StateBgColor = stateBgColor;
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

    public String getTransfersDate() {
        return TransfersDate;
    }

    public void setTransfersDate(String transfersDate) {
        TransfersDate = transfersDate;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    /**
     * Earth readings are Strings, so a check such as max not below min needs parsing by the
     * caller, and an unset reading stays null.
     */
    public String getEarthMax() {
        return EarthMax;
    }

    public void setEarthMax(String earthMax) {
        EarthMax = earthMax;
    }

    public String getEarthMin() {
        return EarthMin;
    }

    public void setEarthMin(String earthMin) {
        EarthMin = earthMin;
    }

    public String getEarthAvg() {
        return EarthAvg;
    }

    public void setEarthAvg(String earthAvg) {
        EarthAvg = earthAvg;
    }

    /**
     * GroutingTotal is stored on its own, not computed from GroutingA to GroutingD, so setting
     * A=1, B=2, C=3 and D=4 still leaves the total at whatever was last set, or null.
     */
    public String getGroutingTotal() {
        return GroutingTotal;
    }

    public void setGroutingTotal(String groutingTotal) {
        GroutingTotal = groutingTotal;
    }

    public String getGroutingA() {
        return GroutingA;
    }

    public void setGroutingA(String groutingA) {
        GroutingA = groutingA;
    }

    public String getGroutingB() {
        return GroutingB;
    }

    public void setGroutingB(String groutingB) {
        GroutingB = groutingB;
    }

    public String getGroutingC() {
        return GroutingC;
    }

    public void setGroutingC(String groutingC) {
        GroutingC = groutingC;
    }

    public String getGroutingD() {
        return GroutingD;
    }

    public void setGroutingD(String groutingD) {
        GroutingD = groutingD;
    }

    /**
     * Public fields can be written directly, bypassing the setters; both routes reach the same
     * storage, so the getters see either kind of write.
     */
    public String Id;
    public String RingNum;
    public String RingTotal;
    public boolean IsAbnormal;
    public String LineName;
    public String LineCode;
    public String UserId;
    public String ProjectName;
    public String SectionName;
    public String LineStateName;
    public String LineStateCode;
    public String StateBgColor;
    public String WorkStateName;
    public String WorkStateCode;
    public String BgColor;
    public String TransfersDate;
    public String CityId;
    public String EarthMax;
    public String EarthMin;
    public String EarthAvg;
    /**
     * B006, B004, B001 and B002 are public with accessors below; unlike in TbmOverviewSY, none of
     * them has a colour partner here.
     */
    public String B006;
    public String B004;
    public String B001;
    public String B002;

    public String getB006() {
        return B006;
    }

    public void setB006(String b006) {
        B006 = b006;
    }

    public String getB004() {
        return B004;
    }

    public void setB004(String b004) {
        B004 = b004;
    }

    public String getB001() {
        return B001;
    }

    public void setB001(String b001) {
        B001 = b001;
    }

    public String getB002() {
        return B002;
    }

    public void setB002(String b002) {
        B002 = b002;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * in this object; it is null until set.
     */
    public List<TbmLimitView> getTbmLimitList() {
        return TbmLimitList;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list are visible
     * here too.
     */
    public void setTbmLimitList(List<TbmLimitView> tbmLimitList) {
        TbmLimitList = tbmLimitList;
    }

    public List<TbmLimitView> TbmLimitList;

    public String getJ411() {
        return J411;
    }

    public void setJ411(String j411) {
        J411 = j411;
    }

    /**
     * Colour partners here are Strings, whereas TbmOverviewSY keeps its B-coded colours as ints,
     * so code moving colours between the two must convert.
     */
    public String getJ411Color() {
        return J411Color;
    }

    public void setJ411Color(String j411Color) {
        J411Color = j411Color;
    }

    public String getJ412() {
        return J412;
    }

    public void setJ412(String j412) {
        J412 = j412;
    }

    public String getJ412Color() {
        return J412Color;
    }

    public void setJ412Color(String j412Color) {
        J412Color = j412Color;
    }

    public String getJ421() {
        return J421;
    }

    public void setJ421(String j421) {
        J421 = j421;
    }

    public String getJ421Color() {
        return J421Color;
    }

    public void setJ421Color(String j421Color) {
        J421Color = j421Color;
    }

    public String getJ422() {
        return J422;
    }

    public void setJ422(String j422) {
        J422 = j422;
    }

    public String getJ422Color() {
        return J422Color;
    }

    public void setJ422Color(String j422Color) {
        J422Color = j422Color;
    }

    public String getCnvtColor() {
        return CnvtColor;
    }

    public void setCnvtColor(String cnvtColor) {
        CnvtColor = cnvtColor;
    }

    public String getTbmCode() {
        return TbmCode;
    }

    public void setTbmCode(String tbmCode) {
        TbmCode = tbmCode;
    }

    /**
     * These fields are private, so unlike the public fields above they can be read and written
     * only through their accessors.
     */
    private String J411;
    private String J411Color;
    private String J412;
    private String J412Color;
    private String J421;
    private String J421Color;
    private String J422;
    private String J422Color;
    private String CnvtColor;
    private String TbmCode;

    /**
     * The grouting fields are public even though they follow the private block, because
     * declaration order does not affect access.
     */
    public String GroutingTotal;
    public String GroutingA;
    public String GroutingB;
    public String GroutingC;
    public String GroutingD;
}
