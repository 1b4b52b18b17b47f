/*
 * Plain data holder for one downloaded resource. Every field has a getter and a setter and nothing
 * else, so values are stored and read back exactly as set. Unset numbers stay 0 and unset strings
 * stay null. toString prints only the kind, the local path and a display name.
 */
package com.albeza.teacher.school.ziyuan.zydb;

/**
 * 一条资源下载记录(表 zy_download):下载完成时由详情页写入,我的下载页读出。
 * 字段名与各资源列表的 DataBean 相同,记录转成 json 后可直接交给对应的详情页。
 */
public class ZyDownloadBean {

    /**
     * The field names are what line a record up with the resource lists' DataBean, so renaming one
     * breaks that match even though the code still compiles.
     */
    private int zYKind;
    private String localUrl;
    private int areaId;
    private String areaName;
    private String author;
    private String copyrightTime;
    private int documentId;
    private int documentKind;
    private String documentName;
    /**
     * documentSize and fileSize are separate fields and nothing here keeps them equal, so each
     * must be set on its own.
     */
    private long documentSize;
    private String documentType;
    private int isOwn;
    private int periodId;
    private int subjectId;
    /**
     * Both times are held as long; narrowing either to int would cut large values.
     */
    private long updateTime;
    private long createTime;
    private long fileSize;
    private String fileSuffix;
    private String periodName;
    private String recourceLocalName;
    private int resourceLocalId;
    private int resourceType;
    private String resourceTypeName;
    private String subjectName;

    public int getzYKind() {
        return zYKind;
    }

    public void setzYKind(int zYKind) {
        this.zYKind = zYKind;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCopyrightTime() {
        return copyrightTime;
    }

    public void setCopyrightTime(String copyrightTime) {
        this.copyrightTime = copyrightTime;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public int getDocumentKind() {
        return documentKind;
    }

    public void setDocumentKind(int documentKind) {
        this.documentKind = documentKind;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public long getDocumentSize() {
        return documentSize;
    }

    public void setDocumentSize(long documentSize) {
        this.documentSize = documentSize;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public int getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(int isOwn) {
        this.isOwn = isOwn;
    }

    public int getPeriodId() {
        return periodId;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public String getRecourceLocalName() {
        return recourceLocalName;
    }

    public void setRecourceLocalName(String recourceLocalName) {
        this.recourceLocalName = recourceLocalName;
    }

    public int getResourceLocalId() {
        return resourceLocalId;
    }

    public void setResourceLocalId(int resourceLocalId) {
        this.resourceLocalId = resourceLocalId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceTypeName() {
        return resourceTypeName;
    }

    public void setResourceTypeName(String resourceTypeName) {
        this.resourceTypeName = resourceTypeName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public String toString() {
        // Shows documentName, and recourceLocalName only when documentName is null. Examples:
        // documentName "a.pdf" prints name=a.pdf; null with recourceLocalName "b" prints name=b;
        // both null prints name=null. An empty documentName is used as it is.
        return "ZyDownloadBean{zYKind=" + zYKind + ", localUrl=" + localUrl + ", name=" + (documentName != null ? documentName : recourceLocalName) + "}";
    }
}
