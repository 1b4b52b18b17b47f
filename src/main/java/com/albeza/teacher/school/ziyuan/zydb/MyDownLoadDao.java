package com.albeza.teacher.school.ziyuan.zydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源下载记录的数据库操作。一个本地文件(localUrl)只留一条记录。
 * 核对磁盘时先对找到的每个文件调用 updateIsExists,再调用 deleteIsNotExists 删掉没有文件的记录。
 */
public class MyDownLoadDao {

    private static final String DB_NAME = "zy_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "zy_download";

    private final DbHelper helper;

    public MyDownLoadDao(Context context) {
        helper = new DbHelper(context);
    }

    /**
     * 新增一条下载记录;同一个本地文件再次下载时替换旧记录
     */
    public void add(ZyDownloadBean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            if (bean.getLocalUrl() != null) {
                db.delete(TABLE, "localUrl = ?", new String[]{bean.getLocalUrl()});
            }
            ContentValues values = new ContentValues();
            values.put("zYKind", bean.getzYKind());
            values.put("localUrl", bean.getLocalUrl());
            values.put("isExists", 0);
            values.put("areaId", bean.getAreaId());
            values.put("areaName", bean.getAreaName());
            values.put("author", bean.getAuthor());
            values.put("copyrightTime", bean.getCopyrightTime());
            values.put("documentId", bean.getDocumentId());
            values.put("documentKind", bean.getDocumentKind());
            values.put("documentName", bean.getDocumentName());
            values.put("documentSize", bean.getDocumentSize());
            values.put("documentType", bean.getDocumentType());
            values.put("isOwn", bean.getIsOwn());
            values.put("periodId", bean.getPeriodId());
            values.put("subjectId", bean.getSubjectId());
            values.put("updateTime", bean.getUpdateTime());
            values.put("createTime", bean.getCreateTime());
            values.put("fileSize", bean.getFileSize());
            values.put("fileSuffix", bean.getFileSuffix());
            values.put("periodName", bean.getPeriodName());
            values.put("recourceLocalName", bean.getRecourceLocalName());
            values.put("resourceLocalId", bean.getResourceLocalId());
            values.put("resourceType", bean.getResourceType());
            values.put("resourceTypeName", bean.getResourceTypeName());
            values.put("subjectName", bean.getSubjectName());
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 所有下载记录,先下载的在前
     */
    public List<ZyDownloadBean> getList() {
        List<ZyDownloadBean> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(TABLE, null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 标记本地文件 localUrl 仍然存在
     */
    public void updateIsExists(String localUrl) {
        ContentValues values = new ContentValues();
        values.put("isExists", 1);
        helper.getWritableDatabase().update(TABLE, values, "localUrl = ?", new String[]{localUrl});
    }

    /**
     * 删除本次核对中没有被标记的记录,并清除标记以便下次核对
     */
    public void deleteIsNotExists() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, "isExists = ?", new String[]{"0"});
            ContentValues values = new ContentValues();
            values.put("isExists", 0);
            db.update(TABLE, values, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ZyDownloadBean read(Cursor c) {
        ZyDownloadBean bean = new ZyDownloadBean();
        bean.setzYKind(c.getInt(c.getColumnIndexOrThrow("zYKind")));
        bean.setLocalUrl(c.getString(c.getColumnIndexOrThrow("localUrl")));
        bean.setAreaId(c.getInt(c.getColumnIndexOrThrow("areaId")));
        bean.setAreaName(c.getString(c.getColumnIndexOrThrow("areaName")));
        bean.setAuthor(c.getString(c.getColumnIndexOrThrow("author")));
        bean.setCopyrightTime(c.getString(c.getColumnIndexOrThrow("copyrightTime")));
        bean.setDocumentId(c.getInt(c.getColumnIndexOrThrow("documentId")));
        bean.setDocumentKind(c.getInt(c.getColumnIndexOrThrow("documentKind")));
        bean.setDocumentName(c.getString(c.getColumnIndexOrThrow("documentName")));
        bean.setDocumentSize(c.getLong(c.getColumnIndexOrThrow("documentSize")));
        bean.setDocumentType(c.getString(c.getColumnIndexOrThrow("documentType")));
        bean.setIsOwn(c.getInt(c.getColumnIndexOrThrow("isOwn")));
        bean.setPeriodId(c.getInt(c.getColumnIndexOrThrow("periodId")));
        bean.setSubjectId(c.getInt(c.getColumnIndexOrThrow("subjectId")));
        bean.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("updateTime")));
        bean.setCreateTime(c.getLong(c.getColumnIndexOrThrow("createTime")));
        bean.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
        bean.setFileSuffix(c.getString(c.getColumnIndexOrThrow("fileSuffix")));
        bean.setPeriodName(c.getString(c.getColumnIndexOrThrow("periodName")));
        bean.setRecourceLocalName(c.getString(c.getColumnIndexOrThrow("recourceLocalName")));
        bean.setResourceLocalId(c.getInt(c.getColumnIndexOrThrow("resourceLocalId")));
        bean.setResourceType(c.getInt(c.getColumnIndexOrThrow("resourceType")));
        bean.setResourceTypeName(c.getString(c.getColumnIndexOrThrow("resourceTypeName")));
        bean.setSubjectName(c.getString(c.getColumnIndexOrThrow("subjectName")));
        return bean;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "zYKind INTEGER, "
                + "localUrl TEXT, "
                + "isExists INTEGER, "
                + "areaId INTEGER, "
                + "areaName TEXT, "
                + "author TEXT, "
                + "copyrightTime TEXT, "
                + "documentId INTEGER, "
                + "documentKind INTEGER, "
                + "documentName TEXT, "
                + "documentSize INTEGER, "
                + "documentType TEXT, "
                + "isOwn INTEGER, "
                + "periodId INTEGER, "
                + "subjectId INTEGER, "
                + "updateTime INTEGER, "
                + "createTime INTEGER, "
                + "fileSize INTEGER, "
                + "fileSuffix TEXT, "
                + "periodName TEXT, "
                + "recourceLocalName TEXT, "
                + "resourceLocalId INTEGER, "
                + "resourceType INTEGER, "
                + "resourceTypeName TEXT, "
                + "subjectName TEXT)"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
