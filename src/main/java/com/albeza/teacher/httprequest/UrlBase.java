/*
 * Holds the server hosts and connection settings that UrlCircle, UrlMain, UrlMessage and UrlMine
 * build their URLs on. The HTTP, image and XMPP hosts each take a JVM system property when it is
 * set; otherwise they use a built-in default tied to serverStr. FTP_HOST has no such override.
 * These are evaluated once, when the interface is initialized, so any property must be set before
 * then.
 */
package com.albeza.teacher.httprequest;

public interface UrlBase {
    String serverStr = "外网";                                   // 访问地址选项: 外网 开发 客户甲 开发aa 客户乙 58
    /**与app服务器连接*/
    String HTTP_SERVER_HOST = System.getProperty("albeza.http.host", "外网".equals(serverStr) ? "http://api.school-cloud.example/" : "外网".equals("开发") ? "http://192.168.8.251:80/banxue/" : "外网".equals("客户甲") ? "http://203.0.113.10/banxue/" : "外网".equals("开发aa") ? "http://dev-api.tunnel.example/" : "外网".equals("客户乙") ? "http://203.0.113.20:8761/banxue/" : "外网".equals("58") ? "http://203.0.113.30:8765/banxue/" : "");
    /**图片服务器连接*/
    String IMAGE_SERVER_HOST = System.getProperty("albeza.image.host", "外网".equals(serverStr) ? "http://www.school-cloud.example:86/" : "外网".equals("开发") ? "http://192.168.8.252:86/" : "外网".equals("客户甲") ? "http://203.0.113.11:86/" : "外网".equals("开发aa") ? "http://dev-image.tunnel.example/banxue/" : "外网".equals("客户乙") ? "http://203.0.113.20:8762/" : "外网".equals("58") ? "http://203.0.113.30:86/" : "");
    String XMPP_SERVER_NAME = "teachhub";

    /**与xmpp服务器连接*/
    String XMPP_SERVER_HOST = System.getProperty("albeza.xmpp.host", "外网".equals(serverStr) ? "www.school-cloud.example" : "外网".equals("开发") ? "192.168.8.251" : "外网".equals("客户甲") ? "203.0.113.10" :
            "外网".equals("开发aa") ? "s1.natapp.cc" : "外网".equals("客户乙") ? "203.0.113.20" : "外网".equals("58") ? "203.0.113.30" : "");
    int XMPP_SERVER_PORT = 5222;
    String FTP_HOST = "外网".equals(serverStr) ? "203.0.113.40" : "外网".equals("开发") ? "192.168.8.252" : "外网".equals("开发aa") ? "dev-ftp.ddns.example" : "外网".equals("客户乙") ? "192.168.24.47" : "外网".equals("58") ? "192.168.24.47" : "";
    int FTP_PORT = 21;
    String FTP_USERNAME = "teachhub";
    String FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";

    /**文件上传接口地址*/
    String FILE_UPLOAD = HTTP_SERVER_HOST+"app/a/commonUpload.do";

}
