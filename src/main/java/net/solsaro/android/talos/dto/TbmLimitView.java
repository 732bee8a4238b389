/*
 * Holds one set of limit settings: province, city, project, section, line and field identifiers,
 * names and codes, a ring range given by BeginRing and EndRing, red and yellow upper and lower
 * bounds, and an AtEnd flag. Every field is public and also has a plain getter and setter, so
 * writing through either route changes the same value. Nothing is validated or converted on the
 * way in or out, and TbmViewDataLimit keeps a list of these objects.
 */
package net.solsaro.android.talos.dto;

public class TbmLimitView {
    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getLineId() {
        return LineId;
    }

    public void setLineId(String lineId) {
        LineId = lineId;
    }

    public String getFieldId() {
        return FieldId;
    }

    public void setFieldId(String fieldId) {
        FieldId = fieldId;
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

    public String getLineFlag() {
        return LineFlag;
    }

    public void setLineFlag(String lineFlag) {
        LineFlag = lineFlag;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public String getFieldCode() {
        return FieldCode;
    }

    public void setFieldCode(String fieldCode) {
        FieldCode = fieldCode;
    }

    /**
     * Ring numbers are ints that default to 0 on a new instance; neither setter checks the other,
     * so BeginRing 10 with EndRing 5 is stored exactly as given.
     */
    public int getBeginRing() {
        return BeginRing;
    }

    public void setBeginRing(int beginRing) {
        BeginRing = beginRing;
    }

    public int getEndRing() {
        return EndRing;
    }

    public void setEndRing(int endRing) {
        EndRing = endRing;
    }

    /**
     * The red and yellow bounds are Strings, not numbers, so code comparing a reading against them
     * must parse them itself; an unset bound stays null, and "10" and "10.0" are different values
     * here.
     */
    public String getRedMax() {
        return RedMax;
    }

    public void setRedMax(String redMax) {
        RedMax = redMax;
    }

    public String getRedMin() {
        return RedMin;
    }

    public void setRedMin(String redMin) {
        RedMin = redMin;
    }

    public String getYellowMax() {
        return YellowMax;
    }

    public void setYellowMax(String yellowMax) {
        YellowMax = yellowMax;
    }

    public String getYellowMin() {
        return YellowMin;
    }

    public void setYellowMin(String yellowMin) {
        YellowMin = yellowMin;
    }

    /**
     * With this is/set pair, JavaBeans introspection names the boolean property atEnd; the field
     * itself defaults to false.
     */
    public boolean isAtEnd() {
        return AtEnd;
    }

    public void setAtEnd(boolean atEnd) {
        AtEnd = atEnd;
    }

    /**
     * Fields keep an initial capital letter, so anything that maps by field name rather than by
     * accessor sees ProvinceId, not provinceId.
     */
    public  String ProvinceId;
    public  String CityId;
    public  String ProjectId;
    public  String SectionId;
    public  String LineId;
    public  String FieldId;
    public  String LineName ;
    public  String LineCode;
    public  String LineFlag;

    public  String SectionName;
    public  String ProjectName;
    public  String FieldName ;
    public  String FieldCode;

    public  int BeginRing ;
    public  int EndRing;

    public  String RedMax;
    public  String RedMin;

    public  String YellowMax;
    public  String YellowMin;

    public  boolean AtEnd ;
}
